/*
 * Keeps an axis-aligned rectangle as two mutable corner points. It can grow the rectangle point by
 * point, test containment and overlap, and map it into a lat/lon box through a caller-supplied
 * coordinate conversion. The shorter getMinMaxBox overloads only fill in defaults and pass through
 * to the five-argument version. That version converts the four corners and takes either their
 * outer envelope or their inner overlap, and the outer box can be widened further by a perimeter
 * scan. min() and max() return the live corner objects, so changing them changes this box.
 */
package hec.metvue.util.primitives;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.util.MathUtils;

public class BoundingBox {

    /**
     * Each box owns its two corners, and the constructors copy coordinates into them, so later
     * changes to the argument points do not reach this box.
     */
    private final IXYPoint min = new XYPoint();
    private final IXYPoint max = new XYPoint();

    public IXYPoint min(){ return min;}
    public IXYPoint max(){ return max;}

    public BoundingBox() {
        // +infinity for min and -infinity for max give an empty box, so the first include
        // overwrites all four values; including (3,4) gives min = max = (3,4).
        min.setX(java.lang.Double.POSITIVE_INFINITY);
        min.setY(java.lang.Double.POSITIVE_INFINITY);
        max.setX(java.lang.Double.NEGATIVE_INFINITY);
        max.setY(java.lang.Double.NEGATIVE_INFINITY);
    }


    public BoundingBox(IXYPoint min, IXYPoint max) {
        this.min.setX(min.getX());
        this.min.setY(min.getY());
        this.max.setX(max.getX());
        this.max.setY(max.getY());
    }


    public BoundingBox(BoundingBox other) {
        this.min.setX(other.min().getX());
        this.min.setY(other.min().getY());
        this.max.setX(other.max().getX());
        this.max.setY(other.max().getY());
    }


    public LatLonBox getMinMaxBoxInGivenCoordSystem(final ICoordinateConversion coordinateConversion) {
        // Same as the five-argument form with ignoreFieldEmpty true, no perimeter scan and a step
        // count of 0.
        return getMinMaxBoxLLFromGivenCoordSystem (true, coordinateConversion);
    }


    public LatLonBox getMinMaxBoxLLFromGivenCoordSystem (final boolean extendStoreOptimalArea, final ICoordinateConversion coordinateConversion ) {
        return getMinMaxBoxLLFromGivenCoordSystem(extendStoreOptimalArea,coordinateConversion,true);
    }


    public LatLonBox getMinMaxBoxLLFromGivenCoordSystem (final boolean extendStoreOptimalArea, ICoordinateConversion coordinateConversion, boolean ignoreFieldEmpty ) {
        return getMinMaxBoxLLFromGivenCoordSystem(extendStoreOptimalArea,coordinateConversion,ignoreFieldEmpty, false , 0 );
    }

    public LatLonBox getMinMaxBoxLLFromGivenCoordSystem (final boolean extendStoreOptimalArea, ICoordinateConversion coordinateConverion, boolean ignoreFieldEmpty, boolean useExtendedAlgo, int fieldBufferFactor ) {
        LatLonBox minMaxBoxLatLon;

        ILatLonPoint lowerLeft = coordinateConverion.XYToLL( min().getX(), min().getY() );
        ILatLonPoint lowerRight = coordinateConverion.XYToLL( max().getX(), min().getY() );
        ILatLonPoint upperRight = coordinateConverion.XYToLL( max().getX(), max().getY() );
        ILatLonPoint upperLeft = coordinateConverion.XYToLL( min().getX(), max().getY() );

        // This check runs only when ignoreFieldEmpty is false; then a NaN in any converted corner
        // yields a box whose corners are all NaN instead of a partial result.
        if( !ignoreFieldEmpty && ( Double.isNaN(lowerLeft.getLon())
                        || Double.isNaN(lowerLeft.getLat())
                        || Double.isNaN(lowerRight.getLon())
                        || Double.isNaN(lowerRight.getLat())
                        || Double.isNaN(upperRight.getLon())
                        || Double.isNaN(upperRight.getLat())
                        || Double.isNaN(upperLeft.getLon())
                        || Double.isNaN(upperLeft.getLat())))
        {
            return new LatLonBox( new LatLonPoint( java.lang.Double.NaN, java.lang.Double.NaN )
                    , new LatLonPoint( java.lang.Double.NaN, java.lang.Double.NaN ) );
        }

        // Outer envelope: the least and greatest lon and lat over all four converted corners.
        if( extendStoreOptimalArea  )
        {
            LatLonPoint minLatLon = new LatLonPoint(
                     MathUtils.min(lowerLeft.getLon(), lowerRight.getLon(), upperRight.getLon(), upperLeft.getLon())
                    , MathUtils.min(lowerLeft.getLat(), lowerRight.getLat(), upperRight.getLat(), upperLeft.getLat())
            );
            LatLonPoint maxLatLon = new LatLonPoint(
                     MathUtils.max( lowerLeft.getLon(), lowerRight.getLon(), upperRight.getLon(), upperLeft.getLon() )
                    , MathUtils.max( lowerLeft.getLat(), lowerRight.getLat(), upperRight.getLat(), upperLeft.getLat() )
            );
            minMaxBoxLatLon = new LatLonBox( minLatLon, maxLatLon);
            // The scan runs only for the envelope and only with a positive factor, which is used
            // as its step count; it widens minMaxBoxLatLon in place, so its return value is not
            // needed.
            if (useExtendedAlgo && fieldBufferFactor > 0)
            {
                createRectangleInLLByPerimeterScan(coordinateConverion, fieldBufferFactor, minMaxBoxLatLon);
            }
        }
        else // shrinkWrap
        {
            // Inner box: west is the larger of the two left-corner lons and east the smaller of
            // the two right-corner lons, and the same holds for south and north lats; left lons of
            // -100 and -99 give a west edge of -99.
            LatLonPoint minLatLon = new LatLonPoint(
                     MathUtils.max( lowerLeft.getLon(), upperLeft.getLon() )
                    , MathUtils.max( lowerLeft.getLat(), lowerRight.getLat())
            );
            LatLonPoint maxLatLon = new LatLonPoint(
                     MathUtils.min( lowerRight.getLon(), upperRight.getLon() )
                    , MathUtils.min( upperRight.getLat(), upperLeft.getLat())
            );

            minMaxBoxLatLon = new LatLonBox( minLatLon, maxLatLon);
        }

        return minMaxBoxLatLon;
    }

