package hec.heclib.grid;

/**
 * Stand-in for the DSS library's grid values: one float per cell, row by row from the lower-left
 * cell, with the header that places them. Written from this project's callers.
 */
public class GridData implements java.io.Serializable
{
	private final float[] _data;
	private final GridInfo _gridInfo;

	public GridData(float[] data, GridInfo gridInfo)
	{
		_data = data;
		_gridInfo = gridInfo;
	}

	public float[] getData()
	{
		return _data;
	}

	public GridInfo getGridInfo()
	{
		return _gridInfo;
	}

	/**
	 * The value of the cell at absolute cell indexes (x, y), counted like the header's lower-left
	 * cell; cells outside the grid give the no-data value.
	 */
	public float getValueAt(int x, int y)
	{
		int col = x - _gridInfo.getLowerLeftCellX();
		int row = y - _gridInfo.getLowerLeftCellY();
		int nx = _gridInfo.getNumberOfCellsX();
		if (col < 0 || row < 0 || col >= nx || row >= _gridInfo.getNumberOfCellsY())
		{
			return GridInfo.getGridNodataValue();
		}
		int idx = row * nx + col;
		return idx < _data.length ? _data[idx] : GridInfo.getGridNodataValue();
	}
}
