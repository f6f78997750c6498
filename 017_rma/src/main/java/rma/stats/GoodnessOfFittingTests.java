package rma.stats;

import java.util.Arrays;

/**
 * Names the five measures in GoodnessOfFit, gives their display labels through toString, and runs
 * the chosen one on a sorted copy, leaving the caller's array in its order. The copy and the
 * result are kept in fields of the constant, a single instance shared by all callers, so each call
 * overwrites them.
 */
public enum GoodnessOfFittingTests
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
			fittingTestString = "Kolmogorov-Smirnov";
			break;
		case CHISQUARED:
			fittingTestString = "Chi-Square";
			break;
		case ANDERSONDARLING:
			fittingTestString = "Anderson-Darling";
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