    /**
     * Widens the given LatLonBox by the lat/lon of points sampled in stepNum steps
     * along the perimeter of this BoundingBox.
     */
    public LatLonBox createRectangleInLLByPerimeterScan(ICoordinateConversion grid, int stepNum, LatLonBox returnLBBox)
    {
        // Each conversion is handed the previous result as its third argument, so the first call
        // gets null.
        ILatLonPoint prevLL = null;

        // A null box is replaced by a new LatLonBox, which is returned, so callers may pass null
        // and use the result.
        if( returnLBBox == null )
        {
            returnLBBox = new LatLonBox();
        }

        double minX = min().getX();
        double maxX = max().getX();
        // y runs from 0 to 10 with stepNum 5, which gives yDelta 2 and samples the left and right
        // edges at y = 0, 2, 4, 6, 8 and 10.
        double yDelta = (max().getY()-min().getY()) / (double) stepNum;
        for( double y = min().getY(); y <= max().getY(); y += yDelta )
        {
            ILatLonPoint currLL = grid.XYToLL( minX, y, prevLL );
            returnLBBox.include( currLL );
            prevLL = currLL;

            prevLL = grid.XYToLL( maxX, y, prevLL );
            returnLBBox.include( prevLL );
            // With zero height, yDelta is 0 and y would never advance, so the loop stops after one
            // row.
            if( yDelta == 0 ) break;
        }

        double minY = min().getY();
        double maxY = max().getY();
        double xDelta = (max().getX()-min().getX()) / (double) stepNum;

        // The bottom and top edges are sampled the same way, stepping along x, so the corners are
        // sampled a second time.
        for( double x = min().getX(); x <= max().getX(); x += xDelta )
        {
            ILatLonPoint currLL = grid.XYToLL( x, minY, prevLL );
            returnLBBox.include( currLL );
            prevLL = currLL;

            prevLL = grid.XYToLL( x, maxY, prevLL );
            returnLBBox.include( prevLL );
            if( xDelta == 0 ) break;
        }

        return returnLBBox;
    }


    /**
     * The edges are inclusive, so an empty default box contains no finite point, while a point
     * with a NaN coordinate fails every comparison and is reported as contained.
     */
    public boolean contains(IXYPoint point) {
        if ( point.getX() < min.getX() ) return false;
        if ( max.getX() < point.getX() ) return false;
        if ( point.getY() < min.getY() ) return false;
        if ( max.getY() < point.getY() ) return false;
        return true;
    }
    
    
    /**
     * All comparisons are inclusive, so boxes that only touch at an edge count as intersecting.
     */
    public boolean intersects(BoundingBox other) {
        double thisMinX = min.getX();
        double thisMinY = min.getY();
        return ( other.max.getX() >= thisMinX &&
                other.max.getY() >= thisMinY &&
                other.min.getX() <= max.getX() &&
                other.min.getY() <= max.getY() );
    }
    
    
    /**
     * A NaN bound is replaced outright, because comparisons with NaN are false and would never
     * update it. Otherwise each bound only moves outward.
     */
    public void include( final IXYPoint point ) {
        if ( java.lang.Double.isNaN( min.getX() ) || min.getX() > point.getX() ) min.setX(point.getX());
        if ( java.lang.Double.isNaN( max.getX() ) || max.getX() < point.getX() ) max.setX(point.getX());
        if ( java.lang.Double.isNaN( min.getY() ) || min.getY() > point.getY() ) min.setY(point.getY());
        if ( java.lang.Double.isNaN( max.getY() ) || max.getY() < point.getY() ) max.setY(point.getY());
    }
    
    
    @Override
    public boolean equals( final Object otherObject)
    {
        try
        {
            // A null or non-BoundingBox argument throws inside the try and falls back to Object
            // identity, which is false for it.
            final BoundingBox otherBBox = (BoundingBox)otherObject;
            if( !min.isPointEqual( otherBBox.min ) )
            {
                return false;
            }
            else if( max.isPointEqual( otherBBox.max ) )
            {
                return true;
            }
            return false;
        }
        catch(Exception ex)
        {
            return super.equals( otherObject );
        }
    }

    
    /**
     * Works like equals, but each corner coordinate may differ by up to tolerance.
     */
    public boolean equals( Object otherObject, double tolerance )
    {
        try
        {
            BoundingBox otherBBox = (BoundingBox)otherObject;
            if( !min.isPointEqual( otherBBox.min, tolerance ) )
            {
                return false;
            }
            else if( max.isPointEqual( otherBBox.max, tolerance ) )
            {
                return true;
            }
            
            return false;
        }
        catch(Exception ex)
        {
            return super.equals( otherObject );
        }
    }
    
    
    @Override
    public String toString( )
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Min: ").append(min.toString());
        sb.append("\tMax: ").append(max.toString());
        return sb.toString();
    }


}
