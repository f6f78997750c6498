/*
 * A mutable planar point over Point2D.Double that reads and writes its x and y fields directly and
 * converts to lat/lon through a coordinate conversion. Like LatLonPoint, equals, hashCode and
 * compareTo use object identity. Coordinate comparison goes through isPointEqual, which has exact,
 * absolute-tolerance and relative-tolerance forms.
 */
package hec.metvue.util.primitives;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;

public class XYPoint extends java.awt.geom.Point2D.Double implements IXYPoint, Comparable<XYPoint>
{
    /**
     * Starts at (0,0), whereas LatLonPoint starts at NaN.
     */
    public XYPoint () { super(); }

    public XYPoint ( IXYPoint otherPoint ) {
        super(otherPoint.getX(), otherPoint.getY());
    }


    public XYPoint ( double x, double y ) {
        super(x,y);
    }


    @Override
    public double getX( ) { return x; }

    @Override
    public void setX( final double x ) { this.x = x; }

    @Override
    public double getY( ) { return y; }

    @Override
    public void setY( final double y ) { this.y = y; }


    @Override
    public void setXY( final double x, final double y ) { setLocation(x,y); }


    @Override
    public ILatLonPoint getLatLon( ICoordinateConversion grid ) {
        return getLatLon(grid,null);
    }

    @Override
    public ILatLonPoint getLatLon( ICoordinateConversion grid, ILatLonPoint returnPoint ) {
        // The grid fills returnPoint, and a new LatLonPoint is supplied when none is given; grid
        // itself is used without a null check.
        if(returnPoint == null )
        {
            returnPoint = new LatLonPoint();
        }
        return grid.XYToLL(x, y, returnPoint);
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("X: ").append(GlobalDoubleFormatter.format(getX()));
        sb.append("\tY: ").append(GlobalDoubleFormatter.format(getY()));
        return sb.toString();
    }

    @Override
    public String toStringTagAndHash() {
        StringBuilder sb = new StringBuilder("\tTag: (null)");
        sb.append("\tHashcode: ").append(this.hashCode());
        return sb.toString();
    }


    @Override
    public boolean isPointEqual( Object otherObject ) {
        // An argument that is not an XYPoint, or null, throws and falls back to Point2D.equals.
        // That still matches any Point2D with equal coordinates, such as a LatLonPoint whose lon
        // and lat equal x and y.
        try
        {
            final XYPoint otherPoint = (XYPoint)otherObject;
            if( x != otherPoint.x )
            {
                return false;
            }
            if( y != otherPoint.y )
            {
                return false;
            }
            return true;
        }
        catch(Exception ex)
        {
            return super.equals( otherObject );
        }
    }

    @Override
    public boolean isPointEqual( Object otherObject, double tolerance )
    {
        // An exact match short-circuits; otherwise each axis may differ by at most tolerance, so
        // tolerance 0.5 accepts (1,1) against (1.4,0.6).
        if(!isPointEqual(otherObject))
        {
            try
            {
                XYPoint otherPoint = (XYPoint)otherObject;
                if(!(Math.abs(this.getX()-otherPoint.getX()) <= tolerance))
                {
                    return false;
                }
                if(!(Math.abs(this.getY()-otherPoint.getY()) <= tolerance))
                {
                    return false;
                }
                return true;
            }catch(Exception ex)
            {
                return super.equals( otherObject );
            }
        } 
        else return true;
    }

    /**
     * Relative tolerance of 10^-digits of the larger absolute value on each axis. With digits 3,
     * 1000 matches 1000.9. Signs are kept, so -5 does not match 5.
     */
    @Override
    public boolean isPointEqual( Object otherObject, int digits )
    {
        if (isPointEqual(otherObject)) return true;
        try
        {
           XYPoint otherPoint = (XYPoint)otherObject;
            // The tolerance is 10 to the power of minus digits, and digits of 0 or less leave it
            // at 1.
            double tolerance = 1.0;
            for (int tempInt = 0; tempInt < digits; tempInt++)
                tolerance = tolerance/10.0;
            double xThis = getX(); double xOther = otherPoint.getX();
            if (Math.abs(xThis- xOther) >
                    Math.max(Math.abs(xThis), Math.abs(xOther))*tolerance)
                return false;
            double yThis = getY(); double yOther = otherPoint.getY();
            if (Math.abs(yThis- yOther) >
                    Math.max(Math.abs(yThis), Math.abs(yOther))*tolerance) 
                return false;
            return true;
        }
        catch(Exception ex)
        {
            return super.equals( otherObject );
        }
    }

    @Override
    public boolean equals( Object obj )
    {
        return obj == this;
    }
    
    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public int compareTo( XYPoint o )
    {
        // Points are ordered by identity hash code to match the identity-based equals, so the
        // order has no geometric meaning.
        int hc1 = this.hashCode();
        int hc2 = o.hashCode();
        int diff = hc1 - hc2;
        if(diff < 0)
        {
            return -1;
        }
        else if(diff > 0)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
