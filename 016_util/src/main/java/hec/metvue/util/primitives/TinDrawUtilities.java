package hec.metvue.util.primitives;

/**
 * Holds the drawing choices for TINs.
 */
public final class TinDrawUtilities
{
    /**
     * Not instantiable; the class only holds the ExtentsMethod enum.
     */
    private TinDrawUtilities()
    {
    }

    /**
     * How the x/y extents of a lat/lon rectangle are found after projection.
     */
    public enum ExtentsMethod
        {
            /**
             *  Only use the corner points to determine xy extents of shape.
             */
            UseCornerPoints,
        
            /**
             * Scan the perimeter of the rectangle for long/lat points that are within the largest and smallest
             * and project to xy coordinates to get the largest/smallest.
             */
            ColumnScan;
        }
}
