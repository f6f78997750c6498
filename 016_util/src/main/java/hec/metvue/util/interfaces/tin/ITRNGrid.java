package hec.metvue.util.interfaces.tin;

/**
 * A TIN whose points lie on a regular grid of columns and rows.
 */
public interface ITRNGrid extends ITINGrid
{
    int getNumberOfColumns();

    int getNumberOfRows();

    /**
     * Index in the point list of the point at the given column and row.
     */
    int colRowToIdx(int col, int row);
}
