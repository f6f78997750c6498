/*
 * A TINPoint variant whose getTag builds a coordinate label when no tag is stored and the caller
 * asks for one; in all other cases it defers to the parent.
 */
package hec.metvue.util.primitives;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;

public class TaggedTINPoint extends TINPoint
{

    public TaggedTINPoint()
    {
        super();
    }

    public TaggedTINPoint(double x, double y, double value)
    {
        super(x, y, value);
    }

    public TaggedTINPoint(double x, double y, double value, Object tag)
    {
        super(x, y, value, tag);
    }

    public TaggedTINPoint(double x, double y, double value, short type, Object tag)
    {
        super(x, y, value, type, tag);
    }
    
    @Override
    public Object getTag(boolean generateIfNull, ICoordinateConversion grid)
    {
        // With no grid the label holds raw, unformatted lon and lat; with a grid it holds XY
        // values formatted by GlobalDoubleFormatter. The label is not stored in _tag, so every
        // call builds a new string.
        if(_tag == null && generateIfNull)
        {
            StringBuilder sb = new StringBuilder();
            if(grid == null)
            {
                sb.append("Lon: ").append(getLon());
                sb.append("\tLat: ").append(getLat());
            }
            else
            {
                IXYPoint xy = getXY(grid);
                sb.append("X: ").append(IXYPoint.GlobalDoubleFormatter.format(xy.getX()));
                sb.append("\tY: ").append(IXYPoint.GlobalDoubleFormatter.format(xy.getY()));
            }
            return sb.toString();
        }
        else 
        {
            return super.getTag(generateIfNull, grid);
        }        
    }

}
