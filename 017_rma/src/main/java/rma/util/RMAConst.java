package rma.util;

/**
 * Constants shared by the data code: the undefined (missing) values, and the test for a value
 * that is neither undefined nor not-a-number.
 */
public final class RMAConst
{
	/** The undefined double, as stored for a missing value (-Float.MAX_VALUE widened). */
	public static final double UNDEF_DOUBLE = -Float.MAX_VALUE;
	/** The undefined float. */
	public static final float UNDEF_FLOAT = -Float.MAX_VALUE;
	/** The undefined int. */
	public static final int UNDEF_INT = Integer.MIN_VALUE;

	private RMAConst()
	{
	}

	/**
	 * True for a finite value that is not the undefined value (or below it).
	 */
	public static boolean isValidValue(double value)
	{
		// The strict > rejects UNDEF_DOUBLE and everything below it. UNDEF_FLOAT widened to double
		// equals UNDEF_DOUBLE exactly, so it is rejected as well.
		return !Double.isNaN(value) && !Double.isInfinite(value) && value > UNDEF_DOUBLE;
	}

	/**
	 * True for a value that is not UNDEF_INT.
	 */
	public static boolean isValidValue(int value)
	{
		return value != UNDEF_INT;
	}
}
