package hec.metvue.util.conversion;

import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridInfo;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.util.DateRange;

/**
 * Builds DSS grid headers for Albers (SHG) grids.
 */
public final class AlbersConversionUtil
{
    private AlbersConversionUtil()
    {
    }

    /**
     * A DSS header carrying the projection's parameters, for the cells whose indexes lie in the
     * range (cell coordinates of the projection): the lower left cell is the floor of the range's
     * minimum, and the count runs to the floor of its maximum inclusive.
     */
    public static AlbersInfo constructAlbersInfoFromProjection(ShgConversion projection, BoundingBox cellRange,
            String units, DateRange timeWindow)
    {
        AlbersInfo info = new AlbersInfo();
        info.setCentralMeridian((float) projection.getReferenceLonDeg());
        info.setLatitudeOfProjectionOrigin((float) projection.getReferenceLatDeg());
        info.setStandardParallels((float) projection.getStandardParallelLowerDeg(),
                (float) projection.getStandardParallelUpperDeg());
        info.setFalseEastingAndNorthing((float) projection.getFalseEasting(), (float) projection.getFalseNorthing());
        // Any datum other than NAD27 is written as NAD83.
        info.setProjectionDatum(Datum.NAD27.equals(projection.getDatum()) ? GridInfo.NAD27 : GridInfo.NAD83);
        info.setProjectionUnits(projection.getUnits());
        // Cell indexes count from the projection's origin.
        info.setCoordOfGridCellZero(0f, 0f);
        // Floor rather than an int cast, so -0.5 gives cell -1, not 0.
        int llx = (int) Math.floor(cellRange.min().getX());
        int lly = (int) Math.floor(cellRange.min().getY());
        // For example, a range from 10.3 to 12.9 gives llx 10 and nx = 12 - 10 + 1 = 3.
        int nx = (int) Math.floor(cellRange.max().getX()) - llx + 1;
        int ny = (int) Math.floor(cellRange.max().getY()) - lly + 1;
        info.setCellInfo(llx, lly, nx, ny, (float) projection.getCellSize());
        info.setDataUnits(units);
        // Grid times are set only when a window is given.
        if (timeWindow != null)
            info.setGridTimes(timeWindow.getStartDate(), timeWindow.getEndDate());
        return info;
    }
}
