/*
 * Projects lon/lat to Albers equal-area x/y and back on the datum's ellipsoid, dividing x/y by a
 * unit multiplier that includes the cell size. Every constructor leads into the nine-argument one.
 * That constructor stores the parameters, sets the units and multiplier, then calls initialize to
 * derive a, e, e2, n, c and rho0, which LLToXY and XYToLL share. toString and parse write and read
 * the same comma-separated form. isSHGProjection tests whether the parameters are exactly the
 * SHG's, and getProjectionType uses it to pick the reported type.
 */
package hec.metvue.util.conversion;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;

/**
 * Albers equal-area conic projection on an ellipsoid. With no arguments it is the Standard
 * Hydrologic Grid: NAD83, origin 96W 23N, standard parallels 29.5N and 45.5N, metres. A cell size
 * scales x/y into grid cells (x/y = metres / (unit length * cell size)).
 */
public class ShgConversion extends AlbersConversion implements ICoordinateConversion
{
    /**
     * These are the SHG's parameters in degrees. isSHGProjection compares against them with exact
     * equality, so a parallel of 29.50000001 no longer counts as SHG.
     */
    public static final double SHG_REFERENCE_LON = -96.0;
    public static final double SHG_REFERENCE_LAT = 23.0;
    public static final double SHG_STANDARD_PARALLEL_LOWER = 29.5;
    public static final double SHG_STANDARD_PARALLEL_UPPER = 45.5;

    private static final String METER = "m";

    private final Datum datum;
    private final double referenceLon;
    private final double referenceLat;
    private final double standardParallelLower;
    private final double standardParallelUpper;
    private final double falseEasting;
    private final double falseNorthing;
    private final double cellSize;

    /**
     * These are projection constants derived in initialize from the datum and parallels, and both
     * transforms read them. They are filled after the final fields, so they cannot be final.
     */
    private double a;
    private double e;
    private double e2;
    private double n;
    private double c;
    private double rho0;

    public ShgConversion()
    {
        // A cell size of 1 leaves the unit multiplier unscaled, so x/y are in plain units.
        this(1.0);
    }

    /**
     * The SHG with x/y in cells of the given size in metres.
     */
    public ShgConversion(double cellSize)
    {
        // Uses zero false easting and northing, with metres.
        this(SHG_REFERENCE_LON, SHG_REFERENCE_LAT, SHG_STANDARD_PARALLEL_LOWER, SHG_STANDARD_PARALLEL_UPPER,
                0.0, 0.0, METER, cellSize);
    }

    public ShgConversion(double referenceLonDeg, double referenceLatDeg, double standardParallelLowerDeg,
            double standardParallelUpperDeg, double falseEasting, double falseNorthing, String units, double cellSize)
    {
        this(Datum.NAD83, referenceLonDeg, referenceLatDeg, standardParallelLowerDeg, standardParallelUpperDeg,
                falseEasting, falseNorthing, units, cellSize);
    }

    public ShgConversion(Datum datum, double referenceLonDeg, double referenceLatDeg, double standardParallelLowerDeg,
            double standardParallelUpperDeg, double falseEasting, double falseNorthing, String units)
    {
        this(datum, referenceLonDeg, referenceLatDeg, standardParallelLowerDeg, standardParallelUpperDeg,
                falseEasting, falseNorthing, units, 1.0);
    }

    public ShgConversion(Datum datum, double referenceLonDeg, double referenceLatDeg, double standardParallelLowerDeg,
            double standardParallelUpperDeg, double falseEasting, double falseNorthing, String units, double cellSize)
    {
        // A null units string falls back to metres, both here and in setUnits below.
        super(referenceLonDeg, referenceLatDeg, standardParallelLowerDeg, standardParallelUpperDeg, falseEasting,
                falseNorthing, units == null ? METER : units);
        this.datum = datum;
        this.referenceLon = referenceLonDeg;
        this.referenceLat = referenceLatDeg;
        this.standardParallelLower = standardParallelLowerDeg;
        this.standardParallelUpper = standardParallelUpperDeg;
        this.falseEasting = falseEasting;
        this.falseNorthing = falseNorthing;
        this.cellSize = cellSize;
        // The multiplier from the units is scaled by the cell size. With a unit multiplier of 1
        // and a cell size of 2000 it becomes 2000, so a point 10000 m east of the origin gets x =
        // 5. Both transforms use getUnitMultiplier, so this must be in place before either runs.
        setUnits(units == null ? METER : units);
        setUnitMultiplier(getUnitMultiplier() * cellSize);
        // initialize reads datum, the parallels and referenceLat, so it must run after those
        // fields are assigned.
        initialize();
    }

