/*
 * Stores a longitude/latitude pair in a Point2D.Double, with lon as x and lat as y, and converts
 * it to XY through an optional coordinate conversion. equals, hashCode and compareTo all use
 * object identity, so two points with the same coordinates stay distinct in sets and maps. Value
 * comparison goes through the isPointEqual overloads, which try an exact match first and then an
 * absolute or a relative tolerance.
 */
package hec.metvue.util.primitives;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;

public class LatLonPoint extends java.awt.geom.Point2D.Double implements ILatLonPoint, Comparable<ILatLonPoint>
{
    public LatLonPoint() {
        // NaN in both coordinates marks a point that has no position yet.
        super(java.lang.Double.NaN, java.lang.Double.NaN);
    }
    public LatLonPoint(ILatLonPoint otherPoint) {
        super(otherPoint.getLon(), otherPoint.getLat());
    }

    public LatLonPoint (double lon, double lat) {
        super(lon,lat);
    }

    @Override
    public void setLonLat(double lon, double lat) {
        setLocation(lon,lat);
    }

    @Override
    public void setLonLat(ILatLonPoint lonLat) {
        setLocation(lonLat.getLon(), lonLat.getLat());
    }

    @Override
    public void setLon(double lon) {
        setLocation(lon,getLat());
    }

    @Override
    public void setLat(double lat) {
        setLocation(getLon(), lat);
    }

    @Override
    public double getLon() { return getX(); }

    @Override
    public double getLat() { return getY(); }

    @Override
    public String toStringTagAndHash() {
        StringBuilder sb = new StringBuilder("\tTag: (null)");
        sb.append("\tHashcode: ").append(this.hashCode());
        return sb.toString();
    }

    @Override
    public IXYPoint getXY(ICoordinateConversion grid) {
        return getXY(grid, null);
    }

    @Override
    public IXYPoint getXY(ICoordinateConversion grid, IXYPoint returnPoint) {
        // A caller-supplied returnPoint is filled instead of allocating a new one; with no grid,
        // lon and lat are copied unchanged into x and y.
        if(returnPoint == null )
        {
            returnPoint = new XYPoint();
        }
        
        if ( grid == null )
        {
            returnPoint.setXY(getLon(), getLat());
            return returnPoint;
        }
        else
        {
            return grid.LLToXY(getLon(), getLat(), returnPoint);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Lon: ").append(IXYPoint.GlobalDoubleFormatter.format(getLon()));
        sb.append("\tLat: ").append(IXYPoint.GlobalDoubleFormatter.format(getLat()));
        return sb.toString();
    }

    @Override
    public boolean isPointEqual( Object otherObject )
    {
        // Only another LatLonPoint can match, because a different type or null throws inside the
        // try and gives false.
        try
        {
            LatLonPoint otherPoint = (LatLonPoint)otherObject;
            if( getLon() != otherPoint.getLon() )
            {
                return false;
            }
            if( getLat() != otherPoint.getLat() )
            {
                return false;
            } 
        }
        catch(Exception ex)
        {            
            return false;
        }
        
        return true;
    }

    @Override
    public boolean isPointEqual( Object otherObject, double tolerance )
    {
        // An exact match short-circuits; otherwise each axis may differ by at most tolerance, so a
        // NaN coordinate never matches.
        if(!isPointEqual(otherObject))
        {
            try
            {
                LatLonPoint otherPoint = (LatLonPoint)otherObject;
                if(!(Math.abs(this.getLon()-otherPoint.getLon()) <= tolerance))
                {
                    return false;
                }
                if(!(Math.abs(this.getLat()-otherPoint.getLat()) <= tolerance))
                {
                    return false;
                }
                return true;
            }catch(Exception ex)
            {
                return false;
            }
        } 
        else return true;
    }

    /**
     * Relative tolerance of 10^-digits, scaled by the larger magnitude on each axis. With digits
     * 2, lon 100 matches 100.9 but not 101.5. Signs are kept, so -5 does not match 5.
     */
    @Override
    public boolean isPointEqual( Object otherObject, int digits )
    {
        if (isPointEqual(otherObject)) return true;
        // This check accepts any ILatLonPoint, and a failed cast falls back to Point2D coordinate
        // equality. Digits of 0 or less leave the tolerance at 1, and a coordinate of 0 matches
        // only an exact 0, because the allowed difference scales with magnitude.
        try
        {
            ILatLonPoint otherPoint = (ILatLonPoint)otherObject;
            double tolerance = 1.0;
            for (int tempInt = 0; tempInt < digits; tempInt++)
                tolerance = tolerance/10.0;
            double lonThis = getLon(); double lonOther = otherPoint.getLon();
            if (Math.abs(lonThis- lonOther) >
                    Math.max(Math.abs(lonThis), Math.abs(lonOther))*tolerance)
                return false;
            double latThis = getLat(); double latOther = otherPoint.getLat();
            if (Math.abs(latThis- latOther) >
                    Math.max(Math.abs(latThis), Math.abs(latOther))*tolerance)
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
        // Identity only, which stays consistent with the identity hashCode below.
        return obj == this;
    }
    
    @Override
    public int hashCode( )
    {
        return System.identityHashCode(this);
    }

    @Override
    public int compareTo( ILatLonPoint o )
    {
        // Points are ordered by identity hash code, so the order has no geographic meaning;
        // distinct objects with equal identity hashes compare as 0.
        int hc1 = hashCode();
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
