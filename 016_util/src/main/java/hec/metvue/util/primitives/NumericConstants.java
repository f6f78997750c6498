package hec.metvue.util.primitives;

/**
 * Numeric tolerances.
 */
public final class NumericConstants
{
    /** Tolerance for comparing values held as floats. */
    public static final double FLOAT_EPSILON = 1.0e-6;

    /**
     * Not instantiable; the class only holds constants.
     */
    private NumericConstants()
    {
    }
}
