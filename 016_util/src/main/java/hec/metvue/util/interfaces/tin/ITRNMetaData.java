package hec.metvue.util.interfaces.tin;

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

    double getMissingValue();

    double getOutOfBoundsValue();

    ITRNGrid createTINGridFromMetaData(boolean addTriangles, boolean includeLatLons, ITINGrid tinGrid,
            AtomicBoolean cancel) throws Exception;
}
