/*
 * Transverse Mercator, forward and inverse, by truncated series on the datum's ellipsoid, with
 * zone, hemisphere and units fixed at construction. The constructor derives a, e2, the second
 * eccentricity squared ep2 and the central meridian once, and both transforms read them. Both
 * transforms scale metres by the unit multiplier, and getWKT, toString and parse describe or
 * rebuild the same settings.
 */
package hec.metvue.util.conversion;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;

/**
 * Universal Transverse Mercator on an ellipsoid: zone central meridians every 6 degrees from
 * 177W, scale 0.9996, false easting 500 km and, south of the equator, false northing 10000 km.
 */
public class UtmConversion extends AbstractConversion implements ICoordinateConversion
{
    private static final double K0 = 0.9996;
    private static final double FALSE_EASTING = 500000.0;
    private static final double FALSE_NORTHING_SOUTH = 10000000.0;

    private final Datum ellipsoid;
    private final int zone;
    private final boolean northernHemisphere;
    private final double a;
    private final double e2;
    private final double ep2;
    private final double lon0;

    public UtmConversion(Datum ellipsoid, int zone, boolean northernHemisphere, String units)
    {
        this.ellipsoid = ellipsoid;
        this.zone = zone;
        this.northernHemisphere = northernHemisphere;
        this.a = ellipsoid.getEquatorRadius();
        this.e2 = ellipsoid.getEccentricitySquared();
        this.ep2 = e2 / (1.0 - e2);
        // Central meridian in radians: zone 1 gives 6 - 183 = -177 degrees, zone 33 gives 15. The
        // zone is not range-checked.
        this.lon0 = Math.toRadians(zone * 6.0 - 183.0);
        setUnits(units == null ? "m" : units);
    }

    /**
     * Reads the form toString writes: Utm,units,datum,zone,northern hemisphere.
     */
    public static UtmConversion parse(String text)
    {
        // The order is t[1] units, t[2] datum, t[3] zone, t[4] hemisphere. Boolean.parseBoolean is
        // true only for "true" in any case, so any other word means southern.
        String[] t = text.split(",");
        try
        {
            Datum datum = Datum.getType(t[2].trim());
            if (datum == null)
                throw new IllegalArgumentException("unknown datum " + t[2]);
            return new UtmConversion(datum, Integer.parseInt(t[3].trim()), Boolean.parseBoolean(t[4].trim()), t[1].trim());
        }
        catch (RuntimeException e)
        {
            // Missing fields, a bad zone and the unknown-datum exception above all arrive here and
            // leave as one IllegalArgumentException.
            throw new IllegalArgumentException("Cannot read a UTM conversion from '" + text + "'", e);
        }
    }

    public Datum getEllipsoid()
    {
        return ellipsoid;
    }

    public int getZone()
    {
        return zone;
    }

    public boolean isNorthernHemisphere()
    {
        return northernHemisphere;
    }

