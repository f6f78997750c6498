package hec.metvue.util.util;

import hec.data.Units;

/**
 * Contains constants representing the unit names for the units used in MetVue.
 * <p>
 * Provides way to get the best match for the units recognized by hec.data.Units without having to rely on specific unit
 * aliases (i.e. "in" for inches).
 * <p>
 * The names returned are checked against the expected short names (e.g. "in" and "ft") so that we quickly know if
 * hec.data.Units changes them.
 * 
 */
public class UnitNames
{

    public static final String INCH_NAME;
    public static final String FOOT_NAME;
    public static final String MILE_NAME;
    public static final String MILLIMETER_NAME;
    public static final String CENTIMETER_NAME;
    public static final String METER_NAME;
    public static final String KILOMETER_NAME;
    public static final String DEGREES_F_NAME;
    public static final String DEGREES_C_NAME;
    public static final String DEGREES_ANGLE_NAME;

    /**
     * Class loading fails with an error if any name differs, so a changed unit alias surfaces at
     * startup rather than in later lookups.
     */
    static
    {
        // These look up full names, so the code does not depend on the short aliases it checks
        // below.
        INCH_NAME = Units.getBestMatch("INCH");
        FOOT_NAME = Units.getBestMatch("FOOT");
        MILE_NAME = Units.getBestMatch("MILE");
        MILLIMETER_NAME = Units.getBestMatch("MILLIMETER");
        CENTIMETER_NAME = Units.getBestMatch("CENTIMETER");
        METER_NAME = Units.getBestMatch("METER");
        KILOMETER_NAME = Units.getBestMatch("KILOMETER");
        DEGREES_F_NAME = Units.getBestMatch("DEG F");
        DEGREES_C_NAME = Units.getBestMatch("DEG C");
        DEGREES_ANGLE_NAME = Units.getBestMatch("DEGREES");

        if (!INCH_NAME.equals("in"))
        {
            throw new IllegalArgumentException("hec.data.Units name for inches is no longer 'in'");
        }

        if (!FOOT_NAME.equals("ft"))
        {
            throw new IllegalArgumentException("hec.data.Units name for feet is no longer 'ft'");
        }

        if (!MILE_NAME.equals("mi"))
        {
            throw new IllegalArgumentException("hec.data.Units name for miles is no longer 'mi'");
        }

        if (!MILLIMETER_NAME.equals("mm"))
        {
            throw new IllegalArgumentException("hec.data.Units name for millimeters is no longer 'mm'");
        }

        if (!CENTIMETER_NAME.equals("cm"))
        {
            throw new IllegalArgumentException("hec.data.Units name for centimeters is no longer 'cm'");
        }

        if (!METER_NAME.equals("m"))
        {
            throw new IllegalArgumentException("hec.data.Units name for meters is no longer 'm'");
        }

        if (!KILOMETER_NAME.equals("km"))
        {
            throw new IllegalArgumentException("hec.data.Units name for kilometers is no longer 'km'");
        }

        if (!DEGREES_F_NAME.equals("F"))
        {
            throw new IllegalArgumentException("hec.data.Units name for degrees f is no longer 'F'");
        }

        if (!DEGREES_C_NAME.equals("C"))
        {
            throw new IllegalArgumentException("hec.data.Units name for degrees c is no longer 'C'");
        }

        if (!DEGREES_ANGLE_NAME.equals("deg"))
        {
            throw new IllegalArgumentException("hec.data.Units name for angular degrees is no longer 'deg'");
        }
    }
}
