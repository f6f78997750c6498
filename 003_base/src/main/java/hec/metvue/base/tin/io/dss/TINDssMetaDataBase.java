/*
 * Holds the metadata of a regular grid read from DSS and exposes it through the ITRNMetaData
 * interface, built on a GridInfo and a DssDataObject. The constructor takes the column and row
 * counts and lower-left cell offsets from the GridInfo, so each cell centre lies at (offset +
 * index + 0.5) times the cell size. Derived values (XY range, lat/lon range, Z range, start and
 * end times) are computed lazily into fields and reused until a field is set back to null.
 * createTINGridFromMetaData turns this metadata into a grid of TIN points, either reusing an
 * existing grid or building a new one. adjustMetadataForRectangleConstraint and
 * updateColumnAndRowCounts reshape the grid window and clear the caches that depend on it.
 */
package hec.metvue.base.tin.io.dss;

import hec.heclib.grid.GridInfo;
import hec.metvue.base.tin.primitives.TriangulatedRegularGrid;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.GageInfo;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.DoubleRange;
import hec.metvue.util.util.DssDataObject;

import java.awt.Point;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * This class only knows about DSS meta data elements and needs to be extended
 * to add other elements.
 *
 */
public abstract class TINDssMetaDataBase implements ITRNMetaData
{

	/**
	 * Static, so it is shared by every instance in the JVM; the first failed reuse in
	 * createTINGridFromMetaData clears it, so that warning is logged once per session.
	 */
	private static boolean logWarning = true;

	/**
	 * Pattern used to parse the start and end time strings held by the GridInfo, in the
	 * data-encoding time zone.
	 */
	private static final String dateFormatPattern = "dd MMMM yyyy, HH:mm";
	protected DssDataObject _dssDataObject = null;
	protected GridInfo _gridInfo = null;               // need to know the grid metadata
	protected Date _startTime = null;
	protected Date _endTime = null;
	protected TimeZone _timezoneOfDataEncoding = null;
	protected int _numpnt;
	protected int _numtri = 0;
	protected ITINGrid.GridType _gridType = ITINGrid.GridType.RegularXYGrid;
	/**
	 * The full extent of cell centres captured at construction; it stays fixed while xyRange is
	 * narrowed by constraints.
	 */
	private BoundingBox xyRangeAvailable = null;
	/**
	 * Current window of cell centres; null means getXYRange will rebuild it from the offsets,
	 * counts and cell size.
	 */
	private BoundingBox xyRange = null;
	/**
	 * Lazily converted from xyRangeAvailable by getLatLonRangeAvailable.
	 */
	private LatLonBox latLonRangeAvailable = null;
	/**
	 * Lazily converted from the corners of xyRange; set back to null when the window changes.
	 */
	private LatLonBox latLonRange = null;
	protected int _numberOfColumns;
	protected int _numberOfRows;
	/**
	 * Final and updated with setLocation, so a Point returned by getSubgridIndexLowerLeft keeps
	 * seeing later changes.
	 */
	private final Point subgridIndexLowerLeft = new Point(0, 0);
	protected int _rowOffset;
	protected int _columnOffset;
	protected DoubleRange _zRange = null;
	/**
	 * The data object given at construction; getStorageObject falls back to it when _dssDataObject
	 * is null.
	 */
	protected final DssDataObject _originalDssDataObject;
  protected String _zUnitsOriginal = null;
	protected String _title = null;
	protected Class _tinProviderClass = null;
  
  /**
   * setGageTypeMappings does not replace this list, and getGageTypeCount reports 0 regardless of
   * its contents.
   */
  private final List<GageInfo> gageTypeMappings = new ArrayList<GageInfo>();

  /**
   * Counts and offsets are set before getXYRange runs, because that method builds the range from
   * them. Example: offsets 10 and 20, 5 columns, 4 rows, cell size 2000 give an x range of 21000
   * to 29000 and a y range of 41000 to 47000. The time zone is stored before the time getters run
   * because they parse in that zone.
   */
  public TINDssMetaDataBase(DssDataObject dataObject, GridInfo gridInfo, TimeZone timeZoneOfDataEncoding)
	{
		_dssDataObject = dataObject;
    _originalDssDataObject = _dssDataObject;
		_gridInfo = gridInfo;                 // need to know the grid metadata
    _zUnitsOriginal = _gridInfo.getDataUnits();

		_numberOfColumns = _gridInfo.getNumberOfCellsX();
		_numberOfRows = _gridInfo.getNumberOfCellsY();

		_columnOffset = _gridInfo.getLowerLeftCellX();
		_rowOffset = _gridInfo.getLowerLeftCellY();
		_numpnt = _numberOfColumns * _numberOfRows;

		_timezoneOfDataEncoding = timeZoneOfDataEncoding;
		BoundingBox xyRange = getXYRange();
		// A separate copy, so that later in-place edits of xyRange do not move the available
		// extent.
		xyRangeAvailable = new BoundingBox(xyRange);
		getImageBegTime();  // call to set the _dssDataObject start time
		getImageEndTime();  // call to set the _dssDataObject end time

	}

