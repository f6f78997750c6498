package hec.metvue.util.conversion;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;

/**
 * The LFM family of grids: a north polar stereographic projection of a sphere of radius 6371.2 km,
 * true at 60N, with 105W pointing down the grid. A fraction f gives cells of 190.5 km / f at 60N;
 * f = 40 is the HRAP grid (4.7625 km cells), whose pole lies at cell (401, 1601). The pole of
 * other fractions sits at the same place scaled by f / 40.
 */
public class LfmGridConversion extends AbstractConversion implements ICoordinateConversion
{
    public static final double EARTH_RADIUS_METERS = 6371200.0;
    public static final double LFM_MESH_METERS = 190500.0;
    public static final double STANDARD_LAT = 60.0;
    public static final double STANDARD_LON = -105.0;
    public static final double HRAP_FRACTION = 40.0;
    public static final double HRAP_POLE_X = 401.0;
    public static final double HRAP_POLE_Y = 1601.0;

    private final double fraction;
    private final double mesh;
    private final double poleX;
    private final double poleY;
    /** Radius of the equator on the projection plane, in cells. */
    private final double re;

    public LfmGridConversion(double fraction)
    {
        this.fraction = fraction;
        this.mesh = LFM_MESH_METERS / fraction;
        // For f = 40 this gives (401, 1601); for f = 10 it gives (100.25, 400.25).
        this.poleX = HRAP_POLE_X * fraction / HRAP_FRACTION;
        this.poleY = HRAP_POLE_Y * fraction / HRAP_FRACTION;
        // Equator radius in cells, for example f = 40: 6371200 * (1 + sin 60) / 4762.5, about
        // 2496.3 cells.
        this.re = EARTH_RADIUS_METERS * (1.0 + Math.sin(Math.toRadians(STANDARD_LAT))) / mesh;
        // The cast truncates, so a fraction of 2.5 is shown as 1/2 LFM; the multiplier is metres
        // per cell.
        setUnits("1/" + (long) fraction + " LFM");
        setUnitMultiplier(mesh);
    }

    /**
     * The fraction of an LFM grid cell when the conversion is an LFM grid, otherwise NaN.
     */
    public static double isLfmProjection(ICoordinateConversion conv)
    {
        if (conv instanceof LfmGridConversion)
            return ((LfmGridConversion) conv).getFraction();
        return Double.NaN;
    }

    public double getFraction()
    {
        return fraction;
    }

    @Override
    public IXYPoint LLToXY(double lonDeg, double latDeg, IXYPoint ptInOut)
    {
        if (ptInOut == null)
            ptInOut = new XYPoint();
        double lat = Math.toRadians(latDeg);
        double ang = Math.toRadians(lonDeg - STANDARD_LON);
        // Distance from the pole in cells: 0 at the north pole, and it grows without limit toward
        // the south pole, where 1 + sin(lat) is 0.
        double r = re * Math.cos(lat) / (1.0 + Math.sin(lat));
        // On 105W, sin is 0 and the point lies straight toward -y from the pole, so that meridian
        // runs down the grid.
        ptInOut.setXY(r * Math.sin(ang) + poleX, -r * Math.cos(ang) + poleY);
        return ptInOut;
    }

    @Override
    public ILatLonPoint XYToLL(double x, double y, ILatLonPoint ptInOut)
    {
        if (ptInOut == null)
            ptInOut = new LatLonPoint();
        double dx = x - poleX;
        double dy = y - poleY;
        double r = Math.sqrt(dx * dx + dy * dy);
        // r = re * tan(pi/4 - lat/2) for this stereographic projection.
        double lat = Math.PI / 2.0 - 2.0 * Math.atan(r / re);
        // atan2(dx, -dy) inverts x = r sin, y = -r cos above; at the pole any longitude fits, so
        // 105W is used.
        double lon = r == 0 ? STANDARD_LON : STANDARD_LON + Math.toDegrees(Math.atan2(dx, -dy));
        // atan2 keeps the offset within one turn of 105W, so one step brings the longitude into
        // [-180, 180].
        if (lon < -180.0)
            lon += 360.0;
        else if (lon > 180.0)
            lon -= 360.0;
        ptInOut.setLonLat(lon, Math.toDegrees(lat));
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
        return PROJECTION.Lfm;
    }

    /**
     * The projection in metres (without the grid's cell scaling and offset).
     */
    @Override
    public String getWKT()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("PROJCS[\"HRAP_Stereographic\",");
        buf.append("GEOGCS[\"GCS_Sphere\",DATUM[\"D_Sphere\",SPHEROID[\"Sphere\",").append(EARTH_RADIUS_METERS)
                .append(",0.0]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],");
        buf.append("PROJECTION[\"Stereographic_North_Pole\"],");
        buf.append("PARAMETER[\"False_Easting\",0.0],");
        buf.append("PARAMETER[\"False_Northing\",0.0],");
        buf.append("PARAMETER[\"Central_Meridian\",").append(STANDARD_LON).append("],");
        buf.append("PARAMETER[\"Standard_Parallel_1\",").append(STANDARD_LAT).append("],");
        buf.append("UNIT[\"Meter\",1.0]]");
        return buf.toString();
    }

    @Override
    public ICoordinateConversion clone()
    {
        return new LfmGridConversion(fraction);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Exact double compare on the fraction only, the same field hashCode uses.
        return obj instanceof LfmGridConversion && ((LfmGridConversion) obj).fraction == fraction;
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(fraction);
    }

    @Override
    public String toString()
    {
        return getProjectionType().name() + "," + fraction;
    }
}
