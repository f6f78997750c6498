package hec.metvue.util.conversion;

import java.util.Locale;

/**
 * Angle helpers: degrees to degrees/minutes/seconds, and compass azimuths (clockwise from north)
 * to counter-clockwise angles from east and back.
 */
public final class AngleConversion
{
    private AngleConversion()
    {
    }

    /**
     * Splits decimal degrees into {degrees, minutes, seconds}; the sign is carried on the first
     * non-zero part, so -0.5 gives {-0, -30, 0} as {0, -30, 0}.
     */
    public static double[] DegreesToDms(double degrees)
    {
        double sign = degrees < 0 ? -1.0 : 1.0;
        double abs = Math.abs(degrees);
        // Split on the absolute value; the sign is put back on one part at the end.
        int d = (int) Math.floor(abs);
        double minutesAll = (abs - d) * 60.0;
        int m = (int) Math.floor(minutesAll);
        double s = (minutesAll - m) * 60.0;
        // Rounding of the seconds to a hundredth may carry into the minutes and degrees.
        s = Math.round(s * 100.0) / 100.0;
        // For example, 10.999999 gives 59.9964 s, which rounds to 60.00, carries into 60 minutes
        // and then into 11 degrees.
        if (s >= 60.0)
        {
            s -= 60.0;
            m++;
        }
        if (m >= 60)
        {
            m -= 60;
            d++;
        }
        // The sign goes on the first non-zero part, because -0.0 is not less than 0 and
        // DmsToString would drop it.
        if (d != 0)
            return new double[] { sign * d, m, s };
        if (m != 0)
            return new double[] { 0, sign * m, s };
        return new double[] { 0, 0, sign * s };
    }

    /**
     * Writes {degrees, minutes, seconds} as d°mm'ss.ss".
     */
    public static String DmsToString(double[] dms)
    {
        // Any negative part makes the whole string negative; the parts are printed as absolute
        // values. For example, {0, -30, 0} gives -0°30'00.00".
        boolean negative = dms[0] < 0 || dms[1] < 0 || dms[2] < 0;
        return String.format(Locale.US, "%s%d\u00b0%02d'%05.2f\"", negative ? "-" : "",
                (int) Math.abs(dms[0]), (int) Math.abs(dms[1]), Math.abs(dms[2]));
    }

    /**
     * Compass azimuth (degrees clockwise from north) to the angle counter-clockwise from east, in
     * [0, 360).
     */
    public static double AzimuthToCC(double azimuth)
    {
        // The same formula serves both directions, since it is its own inverse: azimuth 0 (north)
        // gives 90, and azimuth 180 gives -90, brought to 270.
        return normalize(90.0 - azimuth);
    }

    /**
     * Counter-clockwise angle from east to the compass azimuth, in [0, 360).
     */
    public static double CCToAzimuth(double ccAngle)
    {
        return normalize(90.0 - ccAngle);
    }

    private static double normalize(double angle)
    {
        // Java's % keeps the sign of the dividend, so -90 % 360 is -90 and needs the correction
        // below.
        double a = angle % 360.0;
        if (a < 0)
            a += 360.0;
        return a;
    }
}