	/**
	 * Builds fresh DssDataObject instances from file name, path and time zone. If the source's
	 * current and original data objects are the same instance, the copy keeps them as one shared
	 * instance. Start and end times are not copied and are parsed again from the copied GridInfo
	 * on first use. Reading getZRange forces the source to compute its Z range first.
	 */
	public TINDssMetaDataBase(TINDssMetaDataBase source)
	{
		if (source._dssDataObject != null)
		{
			this._dssDataObject = new DssDataObject(source._dssDataObject.getDssFileName(), source._dssDataObject.getDssPath(), source._dssDataObject.getTimezoneForPath());
		}
    if (source._dssDataObject == source._originalDssDataObject)
    {
      this._originalDssDataObject = this._dssDataObject;
    }
    else
    {
      this._originalDssDataObject = new DssDataObject(source._originalDssDataObject.getDssFileName(), source._originalDssDataObject.getDssPath(), source._originalDssDataObject.getTimezoneForPath());
    }
		this._gridInfo = GridInfo.copy(source._gridInfo);
    this._zUnitsOriginal = source.getZUnitsOriginal();
		this._timezoneOfDataEncoding = source._timezoneOfDataEncoding;
		this._numtri = source.getNumtri();
		this._gridType = source.getGridType();
		this.xyRangeAvailable = source.xyRangeAvailable == null ? null : new BoundingBox(source.xyRangeAvailable);
		this.xyRange = source.xyRange == null ? null : new BoundingBox(source.xyRange);
		this.latLonRangeAvailable = source.latLonRangeAvailable == null ? null : new LatLonBox(source.latLonRangeAvailable);
		this.latLonRange = source.latLonRange == null ? null : new LatLonBox(source.latLonRange);
		this._numberOfColumns = source.getNumberOfColumns();
		this._numberOfRows = source.getNumberOfRows();
		this.subgridIndexLowerLeft.setLocation(source.subgridIndexLowerLeft);
		this._columnOffset = source.getColumnOffset();
		this._rowOffset = source.getRowOffset();
		this._zRange = new DoubleRange(source.getZRange());
		this._title = source.getTitle();
    this._tinProviderClass = source._tinProviderClass;
	}

  @Override
  public Class getTINProviderClass()
  {
    return _tinProviderClass;
  }

  @Override
  public void setTINProviderClass(Class tinProviderClass)
  {
    _tinProviderClass = tinProviderClass;
  }

	@Override
	public abstract TINDssMetaDataBase clone();

	/**
	 * Returns false and changes nothing unless the other metadata is an ITRNMetaData. The times go
	 * through the setters, which also rewrite the GridInfo times and the data object dates. From
	 * another TINDssMetaDataBase the GridInfo is copied, the data object reference is shared, and
	 * the offsets are taken directly. For any other implementation the offsets and counts are
	 * derived from the copied XY range and then written into the GridInfo.
	 */
	@Override
	public boolean copyMetaData(ITINMetaData otherMetaData)
	{
		boolean result = false;
		if (otherMetaData instanceof ITRNMetaData)
		{
			ITRNMetaData other = (ITRNMetaData) otherMetaData;
      this._zUnitsOriginal = other.getZUnitsOriginal();
			this.setImageBegTime(new Date(otherMetaData.getImageBegTime().getTime()));
			this.setImageEndTime(new Date(otherMetaData.getImageEndTime().getTime()));
			this.setTimezoneOfDataEncoding(otherMetaData.getTimezoneOfDataEncoding());
			this._numpnt = other.getNumpnt();
			this._numtri = other.getNumtri();
			this._gridType = other.getGridType();
			this.xyRangeAvailable = other.getXYRangeAvailable() == null ? null : new BoundingBox(other.getXYRangeAvailable());
			this.xyRange = other.getXYRange() == null ? null : new BoundingBox(other.getXYRange());
			this.latLonRange = other.getLatLonRange() == null ? null : new LatLonBox(other.getLatLonRange());
			this._numberOfColumns = other.getNumberOfColumns();
			this._numberOfRows = other.getNumberOfRows();
			this.subgridIndexLowerLeft.setLocation(other.getSubgridIndexLowerLeft());
			this._zRange = new DoubleRange(other.getZRange());
			this._title = other.getTitle();
      this._tinProviderClass = other.getTINProviderClass();
			if (otherMetaData instanceof TINDssMetaDataBase)
			{
				TINDssMetaDataBase otherDss = (TINDssMetaDataBase) otherMetaData;
				this._gridInfo = GridInfo.copy(otherDss._gridInfo);
				this._dssDataObject = otherDss._dssDataObject;
				this._columnOffset = otherDss.getColumnOffset();
				this._rowOffset = otherDss.getRowOffset();
				this.latLonRangeAvailable = otherDss.latLonRangeAvailable == null ? null : new LatLonBox(otherDss.latLonRangeAvailable);
			}
			else
			{
				updateColumnAndRowCounts();
				updateGridInfo();
			}
			result = true;
		}

		return result;
	}

