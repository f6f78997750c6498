package rma.stats;

import java.util.Arrays;
import java.util.Random;

/**
 * Computes fit measures for a sample against a ContDist and returns NaN for a null distribution or
 * too small a sample. The Kolmogorov-Smirnov, chi-squared and Anderson-Darling statistics rely on
 * x being sorted ascending.
 */
public class GoodnessOfFit 
{
	public static double KolmogorovSmirnov(double[] x, ContDist dist)
	{
		int n = (x == null) ? 0 : x.length;

		if(dist == null || n < 1)
			return Double.NaN;

		double ksMax = 0.0;

		int i=0;
		
		for(double xi:x)
		{
			// With n = 4 and a CDF of 0.3 at the first value, the gaps to the steps 0 and 0.25 are
			// 0.3 and 0.05.
			double ksDiff1 = i/(double)n       - dist.getCDF(xi);
			double ksDiff2 = (i+1.0)/(double)n - dist.getCDF(xi);

			ksDiff1 = Math.abs(ksDiff1);
			ksDiff2 = Math.abs(ksDiff2);

			ksMax = Math.max(ksMax, Math.max(ksDiff1, ksDiff2));
			
			i++;
		}

		return ksMax;
	}

	public static double ChiSquared(double[] x, ContDist dist)
	{
		if(dist == null || dist.getParamNames() == null)
			return Double.NaN;

		// Integer division keeps about five values per bin, e.g. 46 values give 9 bins. At least
		// the parameter count plus two bins are required.
		int numBins = (x == null) ? 0 : x.length/5;

		if(numBins - (dist.getParamNames().length+1) < 1)
			return Double.NaN;

		double binIndex = 1.0/numBins;
		double[] bins = new double[numBins+1];

		bins[0] = Double.NEGATIVE_INFINITY;

		for(int i=1; i<numBins; i++)
			bins[i] = dist.invCDF(i*binIndex);

		bins[numBins] = Double.POSITIVE_INFINITY;

		return ChiSquared(x,bins,dist);
	}

	public static double ChiSquared(double[] x, double[] bins, ContDist dist)
	{
		if(dist == null || dist.getParamNames() == null || bins == null)
			return Double.NaN;

		int numBins = bins.length-1;

		int degreesOfFreedom = numBins - (dist.getParamNames().length+1);

		int n = (x == null) ? 0 : x.length;

		if(degreesOfFreedom < 1 || n < 1)
			return Double.NaN;

		// Every bin gets the same expected count, so bins should carry equal probability. E.g. 46
		// values in 9 bins expect 5.111 each, and a bin holding 7 adds about 0.70.
		double expectedCount = n/(double)numBins;

		int j = 0;

		double chiSquared = 0.0;

		for(int i=0; i<numBins; i++)
		{
			int actualCount = 0;

			// One pass over sorted x puts each value in the first bin whose upper edge exceeds it.
			while(j < n && x[j] < bins[i+1])
			{
				j++; actualCount++;
			}

			double distance = actualCount - expectedCount;
			chiSquared += distance*distance/expectedCount;
		}

		return chiSquared;
	}

	public static double AndersonDarling(double[] x, ContDist dist)
	{
		int n = (x == null) ? 0 : x.length;

		if(dist == null || n < 1)
			return Double.NaN;

		double adStat = 0.0;

		int i=0;

		for(double xi:x)
		{
			double zi = dist.getCDF(xi);

			// A CDF of exactly 0 or 1 is skipped to avoid an infinite log.
			if(!(zi <= 0.0 || zi >= 1.0))
				adStat += (2*i+1.0)*Math.log(zi) + (2*(n-i)-1.0)*Math.log(1-zi);

			i++;
		}

		adStat = -n-adStat/n;

		return adStat;
	}

	public static double BayesianIC(double[] x, ContDist dist)
	{
		int n = (x == null) ? 0 : x.length;

		if(dist == null || n < 2)
			return Double.NaN;

		String[] paramNames = dist.getParamNames();

		int k =  (paramNames == null) ? 0 : paramNames.length;

		double logLikelihood = 0.0;

		for(double xi:x)
		{
			double pdf = dist.getPDF(xi);

			if(pdf <= 0.0 || pdf >= Double.POSITIVE_INFINITY)
				continue;

			logLikelihood += Math.log(pdf);
		}

		return k*Math.log(n) - 2*logLikelihood;
	}

	public static double AkaikeIC(double[] x, ContDist dist)
	{
		int n = (x == null) ? 0 : x.length;

		String[] paramNames = (dist == null) ? null : dist.getParamNames();

		int k =  (paramNames == null) ? 0 : paramNames.length;

		if(dist == null || n-k-1 <= 0)
			return Double.NaN;

		double logLikelihood = 0.0;

		for(double xi:x)
		{
			double pdf = dist.getPDF(xi);

			if(pdf <= 0.0)
				continue;

			logLikelihood += Math.log(pdf);
		}

		// E.g. n = 46 and k = 3 give a penalty of 276/42 ≈ 6.57.
		return 2.0*n*k/(n-k-1) - 2*logLikelihood;
	}

	/* --------------------------------------------------------------------------
	 * main
	 * -------------------------------------------------------------------------- */

	public static void main(String[] args)
	{
		Random rand = new Random();

		NormalDist dist = new NormalDist(300,50);

		double[] x = new double[46];
		
		for(int i=0; i<x.length; i++)
			x[i] = dist.invCDF(rand.nextDouble());

		// Sorted because the chi-squared bin sweep needs ascending data.
		Arrays.sort(x);
	
		double stat1 = GoodnessOfFit.ChiSquared(x,dist);
		System.out.println("X2 = "+stat1);

	}
}
