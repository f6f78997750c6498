package rma.stats;

import java.util.Arrays;

/**
 * Dispatches the same five GoodnessOfFit measures on a sorted copy of the data as
 * GoodnessOfFittingTests does. The labels differ: the three test statistics carry a "(Test
 * Statistic)" suffix and the two information criteria do not. The sorted copy and result sit in
 * fields of the shared constant, so each call replaces the last call's values.
 */
public enum GoodnessOfFittingTestsStatistic
{
	KOLMOGOROVSMIRNOV,
	CHISQUARED,
	ANDERSONDARLING,
	BAYESIANIC,
	AKAIKEIC;

	private double _test;
	private double[] _sortedData;

	public String toString()
	{
		String fittingTestString = "";

		switch (this)
		{
		case KOLMOGOROVSMIRNOV:
			fittingTestString = "Kolmogorov-Smirnov (Test Statistic)";
			break;
		case CHISQUARED:
			fittingTestString = "Chi-Square (Test Statistic)";
			break;
		case ANDERSONDARLING:
			fittingTestString = "Anderson-Darling (Test Statistic)";
			break;
		case BAYESIANIC:
			fittingTestString = "Bayesian Information Criterion";
			break;
		case AKAIKEIC:
			fittingTestString = "Akaike Information Criterion";
			break;
		}
		return fittingTestString;
	}

	public double calculateGoodnessOfFittingTest(double[] data, ContDist dist)
	{
		// data must be non-null, since it is cloned before any check.
		_sortedData = data.clone(); 

		Arrays.sort(_sortedData);

		switch (this)
		{
		case KOLMOGOROVSMIRNOV:
			_test = GoodnessOfFit.KolmogorovSmirnov(_sortedData, dist);
			break;
		case CHISQUARED:
			_test = GoodnessOfFit.ChiSquared(_sortedData, dist);
			break;
		case ANDERSONDARLING:
			_test = GoodnessOfFit.AndersonDarling(_sortedData, dist);
			break;
		case BAYESIANIC:
			_test = GoodnessOfFit.BayesianIC(_sortedData, dist);
			break;
		case AKAIKEIC:
			_test = GoodnessOfFit.AkaikeIC(_sortedData, dist);
			break;
		default:
			_test = Double.NaN;
			break;
		}
		return _test;
	}


}