	/**
	 * Pushes the current times, cell window and Z range into the GridInfo. A NaN bound is replaced
	 * by -Float.MAX_VALUE, and setDataInfo receives the maximum first, then the minimum.
	 */
	void updateGridInfo()
	{
		_gridInfo.setGridTimes(new Date(getImageBegTime().getTime()), new Date(getImageEndTime().getTime()));
		_gridInfo.setCellInfo(getColumnOffset(), getRowOffset(), getNumberOfColumns(), getNumberOfRows(), _gridInfo.getCellSize());
		float min = Double.isNaN(getZRange().getMin()) ? -Float.MAX_VALUE : (float) getZRange().getMin();
		float max = Double.isNaN(getZRange().getMax()) ? -Float.MAX_VALUE : (float) getZRange().getMax();
		_gridInfo.setDataInfo(max, min, -Float.MAX_VALUE);
	}

	@Override
	public BoundingBox getXYRangeAvailable()
	{
		return xyRangeAvailable;
	}

	/**
	 * The range spans the first and last cell centres, not the outer cell edges. The returned box
	 * is the cached instance, so an in-place edit by a caller changes this metadata;
	 * adjustMetadataForRectangleConstraint relies on this.
	 */
	@Override
	public BoundingBox getXYRange()
	{
		if (xyRange == null)
		{
			XYPoint startPt = new XYPoint((getColumnOffset() + 0.5) * getXIncrement(), (getRowOffset() + 0.5) * getYIncrement());
			XYPoint endPt = new XYPoint((getColumnOffset() + getNumberOfColumns() - 0.5) * getXIncrement(), (getRowOffset() + getNumberOfRows() - 0.5) * getYIncrement());
			xyRange = new BoundingBox(startPt, endPt);
		}
		return xyRange;
	}

	/**
	 * Both increments come from the single GridInfo cell size, so cells are square.
	 */
	@Override
	public double getXIncrement()
	{
		return _gridInfo.getCellSize();
	}

	@Override
	public double getYIncrement()
	{
		return _gridInfo.getCellSize();
	}

	/**
	 * The missing and out-of-bounds values are the same GridInfo nodata value.
	 */
	@Override
	public double getMissingValue()
	{
		return GridInfo.getGridNodataValue();
	}

	@Override
	public double getOutOfBoundsValue()
	{
		return GridInfo.getGridNodataValue();
	}

	@Override
	public int getNumberOfColumns()
	{
		return _numberOfColumns;
	}

	@Override
	public int getNumberOfRows()
	{
		return _numberOfRows;
	}

	public int getColumnOffset()
	{
		return _columnOffset;
	}

	public int getRowOffset()
	{
		return _rowOffset;
	}

	/**
	 * Inverse of getXYRange. Adding half the sign before casting makes the truncation toward zero
	 * land on the cell index. Example: min x 21000 and cell size 2000 give (int)(0.5 +
	 * 20999.5/2000) = (int)10.99975 = 10; min x -19000 gives (int)(-0.5 - 9.50025) = -10. With max
	 * x 29000 the column count is (int)(1.5 + 7999.5/2000) = 5. The cache is then cleared so the
	 * range is rebuilt on the snapped cell centres.
	 */
	@Override
	public void updateColumnAndRowCounts()
	{
		//TODO: What about odd cell count between min and max?
		//TODO: What about minimum at or less than .5 off the row or column boundary?
		//TODO: If min or max is outside the available XY range
		_columnOffset = (int) (.5 * Math.signum(getXYRange().min().getX()) + ((getXYRange().min().getX() - 0.5) / getXIncrement()));
		_rowOffset = (int) (.5 * Math.signum(getXYRange().min().getY()) + ((getXYRange().min().getY() - 0.5) / getYIncrement()));
		_numberOfColumns = (int) (1.5 + (getXYRange().max().getX() - getXYRange().min().getX() - 0.5) / getXIncrement());
		_numberOfRows = (int) (1.5 + (getXYRange().max().getY() - getXYRange().min().getY() - 0.5) / getYIncrement());
		xyRange = null;
	}

	/**
	 * Measures from the first cell centre and truncates, giving a row-major index with row 0 at
	 * the minimum y. Example: min centre (21000, 41000), cell 2000, 5 columns; the point (25500,
	 * 43000) gives column 2 and row 1, so index 7. Because the cast truncates toward zero, an
	 * offset between -1 and 0 still maps to cell 0. Returns -1 outside the window.
	 */
	@Override
	public int gridValToIdx(IXYPoint proposedXY) throws Exception
	{
		int i;
		BoundingBox totRangeNoOffset = getXYRange();
		double xoffno = (proposedXY.getX() - totRangeNoOffset.min().getX()) / getXIncrement();   // new position relative to lower left
		double yoffno = (proposedXY.getY() - totRangeNoOffset.min().getY()) / getYIncrement();
		int xrectBox = (int) (xoffno);
		int yrectBox = (int) (yoffno);

		//check if we are out of grid range
		if ((xrectBox < 0) || (yrectBox < 0) || (xrectBox > getNumberOfColumns() - 1) || (yrectBox > getNumberOfRows() - 1))
		{
			return -1;
		}

		i = (yrectBox * getNumberOfColumns() + xrectBox);
		//check if we are out of grid range
		return (i >= getNumpnt()) ? -1 : i;

	}

