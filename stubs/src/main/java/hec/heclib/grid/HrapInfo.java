package hec.heclib.grid;

/**
 * Stand-in for the DSS library's header of an HRAP grid: a grid header of type
 * {@link GridInfo#HRAP_GRID_TYPE} whose cells count in the HRAP plane. Written from this project's
 * callers.
 */
public class HrapInfo extends GridInfo
{
	public HrapInfo()
	{
		super(HRAP_GRID_TYPE);
	}

	public HrapInfo(HrapInfo source)
	{
		super(HRAP_GRID_TYPE);
		setCellInfo(source.getLowerLeftCellX(), source.getLowerLeftCellY(), source.getNumberOfCellsX(),
				source.getNumberOfCellsY(), source.getCellSize());
		setDataUnits(source.getDataUnits());
		setDataType(source.getDataType());
		setDataSource(source.getDataSource());
		setDataInfo(source.getMaxDataValue(), source.getMinDataValue(), source.getNodataValue());
		setGridTimes(source.getStartTime(), source.getEndTime());
		setCompressionMethod(source.getCompressionMethod());
	}
}
