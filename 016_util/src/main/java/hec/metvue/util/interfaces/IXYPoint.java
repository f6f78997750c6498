package hec.metvue.util.interfaces;

import hec.metvue.util.conversion.ICoordinateConversion;

import java.text.DecimalFormat;

/**
 * Interface for dealing with a generic xy coordinate class.
 */
public interface IXYPoint
{
    /**
     * Shared formatter that groups thousands and always shows two decimals, so 1234.5 prints as
     * 1,234.50. DecimalFormat is not thread-safe, so concurrent use of this single instance needs
     * external synchronization.
     */
    DecimalFormat GlobalDoubleFormatter = new DecimalFormat("#,##0.00");

    /**
     * Raw coordinate in the source coordinate system, not degrees.
     */
    double getX();

    void setX(double x);

    double getY();

    void setY(double y);

    /**
     * Sets both values in one call so the point is never left with one old and one new coordinate.
     */
    void setXY(double x, double y);

    ILatLonPoint getLatLon(ICoordinateConversion cConv);

    /**
     * A non-null llPointToUpdateMaybe is overwritten and returned instead of allocating a new
     * point.
     */
    ILatLonPoint getLatLon(ICoordinateConversion cConv, ILatLonPoint llPointToUpdateMaybe);

    /**
     * String representation of the coordinate class used to distinguish the object copy when the
     * xy values are the same.
     *
     * @return Unique string representation for coordinates..
     */
    String toStringTagAndHash();

    /**
     * Compare a second raw coordinate pair to see if the location is identical to the current point.
     *
     * @param xyPt Second point for comparison.
     * @return True if the points share identical coordinates, false if not.
     */
    boolean isPointEqual(Object xyPt);

    /**
     * Compare a second raw coordinate pair to see if the location is identical to the current point. A
     * tolerance is supplied to specify the allowable difference between the values. Non-inclusive
     * of tolerance.
     *
     * @see java.lang.Double
     *
     * @param xyPt Second point for comparison.
     * @param minDist Allowable deviation between the two points.
     * @return True if the points share identical coordinates, false if not.
     */
    boolean isPointEqual(Object xyPt, double minDist);

    /**
     * Compare a second xy point to see if the location is identical to the current point.
     *
     * Returns true when the X,Y coordinates are equal when rounded to numberOfDecimalPlaces.
     *
     * @param xyPt Second point for comparison.
     * @param numberOfDecimalPlaces
     * @return Whether the two points are equal to the decimalPlace precision.
     */
    boolean isPointEqual(Object xyPt, int numberOfDecimalPlaces);
}