	/**
	 * Reverse of gridValToIdx; proposedXY is filled and returned when it is non-null, so callers
	 * can avoid an allocation. Example: index 7 with 5 columns, offsets 10 and 20, cell 2000 gives
	 * column 2 and row 1, so the point (25000, 43000).
	 */
	@Override
	public IXYPoint idxToGridVal(int i, IXYPoint proposedXY) throws Exception
	{
		if ((i < 0) || (i > getNumpnt()))
		{
			throw new Exception("array index " + Integer.toString(i) + " is out of range for this grid ");
		}

		IXYPoint retGv = proposedXY == null ? new XYPoint() : proposedXY;

		double gvxo = getColumnOffset() + .5 + (i % getNumberOfColumns());
		double gvyo = getRowOffset() + .5 + (i / getNumberOfColumns());
		double gvx = gvxo * getXIncrement();
		double gvy = gvyo * getYIncrement();

		retGv.setX(gvx);
		retGv.setY(gvy);
		return retGv;

	}

	/**
	 * An existing grid whose type or dimensions do not match is dropped and a new one is built. If
	 * the dimensions match but the XY range differs beyond 1e-6, or the first or last point
	 * differs at 6 decimals, the existing points are kept and only their longitude and latitude
	 * are rewritten. Otherwise the grid is reused as is. In every returned case the grid takes
	 * this metadata and its Z units.
	 */
	@Override
	public ITRNGrid createTINGridFromMetaData(boolean includeTriangles, boolean includeLatsAndLongs, ITINGrid existingTINGrid, AtomicBoolean stopLoadAndBuild) throws Exception
	{
		ITRNGrid retTINGrid;
		boolean needToLoadIndices = false;
		if (!(existingTINGrid instanceof ITRNGrid)
						|| ((ITRNGrid) existingTINGrid).getNumberOfColumns() != getNumberOfColumns()
						|| ((ITRNGrid) existingTINGrid).getNumberOfRows() != getNumberOfRows())
		{
			existingTINGrid = null;
		}
		else
		{
			// the column and row counts match
			if (!(existingTINGrid.getTINMetaData() instanceof ITRNMetaData)
							|| !((ITRNMetaData) existingTINGrid.getTINMetaData()).getXYRange().equals(this.getXYRange(), 1e-06))
			{
				needToLoadIndices = true;
			}
			else
			{
				// the XY ranges match, so compare the first and last points
				IXYPoint existingXYMin = existingTINGrid.getTinPoints().get(0).getXY(existingTINGrid.getTINMetaData().getStorageToLLConverter());
				IXYPoint existingXYMax = existingTINGrid.getTinPoints().get(existingTINGrid.getTinPoints().size() - 1).getXY(existingTINGrid.getTINMetaData().getStorageToLLConverter());
				if (!this.getXYRange().min().isPointEqual(existingXYMin, 6) || !this.getXYRange().max().isPointEqual(existingXYMax, 6))
				{
					needToLoadIndices = true;
				}
			}
		}
		if (existingTINGrid == null)
		{
			retTINGrid = createNewTINGrid(includeTriangles, includeLatsAndLongs, stopLoadAndBuild);
		}
		else
		{
			retTINGrid = (ITRNGrid) existingTINGrid;
			if (needToLoadIndices)
			{
				ILatLonPoint llPoint = null;
				IXYPoint xyPoint = new XYPoint();
				
				// Walks the cell centres row by row from the minimum corner, converting each one
				// to lat/lon and finding its point by index.
				for (int onRow = 0; onRow < retTINGrid.getNumberOfRows(); onRow++)
				{
					double y = getXYRange().min().getY() + (getYIncrement() * onRow);
					for (int onCol = 0; onCol < retTINGrid.getNumberOfColumns(); onCol++)
					{
						double x = getXYRange().min().getX() + (getXIncrement() * onCol);
						xyPoint.setXY(x, y);
						// After the first call the same lat/lon object is reused for every cell.
						llPoint = xyPoint.getLatLon(getStorageToLLConverter(), llPoint);
						int indexOfXYPoint = gridValToIdx( xyPoint);
						// A cell that cannot be indexed means the existing grid cannot be matched,
						// so a new grid is built instead.
						if (indexOfXYPoint < 0)
						{
							if (logWarning)
							{
								logWarning = false;
								Logger.getLogger(getClass().getName()).log(Level.WARNING,
												"The expectation to use the existing TIN grid failed unexpectedly when the grid index failed to compute.\r\n"
												+ "This error may occur again but will not be logged during this session.\r\n"
												+ "A new TIN grid will be allocated but the application performance will suffer and it is advised to submit a request for support to fix the issue.");
							}
							return createNewTINGrid(includeTriangles, includeLatsAndLongs, stopLoadAndBuild);
						}
						ITINPoint tinPoint = retTINGrid.getTinPoints().get(indexOfXYPoint);
						tinPoint.setLonLat(llPoint.getLon(), llPoint.getLat());

					}
				}
			}
		}
		retTINGrid.setGridZUnits(getZUnits());
		retTINGrid.setTINMetaData(this);

		return retTINGrid;
	}

