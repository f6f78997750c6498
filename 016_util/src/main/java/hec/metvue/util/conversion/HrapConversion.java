package hec.metvue.util.conversion;

import hec.heclib.grid.HrapInfo;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.util.DateRange;

/**
 * The HRAP grid (1/40 of an LFM cell) or another fraction of the LFM grid, with x/y in HRAP-style
 * grid cells.
 */
public class HrapConversion extends LfmGridConversion
{
    public HrapConversion()
    {
        // The HRAP fraction is 1/40 of an LFM cell.
        this(HRAP_FRACTION);
    }

    public HrapConversion(double fraction)
    {
        super(fraction);
    }

    /**
     * A DSS header for the grid cells whose indexes lie in the range (grid cell coordinates of the
     * given LFM fraction): the lower left cell is the floor of the range's minimum, and the count
     * runs to the floor of its maximum inclusive.
     */
    public static HrapInfo constructHrapInfoFromInfo(double fraction, BoundingBox cellRange, String units,
            DateRange timeWindow)
    {
        HrapInfo info = new HrapInfo();
        // Floor rather than an int cast, so negative indexes round down; a range from 2.5 to 4.1
        // gives llx 2 and nx = 4 - 2 + 1 = 3.
        int llx = (int) Math.floor(cellRange.min().getX());
        int lly = (int) Math.floor(cellRange.min().getY());
        int nx = (int) Math.floor(cellRange.max().getX()) - llx + 1;
        int ny = (int) Math.floor(cellRange.max().getY()) - lly + 1;
        // Cell size in metres is the LFM mesh divided by the fraction.
        info.setCellInfo(llx, lly, nx, ny, (float) (LFM_MESH_METERS / fraction));
        info.setDataUnits(units);
        if (timeWindow != null)
            info.setGridTimes(timeWindow.getStartDate(), timeWindow.getEndDate());
        return info;
    }

    @Override
    public ICoordinateConversion clone()
    {
        // Only the fraction is passed to the new instance.
        return new HrapConversion(getFraction());
    }
}
