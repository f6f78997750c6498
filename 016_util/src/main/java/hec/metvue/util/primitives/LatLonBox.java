/*
 * Keeps a lon/lat rectangle as two corner points and offers containment, overlap and widening on
 * it, plus projecting it into an XY system. A fresh box starts with a +infinity minimum and a
 * -infinity maximum, so the first point included sets both corners, and isDefined reports whether
 * that has happened. The projection overloads all lead to roundToStepSizeInGivenCoodinateSystem.
 * It projects the corners, may widen the result by a perimeter scan, then snaps it to multiples of
 * an inner step and pads it by an outer step.
 */
package hec.metvue.util.primitives;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.util.MathUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * A extremely simple lat lon box for specifying a set of coordinates
 * @category Geometry-primitives
 */
public class LatLonBox 
{
	/**
	 * The box owns both corner points, and min() and max() hand out these same objects, so a
	 * caller that sets their coordinates changes the box.
	 */
	private final ILatLonPoint minPoint = new LatLonPoint(), maxPoint = new LatLonPoint();

    /**
     * Starts from the empty box, so an empty list returns infinite corners and isDefined false;
     * points (lon 5, lat 1) and (lon 2, lat 4) give min (2, 1) and max (5, 4).
     */
    public static LatLonBox getMinMaxBox(List<ILatLonPoint> pts)
    {
        LatLonBox returnValue = new LatLonBox();
        for (ILatLonPoint pt : pts)
        {
            if (pt.getLon() < returnValue.minPoint.getLon())
                returnValue.minPoint.setLon(pt.getLon());
            if (pt.getLat() < returnValue.minPoint.getLat())
                returnValue.minPoint.setLat(pt.getLat());
            if (pt.getLon() > returnValue.maxPoint.getLon())
                returnValue.maxPoint.setLon(pt.getLon());
            if (pt.getLat() > returnValue.maxPoint.getLat())
                returnValue.maxPoint.setLat(pt.getLat());
        }
        return returnValue;
    }
	public LatLonBox()
	{
		minPoint.setLonLat(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		maxPoint.setLonLat(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	}

	/**
	 * Copies the coordinates of both arguments, so later changes to them do not reach this box;
	 * nothing here checks that min is below max.
	 */
	public LatLonBox(ILatLonPoint min, ILatLonPoint max)
	{
		minPoint.setLonLat(min.getLon(), min.getLat());
		maxPoint.setLonLat(max.getLon(), max.getLat());
	}

	public LatLonBox(LatLonBox latLonBox)
	{
		minPoint.setLonLat(latLonBox.min().getLon(), latLonBox.min().getLat());
		maxPoint.setLonLat(latLonBox.max().getLon(), latLonBox.max().getLat());
	}

	public ILatLonPoint min()
	{
		return minPoint;
	}

	public ILatLonPoint max()
	{
		return maxPoint;
	}

	/**
	 * Rounds outward over all four projected corners, with no step snapping since both step sizes
	 * are null.
	 */
	public BoundingBox getMinMaxBoxInGivenCoordSystem(ICoordinateConversion strategy)
	{
		return  getMinMaxBoxInGivenCoordSystem(true, true, strategy, null, null);
	}

    public BoundingBox getMinMaxBoxInGivenCoordSystem(boolean roundOutward, ICoordinateConversion strategy, IXYPoint stepSizeIn, IXYPoint stepSizeOut)
    {
        return  getMinMaxBoxInGivenCoordSystem(roundOutward, true, strategy, stepSizeIn, stepSizeOut);
    }

    public BoundingBox getMinMaxBoxInGivenCoordSystem(boolean roundOutward, boolean useGeoExtent, ICoordinateConversion strategy, IXYPoint stepSizeIn, IXYPoint stepSizeOut)
    {
        return roundToStepSizeInGivenCoodinateSystem(roundOutward, useGeoExtent, strategy, stepSizeIn, stepSizeOut);
    }

    public BoundingBox roundToStepSizeInGivenCoodinateSystem(
            boolean roundOutward,
            boolean useGeoExtent,
            ICoordinateConversion strategy,
            IXYPoint innerStepSize,
            IXYPoint outerStepSize)
    {
        return roundToStepSizeInGivenCoodinateSystem(roundOutward, useGeoExtent, strategy, innerStepSize, outerStepSize, false, 0);
    }
	/**
	 * roundOutward picks an XY box that covers the projected corners and snaps bounds away from
	 * the centre; otherwise it picks one inside them and snaps toward the centre. Snapping and
	 * outer padding apply only when innerStepSize is non-null.
	 */
	public BoundingBox roundToStepSizeInGivenCoodinateSystem(
			boolean roundOutward, 
			boolean useGeoExtent,
			ICoordinateConversion strategy, 
			IXYPoint innerStepSize, 
			IXYPoint outerStepSize,
            boolean useInnerPerimScan,
            int percentOfPointsCheckedInEachDirection)
	{

        // Each corner is projected separately because a projection can turn the lon/lat rectangle
        // into a rotated or curved shape whose XY extremes are not at the two diagonal corners.
        IXYPoint minXY = strategy.LLToXY(min().getLon(), min().getLat());
        IXYPoint maxX0YY = strategy.LLToXY(max().getLon(), min().getLat());
        IXYPoint maxXYY = strategy.LLToXY(max().getLon(), max().getLat());
        IXYPoint minX0YY = strategy.LLToXY(min().getLon(), max().getLat());
        IXYPoint min2 = null;
        IXYPoint max2 = null;

        if (roundOutward)
        {
            if(useGeoExtent)
            {
                // Outward with useGeoExtent, the XY box is the bounding box of all four projected
                // corners.
                min2 = new XYPoint(MathUtils.min(minXY.getX(), maxX0YY.getX(), maxXYY.getX(), minX0YY.getX()),
                        MathUtils.min(minXY.getY(),maxX0YY.getY(), maxXYY.getY(), minX0YY.getY()));

                max2 = new XYPoint(MathUtils.max(minXY.getX(), maxX0YY.getX(), maxXYY.getX(), minX0YY.getX()),
                        MathUtils.max(minXY.getY(),maxX0YY.getY(), maxXYY.getY(), minX0YY.getY()));

            }
            else
            {
                // Without useGeoExtent, only the min lon/lat and max lon/lat corners are used, as
                // the projection returned them.
                min2 = minXY;
                max2 = maxXYY;
            }

            // boundingBox keeps the unrounded bounds so the padding checks below can compare
            // against them.
            BoundingBox boundingBox = new BoundingBox();
            boundingBox.min().setXY(min2.getX(), min2.getY());
            boundingBox.max().setXY(max2.getX(), max2.getY());

            // Widens the XY box by sampling along the lon/lat edges, which catches bulges of
            // curved edges beyond the corners; the rounding and the returned box start from it.
            if (useInnerPerimScan && percentOfPointsCheckedInEachDirection > 0)
            {
                createRectangleInXYByPerimeterScan(strategy, percentOfPointsCheckedInEachDirection, boundingBox);
                // The scanned bounds replace min2 and max2 before any snapping.
                min2.setXY(boundingBox.min().getX(), boundingBox.min().getY());
                max2.setXY(boundingBox.max().getX(), boundingBox.max().getY());
            }

			if (innerStepSize != null)
			{
                // BigDecimal.valueOf works on the decimal form of each double, so a remainder such
                // as 0.3 by 0.1 comes out as zero, where the double % operator leaves a small
                // residue.
                BigDecimal xStep = BigDecimal.valueOf(innerStepSize.getX());
                BigDecimal xDec = BigDecimal.valueOf(min2.getX());
                double xVal = xDec.subtract(xDec.remainder(xStep)).doubleValue();
				// The remainder takes the sign of the dividend, so subtracting it truncates toward
				// zero, and one more step off negative values gives a floor. With step 2, -7.5 has
				// remainder -1.5, truncates to -6 and ends at -8, while 7.5 ends at 6.
				min2.setX(xVal - (xDec.remainder(xStep).doubleValue() != 0.0 && xDec.signum() < 0 ? innerStepSize.getX() : 0.0));

                xDec = BigDecimal.valueOf(max2.getX());
				xVal = xDec.subtract(xDec.remainder(xStep)).doubleValue();
				// Mirror of the minimum: truncation plus one step for positive values gives a
				// ceiling, so with step 2, 7.5 becomes 8 and -7.5 becomes -6.
				max2.setX(xVal + (xDec.remainder(xStep).doubleValue() != 0.0 && xDec.signum() > 0 ? innerStepSize.getX() : 0.0));

                BigDecimal yDec = BigDecimal.valueOf(min2.getY());
                BigDecimal yStep = BigDecimal.valueOf(innerStepSize.getY());
                double yVal = yDec.subtract(yDec.remainder(yStep)).doubleValue();
				min2.setY(yVal - (yDec.remainder(yStep).doubleValue() != 0.0 && yDec.signum() < 0 ? innerStepSize.getY() : 0.0));

                yDec = BigDecimal.valueOf(max2.getY());
                yVal = yDec.subtract(yDec.remainder(yStep)).doubleValue();
				max2.setY(yVal + (yDec.remainder(yStep).doubleValue() != 0.0 && yDec.signum() > 0 ? innerStepSize.getY() : 0.0));

				if (outerStepSize != null)
				{
					// With inner step 2, outer step 4 and an unrounded min of -7.5 snapped to -8,
					// the pad gives -12, and since -12 + 2 <= -7.5 it ends at -10.
					min2.setXY(min2.getX() - outerStepSize.getX(), min2.getY() - outerStepSize.getY());
					max2.setXY(max2.getX() + outerStepSize.getX(), max2.getY() + outerStepSize.getY());
					// After padding, one inner step is taken back if the box still reaches the
					// unrounded bound without it, so the padding never adds more than
					// needed to reach that bound.
					if (min2.getX() + innerStepSize.getX() <= boundingBox.min().getX())
						min2.setX(min2.getX() + innerStepSize.getX());
					if (min2.getY() + innerStepSize.getY() <= boundingBox.min().getY())
						min2.setY(min2.getY() + innerStepSize.getY());
					if (max2.getX() - innerStepSize.getX() >= boundingBox.max().getX())
						max2.setX(max2.getX() - innerStepSize.getX());
					if (max2.getY() - innerStepSize.getY() >= boundingBox.max().getY())
						max2.setY(max2.getY() - innerStepSize.getY());
				}
			}
		}
		else
		{
			// Inward with useGeoExtent, each bound takes the tighter of the two projected corners
			// on that side, so the box lies within the projected corners.
			if (useGeoExtent)
			{
				// This does not prevent degenerate bounding box
				min2 = new XYPoint(MathUtils.max(minXY.getX(), minX0YY.getX()), MathUtils.max(minXY.getY(), maxX0YY.getY()));
				max2 = new XYPoint(MathUtils.min(maxX0YY.getX(), maxXYY.getX()), MathUtils.min(maxXYY.getY(), minX0YY.getY()));
			}
			else
			{
				min2 = minXY;
				max2 = maxXYY;
			}
            // As in the outward branch, boundingBox holds the unrounded bounds for the padding
            // checks.
            BoundingBox boundingBox = new BoundingBox();
            boundingBox.min().setXY(min2.getX(), min2.getY());
            boundingBox.max().setXY(max2.getX(), max2.getY());

			if (innerStepSize != null)
			{
				// Each offset is a full step when the bound is off the grid and zero when it
				// already lies on it; the double % here keeps the sign of the dividend.
				double x0 = min2.getX() % innerStepSize.getX() == 0 ? 0 : innerStepSize.getX();
				double x1 = max2.getX() % innerStepSize.getX() == 0 ? 0 : innerStepSize.getX();
				double y0 = min2.getY() % innerStepSize.getY() == 0 ? 0 : innerStepSize.getY();
				double y1 = max2.getY() % innerStepSize.getY() == 0 ? 0 : innerStepSize.getY();

				// The minimum snaps up: with step 2, 7.5 gives 7.5 - 1.5 + 2 = 8, and -7.5 gives
				// -7.5 + 1.5 - 2 + 2 = -6, while a value already on the grid is kept.
				min2.setX(min2.getX() - (min2.getX()) % innerStepSize.getX() - (min2.getX() < 0 ? x0 : 0) + x0);
				// The maximum snaps down: with step 2, 7.5 gives 7.5 - 1.5 + 2 - 2 = 6, and -7.5
				// gives -7.5 + 1.5 - 2 = -8.
				max2.setX(max2.getX() - (max2.getX()) % innerStepSize.getX() + (max2.getX() > 0 ? x1 : 0) - x1);
				min2.setY(min2.getY() - (min2.getY()) % innerStepSize.getY() - (min2.getY() < 0 ? y0 : 0) + y0);
				max2.setY(max2.getY() - (max2.getY()) % innerStepSize.getY() + (max2.getY() > 0 ? y1 : 0) - y1);

				if (outerStepSize != null)
				{
					min2.setXY(min2.getX() - outerStepSize.getX(), min2.getY() - outerStepSize.getY());
					max2.setXY(max2.getX() + outerStepSize.getX(), max2.getY() + outerStepSize.getY());
					// A padded bound outside the unrounded box moves back by one inner step only.
					// With inner 2, outer 4 and an unrounded min of 7.5 snapped to 8, the padded 4
					// becomes 6.
					if (min2.getX() < boundingBox.min().getX())
						min2.setX(min2.getX() + innerStepSize.getX());
					if (min2.getY() < boundingBox.min().getY())
						min2.setY(min2.getY() + innerStepSize.getY());
					if (max2.getX() > boundingBox.max().getX())
						max2.setX(max2.getX() - innerStepSize.getX());
					if (max2.getY() > boundingBox.max().getY())
						max2.setY(max2.getY() - innerStepSize.getY());
				}
			}
		}

        return new BoundingBox(min2, max2);
	}

    /**
     * Samples each of the four edges at about percentOfPointsCheckedInEachDirection points and
     * grows boundingBox by each projected point. A null box is replaced by a new one. A zero count
     * makes the step infinite, and a box with zero lat or lon span samples that edge only once.
     */
    public BoundingBox createRectangleInXYByPerimeterScan(ICoordinateConversion strategy,
            int percentOfPointsCheckedInEachDirection, BoundingBox boundingBox)
    {
        if (boundingBox == null)
            boundingBox = new BoundingBox();
        double minLon = min().getLon();
        double maxLon = max().getLon();
        IXYPoint xyPoint = null;
        // The step is the lat span divided by the count, so lat 10 to 20 with a count of 4 samples
        // 10, 12.5, 15, 17.5 and 20 on both the min and max lon edges.
        for (double lat = min().getLat(); lat <= max().getLat(); lat += (max().getLat() - min().getLat())
            / percentOfPointsCheckedInEachDirection)
        {
            IXYPoint xyPoint2 = strategy.LLToXY(minLon, lat, xyPoint);
            boundingBox.include(xyPoint2);
            xyPoint = strategy.LLToXY(maxLon, lat, xyPoint2);
            boundingBox.include(xyPoint);
            if (max().getLat() == min().getLat())
                break;
        }
        double minLat = min().getLat();
        double maxLat = max().getLat();
        // The second pass samples the min and max lat edges the same way across the lon span.
        for (double lon = min().getLon(); lon <= max().getLon(); lon += (max().getLon() - min().getLon())
            / percentOfPointsCheckedInEachDirection)
        {
            IXYPoint xyPoint2 = strategy.LLToXY(lon, minLat, xyPoint);
            boundingBox.include(xyPoint2);
            xyPoint = strategy.LLToXY(lon, maxLat, xyPoint2);
            boundingBox.include(xyPoint);
            if (max().getLon() == min().getLon())
                break;
        }
        return boundingBox;
    }
	/**
	 * Does not take into account wraparounds, or "oh, well it kinda
	 * includes that part" stuff.  It's a simple, max min bounds test.
	 * 
	 * @param pt
	 * @return
	 */
	public boolean contains(ILatLonPoint pt)
	{
		// Bounds are inclusive, so a point on an edge counts as inside; a fresh box with infinite
		// corners contains no finite point.
		if (pt.getLon() < minPoint.getLon()) return false;
		if (maxPoint.getLon() < pt.getLon()) return false;
		if (pt.getLat() < minPoint.getLat()) return false;
		if (maxPoint.getLat() < pt.getLat()) return false;
		return true;
	}

	/**
	 * This method makes the following assumptions:
	 * this has maxX >= minX, and maxY >= minY
	 * 
	 * @param latLonBox
	 * @return
	 */
	public boolean intersects(LatLonBox latLonBox)
	{
		// Each test is inclusive, so boxes whose edges only touch count as intersecting.
		double minX0 = minPoint.getLon(), minY0 = minPoint.getLat();
		return latLonBox.maxPoint.getLon() >= minX0 && latLonBox.maxPoint.getLat() >= minY0 &&
			   latLonBox.minPoint.getLon() <= maxPoint.getLon() && latLonBox.minPoint.getLat() <= maxPoint.getLat();
	}

	public void include(ILatLonPoint pt)
	{
		// The NaN tests let a NaN corner take the first value; the starting infinities are already
		// beaten by any finite point through the comparisons.
		if (Double.isNaN(minPoint.getLon()) || minPoint.getLon() > pt.getLon()) minPoint.setLon(pt.getLon());
		if (Double.isNaN(maxPoint.getLon()) || maxPoint.getLon() < pt.getLon()) maxPoint.setLon(pt.getLon());
		if (Double.isNaN(minPoint.getLat()) || minPoint.getLat() > pt.getLat()) minPoint.setLat(pt.getLat());
		if (Double.isNaN(maxPoint.getLat()) || maxPoint.getLat() < pt.getLat()) maxPoint.setLat(pt.getLat());
	}

	@Override
	public boolean equals(Object obj)
	{
		try
		{
			// A non-LatLonBox argument fails the cast and falls back to identity comparison; a
			// null argument passes the cast but throws on field access, and super.equals(null)
			// then gives false.
			LatLonBox castedObj = (LatLonBox) obj;
			return minPoint.isPointEqual(castedObj.minPoint) && maxPoint.isPointEqual(castedObj.maxPoint);
		}
		catch (Exception ex)
		{
			return super.equals(obj);
		}
	}

	public boolean equals(Object obj, double tolerance)
	{
		try
		{
			// Any exception, including a failed cast or a null argument, gives false; the
			// tolerance goes to isPointEqual unchanged.
			LatLonBox castedObj = (LatLonBox) obj;
			return minPoint.isPointEqual(castedObj.minPoint, tolerance) && maxPoint.isPointEqual(castedObj.maxPoint, tolerance);
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Min: ").append(minPoint.toString()).append("\tMax: ").append(maxPoint.toString());
		return sb.toString();
	}

	public boolean isDefined()
	{
		// False until every corner coordinate has left its starting infinity, so a
		// default-constructed box or getMinMaxBox on an empty list is undefined; NaN corners still
		// count as defined.
		return !Double.isInfinite(minPoint.getLon()) && !Double.isInfinite(minPoint.getLat()) && !Double.isInfinite(maxPoint.getLon()) && !Double.isInfinite(maxPoint.getLat());
	}
}