	/**
	 * Points are added row by row from the lower-left cell centre, each converted to lat/lon, with
	 * Z set to NaN, status OutOfBounds and type 0. The stop flag is checked once per row and
	 * returns null when it is set. A null flag is replaced by a new, unset one so the loop can
	 * still test it.
	 */
	private ITRNGrid createNewTINGrid(boolean includeTriangles, boolean includeLatsAndLongs, AtomicBoolean stopLoadAndBuild) throws Exception
	{
		ITRNGrid result;
		//Initialize the TIN points
		if (stopLoadAndBuild == null)
		{
			stopLoadAndBuild = new AtomicBoolean();
		}
		ArrayList<ITINPoint> points = new ArrayList<ITINPoint>(getNumberOfColumns() * getNumberOfRows());
		ICoordinateConversion conversion = getStorageToLLConverter();
		double xStart = getXYRange().min().getX();
		double yStart = getXYRange().min().getY();
		double xInc = getXIncrement();
		double yInc = getYIncrement();
		for (int yCounter = getRowOffset(); yCounter < getRowOffset() + getNumberOfRows(); yCounter++)
		{
			if (stopLoadAndBuild.get())
			{
				return null;
			}
			int relativeYCounter = yCounter - getRowOffset();
			for (int xCounter = getColumnOffset(); xCounter < getColumnOffset() + getNumberOfColumns(); xCounter++)
			{
				int relativeXCounter = xCounter - getColumnOffset();
				ITINPoint point = new TINPoint();
				conversion.XYToLL(xStart + xInc * relativeXCounter, yStart + yInc * relativeYCounter, point);
				point.setZ(Double.NaN);
				point.setPointStatus(ITINPoint.POINTSTATUS.OutOfBounds);
				point.setPointType((short) 0);
				points.add(point);
			}
		}
		result = (ITRNGrid) createTINGrid();
		result.setTINMetaData(this);
		result.setTinPoints(points, getNumberOfColumns(), getNumberOfRows(), includeTriangles, includeLatsAndLongs, conversion);
		result.setGridZUnits(getZUnits());

		return result;
	}

	/**
	 * Always the product of the counts, so the _numpnt field and setNumpnt have no effect on it.
	 */
	@Override
	public int getNumpnt()
	{
		return (getNumberOfColumns() * getNumberOfRows());
	}

	@Override
	public void setNumpnt(int i)
	{
	}

	@Override
	public int getNumtri()
	{
		return _numtri;
	}

	@Override
	public void setNumtri(int i)
	{
		_numtri = i;
	}

	/**
	 * Built from the storage-to-lat/lon conversion of the two XY corners only;
	 * getLatLonRangeAvailable instead asks the box for its min/max box in lat/lon. The same
	 * lat/lon object is reused for the second corner.
	 */
	@Override
	public LatLonBox getLatLonRange()
	{
		if (latLonRange == null)
		{
			ICoordinateConversion coordinateConversion = getStorageToLLConverter();
			BoundingBox xyRange = getXYRange();
			latLonRange = new LatLonBox();
			ILatLonPoint tempLatLon = xyRange.min().getLatLon(coordinateConversion);
			latLonRange.min().setLonLat(tempLatLon.getLon(), tempLatLon.getLat());
			tempLatLon = xyRange.max().getLatLon(coordinateConversion, tempLatLon);
			latLonRange.max().setLonLat(tempLatLon.getLon(), tempLatLon.getLat());
		}
		return latLonRange;
	}

	/**
	 * Stays null, and is retried on the next call, while the available range or the converter is
	 * missing.
	 */
	public LatLonBox getLatLonRangeAvailable()
	{
		if (latLonRangeAvailable == null && xyRangeAvailable != null && getStorageToLLConverter() != null)
		{
			latLonRangeAvailable = xyRangeAvailable.getMinMaxBoxLLFromGivenCoordSystem(true, getStorageToLLConverter());
		}
		return latLonRangeAvailable;
	}

	/**
	 * Taken from the GridInfo on first use; the returned range is the cached, mutable instance
	 * that updateMetaDataFromGrid edits in place.
	 */
	@Override
	public DoubleRange getZRange()
	{
		if (_zRange == null)
		{
			_zRange = new DoubleRange(_gridInfo.getMinDataValue(), _gridInfo.getMaxDataValue());
		}
		return _zRange;
	}

	/**
	 * A null zone falls back to DssDataObject.DefaultDSSImageTimezone.
	 */
	@Override
	public TimeZone getTimezoneOfDataEncoding()
	{
		if (_timezoneOfDataEncoding == null)
		{
			return DssDataObject.DefaultDSSImageTimezone;
		}
		else
		{
			return _timezoneOfDataEncoding;
		}
	}

	@Override
	public void setTimezoneOfDataEncoding(TimeZone timezone)
	{
		_timezoneOfDataEncoding = timezone;
	}

