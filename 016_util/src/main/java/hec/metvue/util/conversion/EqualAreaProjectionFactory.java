package hec.metvue.util.conversion;

import hec.metvue.util.primitives.LatLonBox;

/**
 * Chooses an equal-area projection fitted to an area.
 */
public final class EqualAreaProjectionFactory
{
    private EqualAreaProjectionFactory()
    {
    }

    /**
     * An Albers projection whose parallels lie a quarter of the latitude span in from the box's
     * edges, in the given length units.
     */
    public static ICoordinateConversion getOptimalEqualAreaProjectionForArea(LatLonBox area, String units)
    {
        // The choice of parallels is made in AlbersConversion.getProjectionForArea.
        return AlbersConversion.getProjectionForArea(area, units);
    }
}
