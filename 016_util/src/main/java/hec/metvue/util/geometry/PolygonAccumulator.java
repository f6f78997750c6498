/*
 * Builds a polygon's signed area and centroid incrementally from a stream of points. Each new
 * point adds the contribution of the edge from the previous point, so no point list is kept.
 * Lat/lon points go through the stored coordinate converter to XY first, while XY points are used
 * directly. Callers add points or lists, optionally close the ring, then call
 * getResultOfAccumulation; reset() clears the sums for reuse.
 */
package hec.metvue.util.geometry;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.XYPoint;

import java.util.List;

public class PolygonAccumulator
{
    private double area;
    private double accumCentroidX;
    private double accumCentroidY;
    private IXYPoint firstPoint;
    private IXYPoint lastPoint;
    protected final ICoordinateConversion _cc;

    public PolygonAccumulator(ICoordinateConversion converter)
    {
        this.reset();
        this._cc = converter;
    }

    public final void reset()
    {
        this.area = 0;
        this.accumCentroidX = 0;
        this.accumCentroidY = 0;
        this.firstPoint = null;
        this.lastPoint = null;
    }

    public double getArea()
    {
        return area;
    }

    public double getAccumCentroidX()
    {
        return accumCentroidX;
    }

    public double getAccumCentroidY()
    {
        return accumCentroidY;
    }

    public boolean isPolygonClosed()
    {
        // Exact double comparison. lastPoint is always set whenever firstPoint is, so the null
        // check covers both.
        return firstPoint != null
                && firstPoint.getX() == lastPoint.getX()
                && firstPoint.getY() == lastPoint.getY();
    }

    public void closePolygon()
    {
        if (null != firstPoint && !isPolygonClosed())
        {
            // The first addNewPoint call matches lastPoint and is skipped, so only the closing
            // edge back to firstPoint is added.
            addNewSegment(lastPoint, firstPoint);
        }
    }

    public void addNewSegment(ILatLonPoint firstPoint, ILatLonPoint secondPoint)
    {
        addNewPoint(firstPoint);
        addNewPoint(secondPoint);
    }

    public void addNewSegment(IXYPoint firstPoint, IXYPoint secondPoint)
    {
        addNewPoint(firstPoint);
        addNewPoint(secondPoint);

    }

    public void addNewPoint(ILatLonPoint pointLL)
    {
        addNewPoint(pointLL.getXY(_cc));
    }

    public void addNewPoint(IXYPoint pointXY)
    {
        if (null == firstPoint)
        {
            // Fresh copies are made because lastPoint is later updated in place with setXY and
            // must not alias the caller's point.
            firstPoint = new XYPoint(pointXY.getX(),pointXY.getY());
            lastPoint = new XYPoint(pointXY.getX(), pointXY.getY());
        }
        else
        {
            // Consecutive duplicate points add no edge and leave lastPoint as it is.
            if (!lastPoint.isPointEqual(pointXY))
            {
                // Trapezoid rule: for the counterclockwise unit square
                // (0,0),(1,0),(1,1),(0,1),(0,0), only edge (1,0)->(1,1) contributes (0-1)*(1+1)/2
                // = -1, so counterclockwise rings give negative area.
                area += (lastPoint.getY() - pointXY.getY()) * (lastPoint.getX() + pointXY.getX()) / 2.0;
                accumCentroidX += (lastPoint.getY() - pointXY.getY()) / 8.0 * ((lastPoint.getX() + pointXY.getX()) * (lastPoint.getX() + pointXY.getX()) + (lastPoint.getX() - pointXY.getX()) * (lastPoint.getX() - pointXY.getX()) / 3.0);
                accumCentroidY += (lastPoint.getX() - pointXY.getX()) / 8.0 * ((lastPoint.getY() + pointXY.getY()) * (lastPoint.getY() + pointXY.getY()) + (lastPoint.getY() - pointXY.getY()) * (lastPoint.getY() - pointXY.getY()) / 3.0);
                lastPoint.setXY(pointXY.getX(), pointXY.getY());
            }
        }
    }

    public void addNewSegmentLL(List<? extends ILatLonPoint> listLL)
    {
        for (int ii = 0; ii < listLL.size(); ii++)
        {
            this.addNewPoint(listLL.get(ii));
        }

    }

    public void addNewSegmentXY(List<IXYPoint> listXY)
    {
        for (int ii = 0; ii < listXY.size(); ii++)
        {
            this.addNewPoint(listXY.get(ii));
        }

    }

    public AccumulationResult getResultOfAccumulation(boolean closePolygon, boolean getSignedArea)
    {
        if (closePolygon)
        {
            this.closePolygon();
        }



        AccumulationResult polygonDescription = new AccumulationResult();

        // Zero area leaves the fresh result at area 0 and centroid (0,0), avoiding division by
        // zero.
        if (this.getArea() != 0)
        {
            polygonDescription.setArea((getSignedArea ? this.getArea() : Math.abs(this.getArea())));
            polygonDescription.setCentroidX(this.getAccumCentroidX() / this.getArea());
            // Dividing by the signed area makes the centroid independent of orientation. For the
            // unit square, accumCentroidX is -0.5 giving 0.5, and accumCentroidY is 0.5 giving
            // -1*(0.5/-1) = 0.5.
            polygonDescription.setCentroidY((-1.0 * (this.getAccumCentroidY() / this.getArea())));
        }
        return polygonDescription;
    }

    public ICoordinateConversion getCoordinateConverter()
    {
        return _cc;
    }
}
