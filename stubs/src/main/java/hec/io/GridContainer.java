package hec.io;

import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;

/**
 * Stand-in for the DSS library's grid record: a grid's header and values. Written from this
 * project's callers.
 */
public class GridContainer extends DataContainer
{
	public GridData gridData;

	public GridData getGridData()
	{
		return gridData;
	}

	public GridInfo getGridInfo()
	{
		return gridData == null ? null : gridData.getGridInfo();
	}
}