    /** Meridian distance from the equator to latitude phi. */
    private double meridianArc(double phi)
    {
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        // A series in e2 up to e2 cubed. XYToLL divides by a times its first coefficient to get
        // mu.
        return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));
    }

    @Override
    public IXYPoint LLToXY(double lonDeg, double latDeg, IXYPoint ptInOut)
    {
        if (ptInOut == null)
            ptInOut = new XYPoint();
        double phi = Math.toRadians(latDeg);
        double sin = Math.sin(phi);
        double cos = Math.cos(phi);
        double tan = Math.tan(phi);
        double n = a / Math.sqrt(1 - e2 * sin * sin);
        double t = tan * tan;
        double c = ep2 * cos * cos;
        // The longitude difference is taken from this zone's meridian even when the point lies in
        // another zone, and the series loses accuracy as it grows.
        double aa = (Math.toRadians(lonDeg) - lon0) * cos;
        double m = meridianArc(phi);
        double x = K0 * n * (aa + (1 - t + c) * Math.pow(aa, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(aa, 5) / 120);
        // y starts from the meridian arc, so on the central meridian aa = 0 and y = K0 * m.
        double y = K0 * (m + n * tan * (aa * aa / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(aa, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(aa, 6) / 720));
        x += FALSE_EASTING;
        // The hemisphere comes from the constructor's flag, not from latDeg, so a southern point
        // in a northern conversion gets a negative y.
        if (!northernHemisphere)
            y += FALSE_NORTHING_SOUTH;
        double mult = getUnitMultiplier();
        ptInOut.setXY(x / mult, y / mult);
        return ptInOut;
    }

    @Override
    public ILatLonPoint XYToLL(double x, double y, ILatLonPoint ptInOut)
    {
        if (ptInOut == null)
            ptInOut = new LatLonPoint();
        double mult = getUnitMultiplier();
        double px = x * mult - FALSE_EASTING;
        // Removes the same false easting and northing, in metres, that LLToXY added.
        double py = y * mult - (northernHemisphere ? 0.0 : FALSE_NORTHING_SOUTH);
        double m = py / K0;
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double mu = m / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        // This is the footpoint latitude, whose meridian arc equals y / K0. It comes from a series
        // in e1 around mu.
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double sin = Math.sin(phi1);
        double cos = Math.cos(phi1);
        double tan = Math.tan(phi1);
        double c1 = ep2 * cos * cos;
        double t1 = tan * tan;
        double n1 = a / Math.sqrt(1 - e2 * sin * sin);
        double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
        double d = px / (n1 * K0);
        // Corrects from the footpoint to the point's latitude and longitude with a series in d,
        // the easting scaled by the footpoint's radius.
        double phi = phi1 - (n1 * tan / r1) * (d * d / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lam = lon0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
        ptInOut.setLonLat(Math.toDegrees(lam), Math.toDegrees(phi));
        return ptInOut;
    }

    @Override
    public boolean isEqualArea()
    {
        return false;
    }

    @Override
    public PROJECTION getProjectionType()
    {
        return PROJECTION.Utm;
    }

    @Override
    public String getWKT()
    {
        StringBuilder buf = new StringBuilder();
        double mult = getUnitMultiplier();
        buf.append("PROJCS[\"UTM_Zone_").append(zone).append(northernHemisphere ? "N" : "S").append("\",");
        buf.append(ellipsoid.getWKT()).append(",");
        buf.append("PROJECTION[\"Transverse_Mercator\"],");
        // Offsets are written in output units: with a multiplier of 1000, 500000 m appears as 500.
        buf.append("PARAMETER[\"False_Easting\",").append(FALSE_EASTING / mult).append("],");
        buf.append("PARAMETER[\"False_Northing\",").append((northernHemisphere ? 0.0 : FALSE_NORTHING_SOUTH) / mult).append("],");
        buf.append("PARAMETER[\"Central_Meridian\",").append(Math.toDegrees(lon0)).append("],");
        buf.append("PARAMETER[\"Scale_Factor\",").append(K0).append("],");
        buf.append("PARAMETER[\"Latitude_Of_Origin\",0.0],");
        // The unit is named Meter when the multiplier is 1; otherwise it takes the units string,
        // with the multiplier as its factor.
        buf.append("UNIT[\"").append(mult == 1.0 ? "Meter" : getUnits()).append("\",").append(mult).append("]]");
        return buf.toString();
    }

    @Override
    public ICoordinateConversion clone()
    {
        return new UtmConversion(ellipsoid, zone, northernHemisphere, getUnits());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof UtmConversion))
            return false;
        UtmConversion o = (UtmConversion) obj;
        return ellipsoid.equals(o.ellipsoid) && zone == o.zone && northernHemisphere == o.northernHemisphere
                && super.equals(o);
    }

    @Override
    public int hashCode()
    {
        // Uses only fields that equals also compares.
        return zone ^ ellipsoid.hashCode();
    }

    @Override
    public String toString()
    {
        return getProjectionType().name() + "," + getUnits() + "," + ellipsoid.getName() + "," + zone + ","
                + northernHemisphere;
    }
}
