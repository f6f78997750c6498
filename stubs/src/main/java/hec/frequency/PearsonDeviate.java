package hec.frequency;

/**
 * Stand-in for the maker's Pearson type III deviates: the frequency factor K of a standard normal
 * deviate z for a skew g, by the Wilson-Hilferty transformation
 * K = (2/g)((1 + g z/6 - g^2/36)^3 - 1), and its inverse. A skew near zero gives K = z. Written
 * from this project's callers.
 */
public class PearsonDeviate
{
	private static final double SMALL_SKEW = 1.0e-6;

	/**
	 * The Pearson III frequency factor of the normal deviate z for the skew.
	 */
	public static double getDeviate(double z, double skew)
	{
		if (Math.abs(skew) < SMALL_SKEW)
		{
			return z;
		}
		double h = 1.0 + skew * z / 6.0 - skew * skew / 36.0;
		return 2.0 / skew * (h * h * h - 1.0);
	}

	/**
	 * The normal deviate whose Pearson III frequency factor for the skew is k (the inverse of
	 * {@link #getDeviate(double, double)}).
	 */
	public static double getNormalDeviate(double k, double skew)
	{
		if (Math.abs(skew) < SMALL_SKEW)
		{
			return k;
		}
		double h = Math.cbrt(1.0 + skew * k / 2.0);
		return 6.0 / skew * (h - 1.0) + skew / 6.0;
	}
}
