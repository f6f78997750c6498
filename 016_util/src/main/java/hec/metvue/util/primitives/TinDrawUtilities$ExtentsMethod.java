package hec.metvue.util.primitives;

/**
 * How the x/y extents of a lat/lon rectangle are found after projection.
 */
public enum TinDrawUtilities$ExtentsMethod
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