	/**
	 * Parsed once from the GridInfo start string and clamped so it never comes after a known end
	 * time, then pushed into the data object. If parsing fails, the end time is used when known;
	 * otherwise null is returned. The failure is logged only at FINEST.
	 */
	@Override
	public Date getImageBegTime()
	{
		try
		{
			if (_startTime == null)
			{
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
				sdf.setTimeZone(getTimezoneOfDataEncoding());
				_startTime = sdf.parse(_gridInfo.getStartTime());
				if (_endTime != null && _startTime.after(_endTime))
				{
					_startTime.setTime(_endTime.getTime());
				}
				if (_dssDataObject != null)
				{
					_dssDataObject.setMetadataStartDate(_startTime);
				}
			}
		}
		catch (Exception ex)
		{
			if (_endTime != null)
			{
				_startTime = new Date(_endTime.getTime());
				if (_dssDataObject != null)
				{
					_dssDataObject.setMetadataStartDate(_startTime);
				}
			}
			Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
		}
		return _startTime;

	}

	/**
	 * dt must not be null. The call to getImageEndTime may parse the end time at this point, and
	 * that parse is clamped to be no earlier than the new start.
	 */
	@Override
	public void setImageBegTime(Date dt)
	{
		_startTime = new Date(dt.getTime());
		_gridInfo.setGridTimes(new Date(getImageBegTime().getTime()), new Date(getImageEndTime().getTime()));
		if (_dssDataObject != null)
		{
			_dssDataObject.setMetadataStartDate(_startTime);
		}
	}

	/**
	 * Mirrors getImageBegTime: parsed once, clamped to be no earlier than a known start, with the
	 * start used as the fallback when parsing fails.
	 */
	@Override
	public Date getImageEndTime()
	{
		try
		{
			if (_endTime == null)
			{
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
				sdf.setTimeZone(getTimezoneOfDataEncoding());
				_endTime = sdf.parse(_gridInfo.getEndTime());
				if (_startTime != null && _endTime.before(_startTime))
				{
					_endTime.setTime(_startTime.getTime());
				}
				if (_dssDataObject != null)
				{
					_dssDataObject.setMetadataEndDate(_endTime);
				}
			}
		}
		catch (Exception ex)
		{
			if (_startTime != null)
			{
				_endTime = new Date(_startTime.getTime());
				if (_dssDataObject != null)
				{
					_dssDataObject.setMetadataEndDate(_endTime);
				}
			}
			Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
		}

		return _endTime;
	}

	/**
	 * dt must not be null. Both GridInfo times are rewritten, and this may trigger the first parse
	 * of the start time.
	 */
	@Override
	public void setImageEndTime(Date dt)
	{

		_endTime = new Date(dt.getTime());
		_gridInfo.setGridTimes(new Date(getImageBegTime().getTime()), new Date(getImageEndTime().getTime()));
		if (_dssDataObject != null)
		{
			_dssDataObject.setMetadataEndDate(_endTime);
		}

	}

