/*
 * Computes and caches the area, centroid and minimum-inertia-axis angle of one basin shape,
 * optionally limited by a mask map, all in the constructor. The shape is wrapped in a one-element
 * list for GeometryUtil, and the last entry of each returned list is taken as the basin's result.
 * The constructor either finishes with all three values set or throws IllegalArgumentException.
 * The getters then return the cached values, and toString formats them using the stored
 * conversion.
 */
package hec.metvue.storms.common;

import hec.metvue.util.conversion.AngleConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.geometry.GeometryUtil;
import hec.metvue.util.geometry.InertiaProperties;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.util.WeightedArea;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasinGeometry {

    private final IGeoData shapefile;

    /**
     * Starts as NaN and is replaced in the constructor by the area of the last centroid entry.
     */
    private double area = Double.NaN; // square miles
    private IXYPoint centroid = null; // in XY point form
    private double minInertiaAxisAngle = Double.NaN;
    private final ICoordinateConversion conversion;


    public BasinGeometry(IGeoData shp, ICoordinateConversion con, Map<IGeoData, Set<Integer>> maskMap)
    {
        List<IGeoData> shapes = new ArrayList<>();
        shapes.add(shp);
        List<WeightedArea> polygonCentroids;
        List<InertiaProperties> polygonInertiaInfo;
        try
        {
            // With no mask the whole shape is used; with a mask the mask-aware GeometryUtil
            // overloads are called instead.
            if (maskMap == null)
            {
                // Exceptions thrown while computing the geometry are trapped here and wrapped,
                // keeping the original error as the cause.
                polygonCentroids = GeometryUtil.getPolygonCentroids(shapes, true, con);
                // In the unmasked branch, a null centroid entry stops construction; being inside
                // the try, it surfaces as an IllegalArgumentException.
                for (WeightedArea centroid : polygonCentroids)
                {
                    if (centroid == null)
                    {
                        throw new Exception("Shape file does not contain valid polygons");
                    }
                }
                // The inertia properties are computed about the lat/lon of the last centroid
                // entry, so centroids must be computed first.
                polygonInertiaInfo = GeometryUtil.getPolygonInertiaInfo(shapes, true,
                                                             polygonCentroids.get(polygonCentroids.size() -
                                                                                          1).getCentroid()
                                                                     .getLatLon(con), con);
            }
            else
            {
                // Here too...trapping exceptions
                polygonCentroids = GeometryUtil.getPolygonCentroids(shapes, maskMap, true, con);
                polygonInertiaInfo = GeometryUtil.getPolygonInertiaInfo(shapes, maskMap, true,
                                                             polygonCentroids.get(polygonCentroids.size() -
                                                                                          1).getCentroid()
                                                                     .getLatLon(con), con);
            }
        }
        catch (Exception ex)
        {
            // Any failure, including GeometryUtil's own, becomes an unchecked exception with the
            // original kept as the cause.
            throw new IllegalArgumentException(
                    "Error when computing basin geometry. Original error was : " + ex.getMessage(), ex);
        }

        // Resultant info for the basin of interest.
        area = polygonCentroids.get(polygonCentroids.size() - 1).getArea();
        centroid = polygonCentroids.get(polygonCentroids.size() - 1).getCentroid();
        // The angle is counter-clockwise, matching the CC suffix of the getter, and is normalised
        // below.
        minInertiaAxisAngle = polygonInertiaInfo.get(polygonInertiaInfo.size() - 1).getMinAxisAngleCC();

        // bring the min inertia axis angle into the range [180, 360]
        while (minInertiaAxisAngle < 180.0)
        {
            // Example: 45 becomes 225. A NaN angle fails both comparisons and stays NaN.
            minInertiaAxisAngle += 180.0;
        }
        while (minInertiaAxisAngle > 360.0)
        {
            // Example: 400 becomes 220; 540 stops at 360, so both 180 and 360 are possible
            // results.
            minInertiaAxisAngle -= 180.0;
        }

        // Assigned last, so a failed computation never leaves a partly built object.
        shapefile = shp;
        conversion = con;
    }

    public IGeoData getShapefile()
    {
        return shapefile;
    }

    public double getAreaSqMiles()
    {
        return area;
    }

    public IXYPoint getCentroid()
    {
        return centroid;
    }

    public double getMinInertiaAxisAngleDegreesCC()
    {
        return minInertiaAxisAngle;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        String nl = System.getProperty("line.separator");
        sb.append("Shapefile in use: ").append(shapefile.getMapIdentifier().toString()).append(nl);
        sb.append("\tArea :").append(String.format("%10.2f", area)).append(" sq. miles").append(nl);
        sb.append("\tCentroid : ").append(centroid.getLatLon(conversion).toString()).append(nl);
        sb.append("\tRotational alignment to minimum inertial axis: ");
        // The stored counter-clockwise angle is converted to an azimuth for display, matching the
        // clockwise-from-north wording.
        sb.append(String.format("%.2f", AngleConversion.CCToAzimuth(minInertiaAxisAngle)));
        sb.append(" degrees CW from north.");
        sb.append(nl);

        return sb.toString();
    }
}
