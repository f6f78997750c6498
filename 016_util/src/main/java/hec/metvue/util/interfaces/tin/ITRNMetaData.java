package hec.metvue.util.interfaces.tin;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.BoundingBox;

import java.awt.Point;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Metadata of a regular grid: its extent and cell sizes in storage coordinates, its size in
 * cells and its missing-value markers.
 */
public interface ITRNMetaData extends ITINMetaData
{
    BoundingBox getXYRange();

    BoundingBox getXYRangeAvailable();

    double getXIncrement();

    double getYIncrement();

    int getNumberOfColumns();

    int getNumberOfRows();

    /**
     * Column and row of the lower left cell of the stored sub-grid within the full grid.
     */
    Point getSubgridIndexLowerLeft();

    /**
     * Missing and out-of-bounds cells use separate markers, so a cell off the grid can be told
     * from one with no data.
     */
    double getMissingValue();

    double getOutOfBoundsValue();

    /**
     * cancel is an AtomicBoolean so that another thread can set it while the grid is being built.
     */
    ITRNGrid createTINGridFromMetaData(boolean addTriangles, boolean includeLatLons, ITINGrid tinGrid,
            AtomicBoolean cancel) throws Exception;

    /**
     * Aligns the column and row counts with the extent and increments.
     */
    void updateColumnAndRowCounts();

    /**
     * Index in the point list of the grid node nearest the given storage position, or -1 off the grid.
     */
    int gridValToIdx(IXYPoint xy) throws Exception;

    /**
     * Storage position of the grid node at the given index, written into the given point (or a new one).
     */
    IXYPoint idxToGridVal(int idx, IXYPoint gridVal) throws Exception;
}
