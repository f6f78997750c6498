package hec.heclib.grid;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Stand-in for the DSS library's grid header: the grid type, the cell window (lower-left cell,
 * counts and cell size), the data units, type, range and missing value, the time window and the
 * compression. Written from this project's callers.
 */
public class GridInfo implements Cloneable, java.io.Serializable
{
	/** Grid type of a grid with no known projection. */
	public static final int UNDEFINED_GRID_TYPE = 0;
	/** Grid type of an HRAP grid ({@link HrapInfo}); the project's ITinIo.ImageType.DSS_HRAP id. */
	public static final int HRAP_GRID_TYPE = 410;
	/** Grid type of an Albers equal-area grid ({@link AlbersInfo}), such as the SHG; the project's ITinIo.ImageType.DSS_SHG id. */
	public static final int ALBERS_GRID_TYPE = 420;

	/** Datum ids. */
	public static final int UNDEFINED_DATUM = 0;
	public static final int NAD27 = 1;
	public static final int NAD83 = 2;

	/** Compression ids. */
	public static final int NO_COMPRESSION = 0;
	public static final int ZLIB_DEFLATE = 1;

	/** Pattern of the start and end time texts; the times are wall-clock times. */
	public static final String TIME_PATTERN = "dd MMMM yyyy, HH:mm";

	protected int _gridType;
	private String _dataUnits = "";
	private int _dataType;
	private int _lowerLeftCellX;
	private int _lowerLeftCellY;
	private int _numberOfCellsX;
	private int _numberOfCellsY;
	private float _cellSize;
	private float _maxDataValue = -Float.MAX_VALUE;
	private float _minDataValue = -Float.MAX_VALUE;
	private float _nodataValue = getGridNodataValue();
	private String _startTime = "";
	private String _endTime = "";
	private int _compressionMethod = NO_COMPRESSION;
	private String _dataSource = "";

	public GridInfo()
	{
		this(UNDEFINED_GRID_TYPE);
	}

	protected GridInfo(int gridType)
	{
		_gridType = gridType;
	}

	/**
	 * A copy of the same class, or null for null.
	 */
	public static GridInfo copy(GridInfo source)
	{
		if (source == null)
		{
			return null;
		}
		try
		{
			return (GridInfo) source.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The value that marks a cell without data. */
	public static float getGridNodataValue()
	{
		return -Float.MAX_VALUE;
	}

	public static int getNad83()
	{
		return NAD83;
	}

	public static int getZlibDeflate()
	{
		return ZLIB_DEFLATE;
	}

	public int getGridType()
	{
		return _gridType;
	}

	public String getDataUnits()
	{
		return _dataUnits;
	}

	public void setDataUnits(String dataUnits)
	{
		_dataUnits = dataUnits == null ? "" : dataUnits;
	}

	public int getDataType()
	{
		return _dataType;
	}

	public void setDataType(int dataType)
	{
		_dataType = dataType;
	}

	public String getDataSource()
	{
		return _dataSource;
	}

	public void setDataSource(String dataSource)
	{
		_dataSource = dataSource;
	}

	public void setCellInfo(int lowerLeftCellX, int lowerLeftCellY, int numberOfCellsX, int numberOfCellsY,
			float cellSize)
	{
		_lowerLeftCellX = lowerLeftCellX;
		_lowerLeftCellY = lowerLeftCellY;
		_numberOfCellsX = numberOfCellsX;
		_numberOfCellsY = numberOfCellsY;
		_cellSize = cellSize;
	}

	public int getLowerLeftCellX()
	{
		return _lowerLeftCellX;
	}

	public int getLowerLeftCellY()
	{
		return _lowerLeftCellY;
	}

	public int getNumberOfCellsX()
	{
		return _numberOfCellsX;
	}

	public int getNumberOfCellsY()
	{
		return _numberOfCellsY;
	}

	public float getCellSize()
	{
		return _cellSize;
	}

	public void setDataInfo(float maxDataValue, float minDataValue, float nodataValue)
	{
		_maxDataValue = maxDataValue;
		_minDataValue = minDataValue;
		_nodataValue = nodataValue;
	}

	public float getMaxDataValue()
	{
		return _maxDataValue;
	}

	public float getMinDataValue()
	{
		return _minDataValue;
	}

	public float getNodataValue()
	{
		return _nodataValue;
	}

	/**
	 * Sets the time window from dates whose UTC fields are the wall-clock times.
	 */
	public void setGridTimes(Date start, Date end)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		_startTime = start == null ? "" : sdf.format(start);
		_endTime = end == null ? "" : sdf.format(end);
	}

	/**
	 * Sets the time window from texts in the pattern {@link #TIME_PATTERN}.
	 */
	public void setGridTimes(String start, String end)
	{
		_startTime = start == null ? "" : start;
		_endTime = end == null ? "" : end;
	}

	public String getStartTime()
	{
		return _startTime;
	}

	public String getEndTime()
	{
		return _endTime;
	}

	public int getCompressionMethod()
	{
		return _compressionMethod;
	}

	public void setCompressionMethod(int compressionMethod)
	{
		_compressionMethod = compressionMethod;
	}
}
