/*
 * Static numeric helpers: min and max for double, float, int and long; tolerance equality; a
 * Pearson correlation over two lists; and an inclusive range test. Each varargs min or max folds
 * the array through its two-argument overload. For double and float, that means NaN entries are
 * skipped across the whole array.
 */
package hec.metvue.util.util;

import hec.metvue.util.primitives.NumericConstants;

import java.util.List;

public class MathUtils {
	
	public static double min(double... values)
	{
		// values[0] is read without a length check, so an empty array throws
		// ArrayIndexOutOfBoundsException; at least one value is required.
		double r = values[0];
		for(int i=1; i<values.length; ++i)
			r = min(r, values[i]);
		return r;
	}

	public static double max(double... values)
	{
		double r = values[0];
		for(int i=1; i<values.length; ++i)
			r = max(r, values[i]);
		return r;
	}
	
	public static double min(double a, double b)
	{
		// A NaN argument is dropped in favour of the other one, so min(NaN, 3) is 3; NaN comes
		// back only when both are NaN.
		if(Double.isNaN(a)) return b;
		if(Double.isNaN(b)) return a;
		return (a <= b) ? a : b;
	}
	
	public static double max(double a, double b)
	{
		if(Double.isNaN(a)) return b;
		if(Double.isNaN(b)) return a;
		return (a > b) ? a : b;
	}
	

	//-------------------------------------------------

	public static float min(float... values)
	{
		float r = values[0];
		for(int i=1; i<values.length; ++i)
			r = min(r, values[i]);
		return r;
	}

	public static float max(float... values)
	{
		float r = values[0];
		for(int i=1; i<values.length; ++i)
			r = max(r, values[i]);
		return r;
	}
	
	public static float min(float a, float b)
	{
		// Same NaN-skipping rule as the double overload: min(NaN, 2f) is 2f.
		if(Float.isNaN(a)) return b;
		if(Float.isNaN(b)) return a;
		return (a <= b) ? a : b;
	}
	
	public static float max(float a, float b)
	{
		if(Float.isNaN(a)) return b;
		if(Float.isNaN(b)) return a;
		return (a > b) ? a : b;
	}
	

	//-------------------------------------------------

	public static int min(int... values)
	{
		int r = values[0];
		for(int i=1; i<values.length; ++i)
			r = min(r, values[i]);
		return r;
	}

	public static int max(int... values)
	{
		int r = values[0];
		for(int i=1; i<values.length; ++i)
			r = max(r, values[i]);
		return r;
	}
	
	public static int min(int a, int b)
	{
		return (a <= b) ? a : b;
	}
	
	public static int max(int a, int b)
	{
		return (a > b) ? a : b;
	}
	
	
	//-------------------------------------------------
	
	public static long min(long... values)
	{
		long r = values[0];
		for(int i=1; i<values.length; ++i)
			r = min(r, values[i]);
		return r;
	}

	public static long max(long... values)
	{
		long r = values[0];
		for(int i=1; i<values.length; ++i)
			r = max(r, values[i]);
		return r;
	}
	
	public static long min(long a, long b)
	{
		return (a <= b) ? a : b;
	}
	
	public static long max(long a, long b)
	{
		return (a > b) ? a : b;
	}
	
	//-------------------------------------------------------

	public static boolean equalWithinTolerance(double a, double b)
	{
		// The default tolerance is NumericConstants.FLOAT_EPSILON, even though the inputs are
		// doubles.
		return equalWithinTolerance(a, b, NumericConstants.FLOAT_EPSILON); 
	}
	
	public static boolean equalWithinTolerance(double a, double b, double tolerance)
	{
		// The comparison is strict, so a difference exactly equal to the tolerance counts as not
		// equal.
		return Math.abs(a - b) < tolerance;
	}
	
	//-------------------------------------------------------


	/**
	 *	Pearson correlation coefficient, computed with running means and sums.
	 */
	public static double computeCorrelationCoeff(List<Double> x, List<Double> y)
	{
		// Lists of different length give NaN; two empty lists throw at get(0) instead.
		if(x.size() != y.size()) 
			return Double.NaN;
		
		double varX = 0;
		double varY = 0;
		double cov  = 0;
		double ax = x.get(0);
		double ay = y.get(0);
		// i is the 1-based count of the point being added; each deviation from the running mean is
		// weighted by (i-1)/i before the mean moves. For x = {1, 3}: ax = 1; at i = 2, d1 = 0.5,
		// xd = 2, varX = 2 and ax becomes 2.
		for(int i=2; i<x.size()+1; ++i)
		{
			double d1 = (double) (i-1) / i;
			double xd = x.get(i-1) - ax;
			double yd = y.get(i-1) - ay;
			varX += xd * xd * d1;
			varY += yd * yd * d1;
			 cov += xd * yd * d1;
			ax += xd / i;
			ay += yd / i;
		}
		// Dividing by the count gives population covariance and deviations; the counts cancel. A
		// constant series makes a deviation zero, so the result is NaN.
		return cov / x.size() / (Math.sqrt(varX / x.size()) * Math.sqrt(varY / x.size()));
	}
	
	//-------------------------------------------------------
	
	public static boolean between(double val, double a, double b)
	{
		// The bounds may come in either order and both are inclusive, so between(5, 10, 0) is
		// true.
		return (a <= val && val <= b) || (b <= val && val <= a);
	}
}