    /**
     * Reads the form toString writes: StandardHydrologicGrid,datum,units,reference lon,reference
     * lat,lower parallel,upper parallel,false easting,false northing,cell size.
     */
    public static ShgConversion parse(String text)
    {
        // Indexes follow toString: t[1] is the datum, t[2] the units, and t[3] to t[9] the seven
        // numbers. t[0] is not checked.
        String[] t = text.split(",");
        try
        {
            Datum datum = Datum.getType(t[1].trim());
            if (datum == null)
                throw new IllegalArgumentException("unknown datum " + t[1]);
            return new ShgConversion(datum, Double.parseDouble(t[3]), Double.parseDouble(t[4]), Double.parseDouble(t[5]),
                    Double.parseDouble(t[6]), Double.parseDouble(t[7]), Double.parseDouble(t[8]), t[2].trim(),
                    Double.parseDouble(t[9]));
        }
        catch (RuntimeException e)
        {
            // Too few fields (ArrayIndexOutOfBoundsException), a bad number and the unknown-datum
            // exception above are all RuntimeExceptions. Each comes out here as one
            // IllegalArgumentException that quotes the text.
            throw new IllegalArgumentException("Cannot read an SHG conversion from '" + text + "'", e);
        }
    }

    /**
     * The cell size when the conversion is the SHG itself (an ShgConversion with the SHG origin
     * and parallels on NAD83), otherwise NaN.
     */
    public static double isSHGProjection(ICoordinateConversion conv)
    {
        // Any other conversion class, including a plain AlbersConversion with SHG parameters,
        // gives NaN.
        if (!(conv instanceof ShgConversion))
            return Double.NaN;
        ShgConversion shg = (ShgConversion) conv;
        // Units are not compared, so an SHG in other units still reports its cell size.
        boolean shgProjection = shg.datum.equals(Datum.NAD83) && shg.referenceLon == SHG_REFERENCE_LON
                && shg.referenceLat == SHG_REFERENCE_LAT
                && shg.standardParallelLower == SHG_STANDARD_PARALLEL_LOWER
                && shg.standardParallelUpper == SHG_STANDARD_PARALLEL_UPPER
                && shg.falseEasting == 0.0 && shg.falseNorthing == 0.0;
        return shgProjection ? shg.cellSize : Double.NaN;
    }

    private void initialize()
    {
        // e2 and e have to be set before m and q run, since both read them.
        a = datum.getEquatorRadius();
        e2 = datum.getEccentricitySquared();
        e = Math.sqrt(e2);
        double phi1 = Math.toRadians(standardParallelLower);
        double phi2 = Math.toRadians(standardParallelUpper);
        double m1 = m(phi1);
        double m2 = m(phi2);
        double q1 = q(phi1);
        double q2 = q(phi2);
        // A single standard parallel makes the general form 0/0; its limit is sin(phi1).
        n = Math.abs(phi1 - phi2) < 1e-12 ? Math.sin(phi1) : (m1 * m1 - m2 * m2) / (q2 - q1);
        // c and rho0 are reused for every point. rho0 is the radius at the reference latitude,
        // which becomes y = 0 before the false northing is added.
        c = m1 * m1 + n * q1;
        rho0 = a * Math.sqrt(c - n * q(Math.toRadians(referenceLat))) / n;
    }

    private double m(double phi)
    {
        double s = Math.sin(phi);
        return Math.cos(phi) / Math.sqrt(1.0 - e2 * s * s);
    }

    private double q(double phi)
    {
        double s = Math.sin(phi);
        // On a sphere the general formula would divide by 2e = 0. Its limit is 2 sin(phi), so a
        // zero-eccentricity datum takes this branch.
        if (e < 1e-12)
            return 2.0 * s;
        return (1.0 - e2) * (s / (1.0 - e2 * s * s) - (1.0 / (2.0 * e)) * Math.log((1.0 - e * s) / (1.0 + e * s)));
    }

