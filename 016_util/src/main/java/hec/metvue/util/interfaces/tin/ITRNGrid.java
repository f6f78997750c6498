package hec.metvue.util.interfaces.tin;

import hec.metvue.util.conversion.ICoordinateConversion;

import java.util.List;

/**
 * A TIN whose points lie on a regular grid of columns and rows.
 */
public interface ITRNGrid extends ITINGrid
{
    /**
     * Together with getNumberOfRows, these are the counts that colRowToIdx indexes against.
     */
    int getNumberOfColumns();

    int getNumberOfRows();

    /**
     * Index in the point list of the point at the given column and row.
     */
    int colRowToIdx(int col, int row);

    /**
     * Sets the grid's column and row counts and then its points, given row by row.
     */
    void setTinPoints(List<ITINPoint> points, int columns, int rows, boolean createMesh, boolean createTriangles,
            ICoordinateConversion conversion) throws Exception;
}