	/**
	 * Returns the third part of the DSS path. Any exception, including a null data object, yields
	 * null.
	 */
	@Override
	public String getDataType()
	{
		String[] str;
		try
		{
			str = DssDataObject.splitPath(_dssDataObject.getDssPath());
			return str[2];
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	@Override
	public void setDataType(String dataType)
	{
	}

	/**
	 * The current units live in the GridInfo, apart from _zUnitsOriginal, which records the units
	 * seen at construction.
	 */
	@Override
	public String getZUnits()
	{
		return _gridInfo.getDataUnits();
	}

	@Override
	public void setZUnits(String zUnits)
	{
		_gridInfo.setDataUnits(zUnits);
  }

  @Override
  public String getZUnitsOriginal()
  {
    return _zUnitsOriginal;
  }

  public void setZUnitsOriginal(String zUnits)
  {
    _zUnitsOriginal = zUnits;
  }

	/**
	 * Fixed value; the matching setter ignores its argument.
	 */
	@Override
	public String getDataOrigin()
	{
		return "UNKNOWN";
	}

	@Override
	public void setDataOrigin(String s)
	{
	}

	@Override
	public ITINMetaData.DATATYPECODE getDataTypeCode()
	{
		return ITINMetaData.DATATYPECODE.UnknownDataType;
	}

	@Override
	public void setDataTypeCode(ITINMetaData.DATATYPECODE dataTypeCode)
	{
		//ignored
	}

	public void setDataTypeCode(int dataTypeCode)
	{
		//ignored
	}

	/**
	 * The effective gage distance. This implementation always returns -1,
	 * meaning the effective gage distance is not set.
	 *
	 * @return Effective gage distance
	 */
	@Override
	public double getEffectiveGageDistance()
	{
		return -1d;
	}

	public void setEffectiveGageDistance(double dist)
	{
		//ignored
	}

	/**
	 * With no title set, the description of a fresh copy of the storage object is used.
	 */
	@Override
	public String getTitle()
	{
		if (_title == null)
		{
			return getStorageObject().toString();
		}
		else
		{
			return _title;
		}
	}

	@Override
	public void setTitle(String _title)
	{
		this._title = _title;
	}


	@Override
	public int getGageTypeCount()
	{
		return 0;
	}

	public void setGageTypeCount(int i)
	{
	}

	@Override
	public java.util.List<GageInfo> getGageTypeMappings()
	{
		return gageTypeMappings;
	}

  @Override
  public void setGageTypeMappings(List<GageInfo> gageTypeMappings)
  {
  }

  /**
   * Computes the grid hull and copies its lat/lon extent and Z range into this metadata's cached
   * objects in place, then derives the offsets and counts from the XY range.
   */
  @Override
  public void updateMetaDataFromGrid(ITINGrid grid)
  {
    grid.computeHullExtent(true, false);
    grid.getTINMetaData().setNumpnt(grid.getTinPoints().size());
    grid.getTINMetaData().setNumtri(grid.getTriangles().size());
    getLatLonRange().min().setLon(grid.getHullExtentLL().min().getLon());
    getLatLonRange().min().setLat(grid.getHullExtentLL().min().getLat());
    getLatLonRange().max().setLon(grid.getHullExtentLL().max().getLon());
    getLatLonRange().max().setLat(grid.getHullExtentLL().max().getLat());
    getZRange().setMin(grid.getZRange().getMin());
    getZRange().setMax(grid.getZRange().getMax());
    updateColumnAndRowCounts();
  }

  /**
   * A String is wrapped in a new DssDataObject; any other value is cast, so an object of another
   * type throws ClassCastException.
   */
  @Override
	public void setStorageObject(Object storageObject)
	{
		if (storageObject instanceof String)
		{
			storageObject = new DssDataObject(storageObject.toString());
		}
		this._dssDataObject = (DssDataObject) storageObject;
	}

	/**
	 * @return a deep copy of the metadata storage location in DSS
	 */
	@Override
	public Object getStorageObject()
	{
    // Falls back to the data object from construction when no current one is set.
    if (_dssDataObject == null)
    {
      return new DssDataObject(_originalDssDataObject.getDssFileName(), _originalDssDataObject.getDssPath(), _originalDssDataObject.getTimezoneForPath());
    }
    else
    {
      return new DssDataObject(_dssDataObject.getDssFileName(), _dssDataObject.getDssPath(), _dssDataObject.getTimezoneForPath());
    }
	}

  @Override
	public ITINGrid.GridType getGridType()
	{
		return _gridType;
	}

	@Override
	public void setGridType(ITINGrid.GridType gridType)
	{
		this._gridType = gridType;
	}

	public abstract GridInfo getGridInfoCopy();

	/**
	 * Entries keep insertion order for display. Times are formatted in the requested zone. The
	 * version is shown in hex with a "0x" prefix, so 2 becomes "0x2". The location entry is left
	 * out when there is no data object.
	 */
	public Map<String, String> getMetadataDescription(TimeZone timeZoneToUse)
	{
		Map<String, String> valueMap = new LinkedHashMap<String, String>();
		if (_dssDataObject != null)
		{
			valueMap.put("Read/Write Location", _dssDataObject.toString());
		}
		valueMap.put("Title", getTitle());
		valueMap.put("Data Origin", getDataOrigin());
		valueMap.put("Version", '0' + "x" + Integer.toHexString(getMetaDataVersion()));
		valueMap.put("Data Type", getDataType());
		valueMap.put("Type Code", getDataTypeCode().toString());
		valueMap.put("X-Y Storage Units", getXYUnits());
		valueMap.put("Grid Type", getGridType().toString());
		DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HHmm z");
		dateFormat.setTimeZone(timeZoneToUse);
		valueMap.put("Start Time", dateFormat.format(this.getImageBegTime()));
		valueMap.put("End Time", dateFormat.format(this.getImageEndTime()));
		valueMap.put("Source Time Zone for Reading", this.getTimezoneOfDataEncoding().getDisplayName());
		valueMap.put("Longitude Range", Double.toString(this.getLatLonRange().min().getLon()) + " - " + Double.toString(this.getLatLonRange().max().getLon()));
		valueMap.put("Latitude Range", Double.toString(this.getLatLonRange().min().getLat()) + " - " + Double.toString(this.getLatLonRange().max().getLat()));
		valueMap.put("Z Range", Double.toString(this.getZRange().getMin()) + " - " + Double.toString(this.getZRange().getMax()) + " " + this.getZUnits());
		valueMap.put("Storage Converter", getStorageToLLConverter().toString());
		valueMap.put("Mesh Point Count", Integer.toString(this.getNumpnt()));
		valueMap.put("Mesh Triangle Count", Integer.toString(this.getNumtri()));
		valueMap.put("Effective Gage Distance", Double.toString(this.getEffectiveGageDistance()));

		return valueMap;
	}

	/**
	 * Grids built by createNewTINGrid come from here, so a subclass can override it to change the
	 * grid class.
	 */
	@Override
	public ITINGrid createTINGrid()
	{
		return new TriangulatedRegularGrid();
	}

	/**
	 * Converts the lat/lon rectangle to storage XY and snaps its edges to the cell lattice
	 * anchored at the available minimum. Example: cell 2000, available min x 21000, constraint x
	 * 24500 to 30500; both remainders are 1500. Outward snapping gives 23000 to 31000, inward
	 * gives 25000 to 29000. The snapped edges are clamped to the available range, then the subgrid
	 * offset and counts are derived. With 23000 to 31000 that is offset round(2000/2000) = 1 and
	 * count round(8000/2000) + 1 = 5.
	 */
	public void adjustMetadataForRectangleConstraint(LatLonBox constraintRectangle, boolean allRectangleIsNeeded)
	{
		if (constraintRectangle == null)
		{
			return;
		}
		BoundingBox constrainedAreaXY = constraintRectangle.getMinMaxBoxInGivenCoordSystem(allRectangleIsNeeded, true, getStorageToLLConverter(), null, null);
		// Remainders of each edge's distance from the available minimum, measured in cell sizes.
		double minColumnOffset = (constrainedAreaXY.min().getX() - getXYRangeAvailable().min().getX()) % getXIncrement();
		double maxColumnOffset = (constrainedAreaXY.max().getX() - getXYRangeAvailable().min().getX()) % getXIncrement();
		double minRowOffset = (constrainedAreaXY.min().getY() - getXYRangeAvailable().min().getY()) % getYIncrement();
		double maxRowOffset = (constrainedAreaXY.max().getY() - getXYRangeAvailable().min().getY()) % getYIncrement();
		// When the whole rectangle is needed, the edges are snapped outward. Otherwise they are
		// snapped inward, so that only cells fully inside are kept. A min edge that is already
		// aligned stays where it is.
		if (allRectangleIsNeeded)
		{
			constrainedAreaXY.min().setX(constrainedAreaXY.min().getX() - minColumnOffset);
			constrainedAreaXY.min().setY(constrainedAreaXY.min().getY() - minRowOffset);
			constrainedAreaXY.max().setX(constrainedAreaXY.max().getX() + (getXIncrement() - maxColumnOffset));
			constrainedAreaXY.max().setY(constrainedAreaXY.max().getY() + (getYIncrement() - maxRowOffset));
		}
		else
		{
			constrainedAreaXY.min().setX(constrainedAreaXY.min().getX() + (minColumnOffset == 0 ? 0 : getXIncrement() - minColumnOffset));
			constrainedAreaXY.min().setY(constrainedAreaXY.min().getY() + (minRowOffset == 0 ? 0 : getYIncrement() - minRowOffset));
			constrainedAreaXY.max().setX(constrainedAreaXY.max().getX() - maxColumnOffset);
			constrainedAreaXY.max().setY(constrainedAreaXY.max().getY() - maxRowOffset);
		}
		//Make sure the range is within the bounds of the available range
		if (constrainedAreaXY.min().getX() < getXYRangeAvailable().min().getX())
		{
			constrainedAreaXY.min().setX(getXYRangeAvailable().min().getX());
		}
		if (constrainedAreaXY.min().getY() < getXYRangeAvailable().min().getY())
		{
			constrainedAreaXY.min().setY(getXYRangeAvailable().min().getY());
		}
		if (constrainedAreaXY.max().getX() > getXYRangeAvailable().max().getX())
		{
			constrainedAreaXY.max().setX(getXYRangeAvailable().max().getX());
		}
		if (constrainedAreaXY.max().getY() > getXYRangeAvailable().max().getY())
		{
			constrainedAreaXY.max().setY(getXYRangeAvailable().max().getY());
		}
		// The subgrid offsets are counted in cells from the available minimum, while _columnOffset
		// and _rowOffset are absolute cell indexes.
		int constrainedGridColumnOffset = (int) Math.round((constrainedAreaXY.min().getX() - getXYRangeAvailable().min().getX()) / getXIncrement());
		int constrainedGridRowOffset = (int) Math.round((constrainedAreaXY.min().getY() - getXYRangeAvailable().min().getY()) / getYIncrement());
		int constrainedGridColumnCount = (int) Math.round((constrainedAreaXY.max().getX() - constrainedAreaXY.min().getX()) / getXIncrement()) + 1;
		int constrainedGridRowCount = (int) Math.round((constrainedAreaXY.max().getY() - constrainedAreaXY.min().getY()) / getYIncrement()) + 1;
		subgridIndexLowerLeft.setLocation(constrainedGridColumnOffset, constrainedGridRowOffset);
		_numberOfColumns = constrainedGridColumnCount;
		_numberOfRows = constrainedGridRowCount;
		// Edits the cached range in place, so getXYRange now returns the constrained window.
		getXYRange().min().setXY(constrainedAreaXY.min().getX(), constrainedAreaXY.min().getY());
		getXYRange().max().setXY(constrainedAreaXY.max().getX(), constrainedAreaXY.max().getY());
		// Clears the lat/lon cache so it is converted again from the new corners.
		latLonRange = null;

		// Derives the absolute offsets from the new range, recomputes the counts, and clears the
		// XY cache so it is rebuilt on the snapped cell centres.
		updateColumnAndRowCounts();
	}

	/**
	 * Returns the live Point, not a copy.
	 */
	@Override
	public Point getSubgridIndexLowerLeft()
	{
		return subgridIndexLowerLeft;
	}

	/**
	 * A null location is ignored; otherwise the coordinates are copied into the existing Point.
	 */
	public void setSubgridIndexLowerLeft(Point newLocation)
	{
		if(newLocation == null)
		{
			return;
		}
		this.subgridIndexLowerLeft.setLocation(newLocation);
	}
}