    @Override
    public IXYPoint LLToXY(double lonDeg, double latDeg, IXYPoint ptInOut)
    {
        if (ptInOut == null)
            ptInOut = new XYPoint();
        // At the reference point, theta = 0 and rho = rho0, so x = falseEasting and y =
        // falseNorthing; for the SHG that is (0, 0).
        double rho = a * Math.sqrt(c - n * q(Math.toRadians(latDeg))) / n;
        double theta = n * Math.toRadians(lonDeg - referenceLon);
        double x = rho * Math.sin(theta) + falseEasting;
        double y = rho0 - rho * Math.cos(theta) + falseNorthing;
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
        // Undoes the forward step: converts back to metres, removes the offsets, and measures y
        // from the cone's apex instead of the origin.
        double px = x * mult - falseEasting;
        double py = rho0 - (y * mult - falseNorthing);
        double rho = Math.sqrt(px * px + py * py);
        // With a negative n the signs are flipped, so theta keeps the orientation LLToXY used.
        double theta = n < 0 ? Math.atan2(-px, -py) : Math.atan2(px, py);
        double qv = (c - rho * rho * n * n / (a * a)) / n;
        // The spherical answer asin(q/2) starts the iteration. The clamp keeps rounding just past
        // ±1 from producing NaN.
        double phi = Math.asin(Math.max(-1.0, Math.min(1.0, qv / 2.0)));
        if (e > 1e-12)
        {
            // Newton steps on q(phi) = qv, as in the usual inverse of the ellipsoidal Albers.
            for (int i = 0; i < 15; i++)
            {
                double s = Math.sin(phi);
                double one = 1.0 - e2 * s * s;
                // Each step moves phi by the gap between qv and q(phi) over its derivative. The
                // loop stops after 15 steps or once a step is under 1e-12 radians.
                double dphi = one * one / (2.0 * Math.cos(phi)) * (qv / (1.0 - e2) - s / one
                        + (1.0 / (2.0 * e)) * Math.log((1.0 - e * s) / (1.0 + e * s)));
                phi += dphi;
                if (Math.abs(dphi) < 1e-12)
                    break;
            }
        }
        // theta / n undoes the scaling LLToXY applied to the longitude difference.
        ptInOut.setLonLat(referenceLon + Math.toDegrees(theta / n), Math.toDegrees(phi));
        return ptInOut;
    }

    public Datum getDatum()
    {
        return datum;
    }

    public double getReferenceLonDeg()
    {
        return referenceLon;
    }

    public double getReferenceLatDeg()
    {
        return referenceLat;
    }

    public double getStandardParallelLowerDeg()
    {
        return standardParallelLower;
    }

    public double getStandardParallelUpperDeg()
    {
        return standardParallelUpper;
    }

    public double getFalseEasting()
    {
        return falseEasting;
    }

    public double getFalseNorthing()
    {
        return falseNorthing;
    }

    public double getCellSize()
    {
        return cellSize;
    }

    @Override
    public boolean isEqualArea()
    {
        return true;
    }

    @Override
    public PROJECTION getProjectionType()
    {
        // Reports StandardHydrologicGrid only when isSHGProjection accepts the parameters;
        // otherwise reports AlbersEqualArea.
        return !Double.isNaN(isSHGProjection(this)) ? PROJECTION.StandardHydrologicGrid : PROJECTION.AlbersEqualArea;
    }

    @Override
    public String getWKT()
    {
        StringBuilder buf = new StringBuilder();
        // The projection name and the metre unit are fixed text, and the cell size is not written.
        String geog = datum.getWKT();
        buf.append("PROJCS[\"USA_Contiguous_Albers_Equal_Area_Conic_USGS_version\",");
        buf.append(geog).append(",");
        buf.append("PROJECTION[\"Albers_Conic_Equal_Area\"],");
        buf.append("PARAMETER[\"False_Easting\",").append(falseEasting).append("],");
        buf.append("PARAMETER[\"False_Northing\",").append(falseNorthing).append("],");
        buf.append("PARAMETER[\"Central_Meridian\",").append(referenceLon).append("],");
        buf.append("PARAMETER[\"Standard_Parallel_1\",").append(standardParallelLower).append("],");
        buf.append("PARAMETER[\"Standard_Parallel_2\",").append(standardParallelUpper).append("],");
        buf.append("PARAMETER[\"Latitude_Of_Origin\",").append(referenceLat).append("],");
        buf.append("UNIT[\"Meter\",1.0]]");
        return buf.toString();
    }

    @Override
    public ICoordinateConversion clone()
    {
        // Rebuilding through the constructor reruns initialize and derives the multiplier again
        // from units and cell size, rather than copying it.
        return new ShgConversion(datum, referenceLon, referenceLat, standardParallelLower, standardParallelUpper,
                falseEasting, falseNorthing, getUnits(), cellSize);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ShgConversion))
            return false;
        ShgConversion o = (ShgConversion) obj;
        // Projection parameters are compared here; whatever the superclass holds is left to
        // super.equals.
        return datum.equals(o.datum) && referenceLon == o.referenceLon && referenceLat == o.referenceLat
                && standardParallelLower == o.standardParallelLower
                && standardParallelUpper == o.standardParallelUpper && falseEasting == o.falseEasting
                && falseNorthing == o.falseNorthing && super.equals(o);
    }

    @Override
    public int hashCode()
    {
        // Hashes only fields that equals also compares, so equal objects hash alike as long as the
        // superclass keeps hashCode consistent with its equals.
        return Double.hashCode(referenceLon) ^ Double.hashCode(referenceLat) ^ super.hashCode();
    }

    @Override
    public String toString()
    {
        // Fields are written in the order parse reads them.
        return PROJECTION.StandardHydrologicGrid.name() + "," + datum.getName() + "," + getUnits() + ","
                + referenceLon + "," + referenceLat + "," + standardParallelLower + "," + standardParallelUpper + ","
                + falseEasting + "," + falseNorthing + "," + cellSize;
    }
}
