package hec.metvue.util.interfaces;

import hec.metvue.util.conversion.ICoordinateConversion;

/**
 * Interface for holding lat-lon information as values of float, double, or integer degrees in the longitude range of +180 to -180 and the latitude range of +90 to -90.
 */
public interface ILatLonPoint
{
    /**
     * Longitude in degrees, expected in the range -180 to +180.
     */
    void setLon(double lon);

    /**
     * Latitude in degrees, expected in the range -90 to +90.
     */
    void setLat(double lat);

    /**
     * Arguments are longitude first, then latitude, the reverse of the usual lat-lon order.
     */
    void setLonLat(double lon, double lat);

    /**
     * Copies both coordinates from llPoint into this point; the two points do not share state
     * afterwards.
     */
    void setLonLat(ILatLonPoint llPoint);

    double getLon();

    double getLat();

    /**
     * Projects this point to xy with cConv, creating a new point.
     */
    IXYPoint getXY(ICoordinateConversion cConv);

    /**
     * A non-null xyPointToUpdateMaybe is overwritten and returned, to avoid allocating in loops.
     */
    IXYPoint getXY(ICoordinateConversion cConv, IXYPoint xyPointToUpdateMaybe);

    /**
     * Includes the identity hash, so two points with equal coordinates still give different
     * strings.
     */
    String toStringTagAndHash();

    /**
     * Compare a second geographic point to see if the location is identical to the current point.
     *
     * @param llPt Second point for comparison.
     * @return True if the points share identical coordinates, false if not.
     */
    boolean isPointEqual(Object llPt);

    /**
     * Compare a second geographic point to see if the location is identical to the current point. A
     * tolerance is supplied to specify the allowable difference between the values. Non-inclusive
     * of tolerance.
     *
     * @see java.lang.Double
     *
     * @param llPt Second point for comparison.
     * @param minDist Allowable deviation between the two points.
     * @return True if the points share identical coordinates, false if not.
     */
    boolean isPointEqual(Object llPt, double minDist);

    /**
     * Compare a second geographic point to see if the location is identical to the current point.
     * Returns true when the X,Y coordinates are equal when rounded to numberOfDecimalPlaces.
     * @param llPt
     * @param numberOfDecimalPlaces
     * @return
     */
    boolean isPointEqual(Object llPt, int numberOfDecimalPlaces);
}
