package hec.metvue.base.tin.io;

import hec.heclib.grid.GridInfo;
import hec.metvue.base.tin.TinI18n;
import ucar.unidata.io.RandomAccessFile;
import hec.metvue.base.tin.primitives.TriangulatedRegularGrid;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.StorageToLatLonConverter;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.interfaces.tin.ITinIo.ImageType;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.util.UnitNames;
import hec.metvue.util.util.CStringUtil;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.TriangulateException;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RainFileMetaData2 extends TinMetaDataBase implements ITRNMetaData
{

  private static boolean warnedIndexFailure = true;  // true until the failure
  // of gridValToIdx while reusing an existing grid has been logged; it is
  // logged only once per session.
  public static final double GRIDCELLCENTEROFFSET = 0.5;
  public static final int INTEGRAL = 0;
  public static final int FLOATING_POINT = 1;
  public static final int X_ORDER = 0;
  public static final int Y_ORDER = 1;
  public static final int UNSIGNED = 0;
  public static final int SIGNED = 1;
  // ----- member variables ---------------------------------------------------
  private short numDataBlocks;  //    should be 1
  private int dataBlockHeaderOffset;  //    offset into the file just past the header
  private long headerOffsetPosition;  // the position within the (already open) rain file to write the dataBlockHeaderOffset.
  private short dataElementType;  //    0 : integer, 1 : floating point
  private short dataElementSignedness;  //    0 : unsigned, 1 : signed
  private short dataElementLength;  //    1, 2, 4, or 8 (bytes)
  private float dataElementScaleFactor;  //    Ignored for floating point types
  private BoundingBox xyRangeOriginal = null;  // xy range as read, before any constraint
  private BoundingBox xyRange = new BoundingBox();
  private double xIncrement;
  private double yIncrement;
  private short dataElementOrder;  //    0: elements along X are packed together
  //            then moving to next row,  1: elements along Y
  //            are grouped together moving along X direction.
  private double missingValue;  //      used for empty grid cells
  private double outOfBoundsValue;  //  used for cells inside TIN but no data

  //the following are not stored in file.  Used for calculation purposes only.
  protected int _numberOfColumns;  // number of grid cells in X direction.
  protected int _numberOfRows;  // number of grid cells in Y direction.

  // ---- offsets that only apply when we apply a constraint to the LatLonBox
  // when creating a grid for this meta data.  When a constraint rectangle is used
  // these are the x and y start indices in the source data grid that will provide
  // the data created in the constrained output grid.  Not stored in the file.
  private final Point subgridIndexLowerLeft = new Point(0, 0);
  private boolean forceDoubleOnStore = false;

  public RainFileMetaData2()
  {
    //create blank grid
    super();
    setMetaDataVersion(ImageType.RAIN_FILE_VERSION_3.getImageId());
    numDataBlocks = 1;
    dataBlockHeaderOffset = 0;
    dataElementType = FLOATING_POINT;    //  float for now
    dataElementSignedness = SIGNED;  //  float for now
    dataElementLength = 4;  // 4 byte floats
    dataElementScaleFactor = 1;                 //  ignored for float data
    xIncrement = 1;
    yIncrement = 1;
    dataElementOrder = Y_ORDER;
    missingValue = -2.0;
    outOfBoundsValue = -1.0;

    setXYUnits("1/40 LFM");
    setZUnits(UnitNames.INCH_NAME);
    setZUnitsOriginal(getZUnits());
    this.setStorageToLLConverter(new StorageToLatLonConverter(40.0));
    this.setGridType(ITINGrid.GridType.RegularXYGrid);
  }

  public RainFileMetaData2(String storageObject, GridInfo grid)
  {
    this();
    setStorageObject(storageObject);
    setZUnits(grid.getDataUnits());
    setZUnitsOriginal(UnitNames.INCH_NAME);

    //calculcate lat/lon from grid cell values.
    ILatLonPoint lltemp = getStorageToLLConverter().XYToLL(
            grid.getLowerLeftCellX(),
            grid.getLowerLeftCellY());
    getLatLonRange().min().setLon(lltemp.getLon());
    getLatLonRange().min().setLat(lltemp.getLat());
    // The max corner is the last cell, low + count - 1, because the range is inclusive. Example:
    // 100 cells starting at 50 give max 149.
    lltemp = getStorageToLLConverter().XYToLL(grid.getLowerLeftCellX() + grid.getNumberOfCellsX() - 1, grid.
            getLowerLeftCellY() + grid.getNumberOfCellsY() - 1, lltemp);
    getLatLonRange().max().setLon(lltemp.getLon());
    getLatLonRange().max().setLat(lltemp.getLat());

    //not exactly latlon but the conversion is 1 unit in, 40 units out.
    xyRange.min().setX(grid.getLowerLeftCellX());
    xyRange.min().setY(grid.getLowerLeftCellY());
    xyRange.max().setX(grid.getLowerLeftCellX() + grid.getNumberOfCellsX() - 1);
    xyRange.max().setY(grid.getLowerLeftCellY() + grid.getNumberOfCellsY() - 1);

    // Keeps a copy of the range before any constraint, since xyRange itself is later narrowed in
    // place.
    xyRangeOriginal = new BoundingBox(xyRange);

    updateColumnAndRowCounts();
  }

  /**
   * Populates metadata with the same values as src not for calculation purposes,
   * but for the purposes of recreating the metadata used in the source
   */
  @Override
  public boolean copyMetaData(ITINMetaData src)
  {
    boolean copyComplete = false;
    // Copying completes only when src is also a RainFileMetaData2. Other ITRNMetaData sources copy
    // the grid fields but still return false.
    if (super.copyMetaData(src)) // takes care of all base class nonstatic members
    {
      if (src instanceof ITRNMetaData)
      {
        ITRNMetaData tinsrc = (ITRNMetaData) src;

        xyRange = new BoundingBox(tinsrc.getXYRange());
        xIncrement = tinsrc.getXIncrement();
        yIncrement = tinsrc.getYIncrement();
        _numberOfRows = tinsrc.getNumberOfRows();
        _numberOfColumns = tinsrc.getNumberOfColumns();
        subgridIndexLowerLeft.setLocation(tinsrc.getSubgridIndexLowerLeft());
        missingValue = tinsrc.getMissingValue();
        outOfBoundsValue = tinsrc.getOutOfBoundsValue();

        if (src instanceof RainFileMetaData2)
        {
          RainFileMetaData2 rfsrc = (RainFileMetaData2) src;
          numDataBlocks = rfsrc.numDataBlocks;
          dataBlockHeaderOffset = rfsrc.dataBlockHeaderOffset;
          dataElementType = rfsrc.dataElementType;
          dataElementSignedness = rfsrc.dataElementSignedness;
          dataElementLength = rfsrc.dataElementLength;
          dataElementScaleFactor = rfsrc.dataElementScaleFactor;
          dataElementOrder = rfsrc.dataElementOrder;
          xyRangeOriginal
                  = rfsrc.xyRangeOriginal
                  == null ? null : new BoundingBox(rfsrc.xyRangeOriginal);
          // The converter is cloned so the two metadata objects do not share a mutable converter.
          setStorageToLLConverter(tinsrc.getStorageToLLConverter().clone());
          copyComplete = true;
        }
      }
    }
    return copyComplete;
  }

  @Override
  public RainFileMetaData2 clone()
  {
    RainFileMetaData2 clone = new RainFileMetaData2();
    clone.copyMetaData(this);
    return clone;
  }

  @Override
  public ITRNGrid createTINGridFromMetaData(
          boolean xAxisIncreasingLeftToRight,
          boolean yAxisIncreasingTopToBottom,
          ITINGrid copyPointsFromThisIfPossible,
          AtomicBoolean cancel)
          throws Exception
  {
    // because there will be a large number of points - many more than the usual TIN grid
    // first determine whether we can base this from the passed in grid.
    ITRNGrid copyTIN = copyPointsFromThisIfPossible instanceof ITRNGrid
                      ? (ITRNGrid) copyPointsFromThisIfPossible : null;
    boolean canUseProvidedGrid = true;
    boolean isProvidedGridMostCurrentMetaData = true;

    // The provided grid is reused only when the column and row counts match. A different xy range
    // or a different corner then only forces each point's lon/lat to be rewritten.
    if (copyTIN != null)
    {
      if (copyTIN.getNumberOfColumns() != this.getNumberOfColumns() || copyTIN
              .getNumberOfRows() != this
              .getNumberOfRows()) // different sized grid
        canUseProvidedGrid = false;
      else if (!(copyTIN.getTINMetaData() instanceof ITRNMetaData))
      {
        isProvidedGridMostCurrentMetaData = false;
      }
      else if (!((ITRNMetaData) copyTIN.getTINMetaData()).getXYRange().
              equals(this.getXYRange(), 1.0e-6))
      {
        isProvidedGridMostCurrentMetaData = false;
      }
      else // is potentially from  same grid
      {
        // Takes the first and last points as the lower-left and upper-right corners. This assumes
        // the list is in row order from the minimum.
        IXYPoint lowerLeft = copyPointsFromThisIfPossible.
                getTinPoints()
                .get(0).
                getXY(copyPointsFromThisIfPossible.getTINMetaData().getStorageToLLConverter());
        IXYPoint higherRight = copyPointsFromThisIfPossible.
                getTinPoints()
                .get(copyPointsFromThisIfPossible.getTinPoints().size() - 1)
                .
                getXY(copyPointsFromThisIfPossible.getTINMetaData()
                        .getStorageToLLConverter());
        if (!(getXYRange().min().isPointEqual(lowerLeft, 6) && getXYRange()
                .max()
                .isPointEqual(higherRight, 6)))
        { // if same size dont have same x,y range
          isProvidedGridMostCurrentMetaData = false;
        }
      }
    }

    if (!canUseProvidedGrid)
    {
      copyTIN = null;
    }

    if (copyTIN == null) // create from sratch
    {
      return createBlankGrid(
              xAxisIncreasingLeftToRight,
              yAxisIncreasingTopToBottom, cancel);
    }
    else
    {
      // use existing and force metadata to this one
      ITRNGrid retGrid = copyTIN;
      if (!isProvidedGridMostCurrentMetaData)
      {
        // force retGrid to have a value for every index
        ILatLonPoint latlonIdx = null;
        IXYPoint xyIdx = new XYPoint();
        for (int y = 0; y < retGrid.getNumberOfRows(); y++)
        {
          double dval = getXYRange().min().getY() + (double) y * getYIncrement();
          for (int x = 0; x < retGrid.getNumberOfColumns(); x++)
          {
            double dval2 = getXYRange().min().getX() + (double) x * getXIncrement();
            xyIdx.setXY(dval2, dval);
            latlonIdx = xyIdx.getLatLon(getStorageToLLConverter(), latlonIdx);
            // Only a negative index drops the reuse. A blank grid is then built instead, and the
            // warning is logged once per session.
            int grididx = gridValToIdx(xyIdx);
            if (grididx < 0)//shouldn't happen
            {
              if (warnedIndexFailure)
              {
                warnedIndexFailure = false;
                Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                           "The expectation to use the existing TIN grid failed unexpectedly when the grid index failed to compute."
                        + "\r\nThis error may occur again but will not be logged during this session.\r\nA new TIN grid will be allocated "
                        + "but the application performance will suffer and it is advised to submit a request for support to fix the issue.");
              }
              return createBlankGrid(
                      xAxisIncreasingLeftToRight,
                      yAxisIncreasingTopToBottom, cancel);
            }
            else
            {
              retGrid.getTinPoints().get(grididx)
                      .setLonLat(latlonIdx.getLon(), latlonIdx.getLat());
            }
          }
        }
      } // if need to force index scheme

      retGrid.setGridZUnits(this.getZUnits());
      // The reused grid now points at this metadata, so later index math uses these ranges.
      retGrid.setTINMetaData(this);
      return retGrid;
    }
  }

  private ITRNGrid createBlankGrid(
          boolean xAxisIncreasingLeftToRight,
          boolean yAxisIncreasingTopToBottom, AtomicBoolean cancel)
          throws Exception
  {
    if (cancel == null)
      cancel = new AtomicBoolean(false);

    //  create a the grid but dont assign it to a TIN
    ArrayList<ITINPoint> grid = new ArrayList<>(this._numberOfColumns * this._numberOfRows);
    ICoordinateConversion conv = getStorageToLLConverter();
    // The loop uses the same inclusive, floating-point stepping as updateColumnAndRowCounts, so
    // the point count should match _numberOfColumns * _numberOfRows. A cancel returns null.
    for (double y = xyRange.min().getY(); y <= xyRange.max().getY();
         y += yIncrement)
    {
      if (cancel.get())
        return null;
      for (double x = xyRange.min().getX(); x <= xyRange.max().getX(); x +=
              xIncrement)
      {
        ITINPoint newPnt = new TINPoint();
        conv.XYToLL(x, y, newPnt);
        newPnt.setZ(Double.NaN);
        // New points have no value yet, so every point starts as NaN and OutOfBounds.
        newPnt.setPointStatus(ITINPoint.POINTSTATUS.OutOfBounds);
        newPnt.setPointType((short) 0);
        grid.add(newPnt);
      }
    }
    ITRNGrid tinGrid = (ITRNGrid) createTINGrid();
    tinGrid.setTINMetaData(this);
    tinGrid.setTinPoints(
            grid,
            this._numberOfColumns,
            this._numberOfRows,
            xAxisIncreasingLeftToRight,
            yAxisIncreasingTopToBottom, conv);

    tinGrid.setGridZUnits(this.getZUnits());
    return tinGrid;
  }

  @Override
  public void updateMetaDataFromGrid(ITINGrid grid)
  {
    super.updateMetaDataFromGrid(grid);

    // Sets fields on the grid's own metadata, which must be a RainFileMetaData2 or the cast
    // throws. The counts refreshed at the end are this object's.
    RainFileMetaData2 rftd = (RainFileMetaData2) grid.getTINMetaData();
    rftd.setNumDataBlocks((short) 1);
    // set missing and badvals to be "less than" anything in the data
    double gridOutVal = -1.0;
    rftd.setOutOfBoundsValue(gridOutVal);

    // Steps the out-of-bounds sentinel down to the first whole number below the data
    // minimum, starting at -1. Example: min -3.2 gives -4, and missing becomes -5.
    while (gridOutVal >= rftd.getZRange().getMin())
    { // because we dont write using scaling factor any more it can go below one
      gridOutVal = Math.floor(gridOutVal - 1);
      rftd.setOutOfBoundsValue(gridOutVal);
    }
    // one below the out of bounds value
    rftd.setMissingValue(rftd.getOutOfBoundsValue() - 1.0);

    // The span from the missing sentinel to the data max decides the storage type.
    double trues = rftd.getZRange().getMax() - rftd.getMissingValue();
    // Takes 2-byte integers scaled by 100000 only when all data lies within ±0.32767. Scaled
    // values then fit in a signed short, for example 0.3 is stored as 30000.
    if (!isForceDoubleOnStore() && (trues == 0 || (trues >= 0.01 && rftd.getZRange().
            getMin() > -0.32768 && rftd.getZRange().getMax() < 0.32767)))
    {// 2 byte signed with 5 decimal digits
      rftd.setDataElementType((short) INTEGRAL);
      rftd.setDataElementSignedness((short) SIGNED);
      rftd.setDataElementLength((short) 2);
      rftd.setDataElementScaleFactor(100000);
    }
    else if (!isForceDoubleOnStore() && (!(trues > 0)
            || (!(trues < Float.MIN_NORMAL)
            && !(rftd.getZRange().getMin() < -Float.MAX_VALUE)
            && !(rftd.getZRange().getMax() > Float.MAX_VALUE))))// but dont need "double precision" range
    {
      rftd.setDataElementType((short) FLOATING_POINT);
      rftd.setDataElementSignedness((short) SIGNED);
      rftd.setDataElementLength((short) 4);
      rftd.setDataElementScaleFactor(1);
    }
    else
    {
      rftd.setDataElementType((short) FLOATING_POINT);
      rftd.setDataElementSignedness((short) SIGNED);
      rftd.setDataElementLength((short) 8);
      rftd.setDataElementScaleFactor(1);
    }

    updateColumnAndRowCounts();
  }

  @Override
  public void readMetaData(RandomAccessFile file, ChartConfig pm)
          throws Exception
  {
    try
    {
      file.seek(0);

      setMetaDataVersion(file.readInt());
      if (getMetaDataVersion() != ImageType.RAIN_FILE_VERSION_3.getImageId())
      {
        throw new IOException(TinI18n
                .getI18n(
                "hec.metvue.base.tin.io.base.invalidFileSignatureType3"));
      }

    }
    catch (Exception e)
    {
      throw e;
    }

    readMetaDataHelper(file, pm);
  }

  /**
   * called to read the header section following the version.
   *
   * @param file
   * @param pm optional time zone and rectangle constraint to apply (null if none)
   * @throws java.lang.Exception
   */
  protected void readMetaDataHelper(RandomAccessFile file, ChartConfig pm)
          throws Exception
  {
    setNumpnt(file.readInt());
    numDataBlocks = file.readShort();
    dataBlockHeaderOffset = file.readInt();
    dataElementType = file.readShort();
    dataElementSignedness = file.readShort();
    dataElementLength = file.readShort();
    dataElementScaleFactor = file.readFloat();
    double[] dbl = new double[6];
    file.readDouble(dbl, 0, 6);
    // Longitudes are stored negated and as max, min, so min lon comes from the second value. The
    // writer uses the same order.
    getLatLonRange().min().setLon(-1.0 * dbl[1]);
    getLatLonRange().max().setLon(-1.0 * dbl[0]);
    getLatLonRange().min().setLat(dbl[2]);
    getLatLonRange().max().setLat(dbl[3]);
    getZRange().setMin(dbl[4]);
    getZRange().setMax(dbl[5]);

    // begin days, begin seconds, end days, end seconds since 1900
    int[] startAndEndTimes = new int[4];
    file.readInt(startAndEndTimes, 0, 4);
    setDataType(CStringUtil.stringFromCString(file.readBytes(24)));
    setXYUnits(CStringUtil.stringFromCString(file.readBytes(12)));
    file.readBytes(12);   //  skip 12 bytes
    setZUnits(CStringUtil.stringFromCString(file.readBytes(12)));
    setZUnitsOriginal(getZUnits());
    byte[] dataOriginBytes = file.readBytes(8);
    setDataOrigin(CStringUtil.stringFromCString(dataOriginBytes));
    setDataTypeCode(file.readInt());
    file.readDouble(dbl, 0, 4);
    // read the x range, shifted by the grid cell center offset
    getXYRange().min().setX(dbl[0] + GRIDCELLCENTEROFFSET);
    getXYRange().max().setX(dbl[1] + GRIDCELLCENTEROFFSET);
    getXYRange().min().setY(dbl[2] + GRIDCELLCENTEROFFSET);
    getXYRange().max().setY(dbl[3] + GRIDCELLCENTEROFFSET);
    xyRangeOriginal = new BoundingBox(getXYRange());
    xIncrement = file.readDouble();
    yIncrement = file.readDouble();
    // Only unit spacing is accepted. Index math and the 1/40 LFM converter rely on 1.0 cells.
    if (xIncrement != 1.0 || yIncrement != 1.0)
    {
      throw new IOException(TinI18n.getI18n("hec.metvue.base.tin.io.base.invalidLfm" ));
    }
    dataElementOrder = file.readShort();
    missingValue = file.readDouble();
    outOfBoundsValue = file.readDouble();
    setTitleOffset(file.readInt()); // offset of the title within the file
    try
    {
      String sentinel = CStringUtil.stringFromCString(file.readBytes(11));
      if (sentinel.equals("?TZDEFINED?"))
      {
        int dataSize = file.readInt();
        // Bounds the length against the bytes left in the file, so a corrupt size cannot start a
        // huge or negative read.
        if (dataSize < 0 || dataSize > file.length() - file.getFilePointer())
        {
          throw new IOException("time zone data size " + dataSize
                  + " exceeds the remaining file length");
        }
        byte[] data = file.readBytes(dataSize);
        String tzString = CStringUtil.stringFromCString(data);
        String[] tzDataSplit = tzString.split("\\|");
        if (tzDataSplit.length > 0)
          setTimezoneOfDataEncoding(TimeZone.getTimeZone(tzDataSplit[0]));
      }
      else
        setTimezoneOfDataEncoding(TimeZone.getDefault());
    }
    catch (Exception e)
    {
      setTimezoneOfDataEncoding(TimeZone.getDefault());
    }
    // The title is found through the stored offset, not by reading on. This skips the optional
    // time zone block, whose length varies.
    file.seek(getTitleOffset());
    setTitle(CStringUtil.stringFromCString(file.readBytes(132)));

    // A zone from the caller overrides the one stored in the file. It is applied before the
    // timestamps are decoded, so it moves them.
    if (pm != null && pm.getTzData() != null)
    {
      setTimezoneOfDataEncoding(pm.getTzData());
    }

    GregorianCalendar utcTime = new GregorianCalendar(getTimezoneOfDataEncoding());
    utcTime.clear();
    utcTime.set(Calendar.YEAR, 1900);
    utcTime.set(Calendar.MONTH, 0);

    // Adds days, then seconds, to 1 Jan 1900 in the encoding time zone. This mirrors the writer,
    // so a round trip with the same zone gives back the same instant.
    utcTime.add(Calendar.DATE, startAndEndTimes[0]);
    utcTime.add(Calendar.SECOND, startAndEndTimes[1]);
    setImageBegTime(utcTime.getTime()); // we assume that we are working from same timezone as what was encoded.
    utcTime.clear();
    utcTime.set(Calendar.YEAR, 1900);
    utcTime.set(Calendar.MONTH, 0);
    utcTime.add(Calendar.DATE, startAndEndTimes[2]);
    utcTime.add(Calendar.SECOND, startAndEndTimes[3]);
    setImageEndTime(utcTime.getTime());
    if (pm != null && pm.getRectConstraint() != null)
    {
      adjustMetadataForRectangleConstraint(pm.getRectConstraint(), pm
              .isRectIsUnion());
    }
    updateColumnAndRowCounts();

    // The point count in the header must match the grid size taken from the xy range. A constraint
    // already applied above has shrunk the range, and updateColumnAndRowCounts reset numpnt to
    // match.
    if (getNumpnt() != _numberOfColumns * _numberOfRows)
    {
      throw new TriangulateException("File xyRange " + xyRange.toString()
              + " is inconsistent with the number of points ["
              + Integer.toString(getNumpnt()) + "]");
    }

    setEffectiveGageDistance(-1.0);  // value not used in LFM

    // Each cell between four neighboring points splits into two triangles. Example: 3x3 points
    // give 2*2*2 = 8 triangles.
    setNumtri(2 * (_numberOfColumns - 1) * (_numberOfRows - 1));   // two triangles per grid cell

    setContourOffset(-1);
    setTriangleOffset(-1);

    setGageTypeFieldMeaning((short) 0);
    setGageTypeOffset(0);
    setGageTypeCount(0);

  }

  /**
   * Writes the header, then fills in the data block header offset once the header size is known.
   */
  @Override
  public void writeMetaData(RandomAccessFile file, TimeZone timeZone)
          throws Exception
  {
    try
    {
      numDataBlocks = 1;  // only support one block of data 
      dataElementOrder = Y_ORDER;

      updateColumnAndRowCounts();  // prior to writing we must have correcly determined the number of calculable values
      if (getNumpnt() != _numberOfColumns * _numberOfRows)
      {
        throw new TriangulateException("File xyRange " + xyRange.toString()
                + " is inconsistent with the number of points ["
                + Integer.toString(getNumpnt()) + "]");
      }
    }
    catch (Exception e)
    {
      throw e;
    }

    file.seek(0);
    file.writeInt(getMetaDataVersion());
    writeMetaDataHelper(file, timeZone);
    // The header size is known only after writing it. The real offset then replaces the
    // placeholder at headerOffsetPosition, and the pointer is left at the start of the data block
    // for the caller.
    dataBlockHeaderOffset = (int) file.getFilePointer();
    file.seek(headerOffsetPosition);
    file.writeInt(dataBlockHeaderOffset);
    file.seek(dataBlockHeaderOffset);
  }

  /**
   * Writes the header fields following the version. The data block header offset is written as a placeholder
   * and its position kept in <code>headerOffsetPosition</code>.
   *
   * @throws java.lang.Exception
   */
  protected void writeMetaDataHelper(RandomAccessFile file, TimeZone timeZone)
          throws Exception
  {
    file.writeInt(getNumpnt());
    file.writeShort(numDataBlocks);
    // Records where the placeholder goes. writeMetaData overwrites it once the header length is
    // known, so this order must match the read order.
    headerOffsetPosition = file.getFilePointer();
    file.writeInt(-9999);//bogus number to be fixed after writing the rest of the header information.
    file.writeShort(dataElementType);
    file.writeShort(dataElementSignedness);
    file.writeShort(dataElementLength);
    file.writeFloat(dataElementScaleFactor);
    file.writeDouble(getLatLonRange().max().getLon() * -1.0);
    file.writeDouble(getLatLonRange().min().getLon() * -1.0);
    file.writeDouble(getLatLonRange().min().getLat());
    file.writeDouble(getLatLonRange().max().getLat());
    file.writeDouble(getZRange().getMin());
    file.writeDouble(getZRange().getMax());

    TimeZone tzToUse = timeZone;
    if (tzToUse == null)
    {
      tzToUse = getTimezoneOfDataEncoding();
      if (tzToUse == null)
        tzToUse = TimeZone.getDefault();
    }
    //convert the two timestamps into calendar days since 1/1/1900 and seconds past local midnight
    Calendar tzCal = new GregorianCalendar(tzToUse);
    tzCal.setTime(getImageBegTime());
    file.writeInt(RainFileMetaData.calendarDaysSince1900(tzCal));
    file.writeInt(RainFileMetaData.secondsPastLocalMidnight(tzCal));
    tzCal.setTime(getImageEndTime());
    file.writeInt(RainFileMetaData.calendarDaysSince1900(tzCal));
    file.writeInt(RainFileMetaData.secondsPastLocalMidnight(tzCal));
    file.write(CStringUtil.cStringFromString(getDataType() == null ? ""
            : getDataType(), 24));
    file.write(CStringUtil.cStringFromString(getXYUnits() == null ? ""
            : getXYUnits(), 12));
    // Fills the 12 bytes the reader skips, so later fields keep their offsets.
    file.write(CStringUtil.cStringFromString(getXYUnits() == null ? ""
            : getXYUnits(), 12)); // xy units again in the 12 bytes skipped on read
    file.write(CStringUtil.cStringFromString(getZUnits(), 12));
    file.write(CStringUtil.cStringFromString(getDataOrigin(), 8));
    file.writeInt(getDataTypeCode().valueAsInt());
    file.writeDouble(xyRange.min().getX() - GRIDCELLCENTEROFFSET);  // cellDataXMin
    file.writeDouble(xyRange.max().getX() - GRIDCELLCENTEROFFSET);  // cellDataXMax
    file.writeDouble(xyRange.min().getY() - GRIDCELLCENTEROFFSET);  // cellDataYMin
    file.writeDouble(xyRange.max().getY() - GRIDCELLCENTEROFFSET);  // cellDataYMax
    file.writeDouble(xIncrement);  // xispacing
    file.writeDouble(yIncrement);    // yspacing
    file.writeShort(dataElementOrder);
    file.writeDouble(missingValue);
    file.writeDouble(outOfBoundsValue);
    // The title offset depends on the variable-length time zone block. A placeholder is written
    // now and patched after the title is placed.
    long titleOffsetPosition = file.getFilePointer();
    file.writeInt(-999);
    TimeZone tz = getTimezoneOfDataEncoding();
    if (tz != null)
    {
      file.write(CStringUtil.cStringFromString("?TZDEFINED?", 11));
      String tzData = tz.getID() + "|" + tz.getRawOffset() + "|" + tz.
              getDSTSavings();
      // The length is the String length, not a byte count. On read it is used as a byte count,
      // which matches only when each character encodes to one byte.
      file.writeInt(tzData.length());
      file.write(CStringUtil
              .cStringFromString(tzData, tzData.length()));
    }
    setTitleOffset((int) file.getFilePointer()); // offset from the begining of file to the start of the title
    file.write(CStringUtil.cStringFromString(getTitle(), 132));
    long currentPos = file.getFilePointer();
    file.seek(titleOffsetPosition);
    file.writeInt(getTitleOffset());
    file.seek(currentPos);
  }

  @Override
  public final void updateColumnAndRowCounts()
  {
    // Adds 1 for the inclusive end point, plus 0.01 so a range such as 484.9999999999999 still
    // counts as 485 after the truncation.
    _numberOfColumns = (int) (1.01
            + (getXYRange().max().getX() - getXYRange().min().
            getX()) / getXIncrement()); // 1.01
    // - care for tiny rounding error  (ie using 1/40 for xincrement
    // and 121 for number, actual value produces 484.9999999999999 for calcualted maxx
    _numberOfRows = (int) (1.01
            + (getXYRange().max().getY() - getXYRange().min().
            getY()) / getYIncrement());

    setNumpnt(_numberOfColumns * _numberOfRows);
  }

  public boolean isForceDoubleOnStore()
  {
    return forceDoubleOnStore;
  }

  public void setForceDoubleOnStore(boolean forceDoubleOnStore)
  {
    this.forceDoubleOnStore = forceDoubleOnStore;
  }

  public short getDataElementType()
  {
    return dataElementType;
  }

  public void setDataElementType(short dataElementType)
  {
    this.dataElementType = dataElementType;
  }

  public short getDataElementSignedness()
  {
    return dataElementSignedness;
  }

  public void setDataElementSignedness(short dataElementSignedness)
  {
    this.dataElementSignedness = dataElementSignedness;
  }

  public short getDataElementLength()
  {
    return dataElementLength;
  }

  public void setDataElementLength(short dataElementLength)
  {
    this.dataElementLength = dataElementLength;
  }

  public float getDataElementScaleFactor()
  {
    return dataElementScaleFactor;
  }

  public void setDataElementScaleFactor(float dataElementScaleFactor)
  {
    this.dataElementScaleFactor = dataElementScaleFactor;
  }

  /**
   * Same as the xy range for this format.
   */
  @Override
  public BoundingBox getXYRangeAvailable()
  {
    return getXYRange();
  }

  @Override
  public BoundingBox getXYRange()
  {
    return xyRange;
  }

  @Override
  public double getXIncrement()
  {
    return xIncrement;
  }

  public void setXIncrement(double xIncrement)
  {
    this.xIncrement = xIncrement;
  }

  @Override
  public double getYIncrement()
  {
    return yIncrement;
  }

  public void setYIncrement(double yIncrement)
  {
    this.yIncrement = yIncrement;
  }

  public short getDataElementOrder()
  {
    return dataElementOrder;
  }

  public void setDataElementOrder(short dataElementOrder)
  {
    this.dataElementOrder = dataElementOrder;
  }

  @Override
  public double getMissingValue()
  {
    return missingValue;
  }

  public void setMissingValue(double missingValue)
  {
    this.missingValue = missingValue;
  }

  @Override
  public double getOutOfBoundsValue()
  {
    return outOfBoundsValue;
  }

  public void setOutOfBoundsValue(double outOfBoundsValue)
  {
    this.outOfBoundsValue = outOfBoundsValue;
  }

  public short getNumDataBlocks()
  {
    return numDataBlocks;
  }

  public void setNumDataBlocks(short numDataBlocks)
  {
    this.numDataBlocks = numDataBlocks;
  }

  public int getDataBlockHeaderOffset()
  {
    return dataBlockHeaderOffset;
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

  /**
   * @return column offset within grid (the truncated minimum x)
   */
  public int getColumnOffset()
  {
    return (int) getXYRange().min().getX();
  }

  /**
   * @return row offset within grid (the truncated minimum y)
   */
  public int getRowOffset()
  {
    return (int) getXYRange().min().getY();
  }

  @Override
  public int gridValToIdx(IXYPoint gridVal) throws Exception
  {
    BoundingBox gridXY = getXYRange();
    // Rounds rather than truncates, so a coordinate a hair below a grid line still maps to that
    // cell. Returns -1 outside the grid.
    long x = Math
            .round(
            (gridVal.getX() - gridXY.min().getX()) / getXIncrement()); // round for floating point errors
    long y = Math.round((gridVal.getY() - gridXY.min().getY()) / getYIncrement());
    if (x < 0 || y < 0 || x > getNumberOfColumns() - 1
            || y > getNumberOfRows()
            - 1)
      return -1;

    long retValue = y * (long) getNumberOfColumns() + x;

    if (retValue >= getNumpnt())
    {
      return -1;
    }
    return (int) retValue;
  }

  @Override
  public IXYPoint idxToGridVal(int arrayIndex, IXYPoint reuse) throws Exception
  {
    try
    {
      if (arrayIndex < 0 || arrayIndex > getNumpnt())
        throw new Exception("array index " + Integer.toString(arrayIndex)
                + " is out of range for this grid ");
    }
    catch (Exception e)
    {
      throw e;
    }

    if (reuse == null)
      reuse = new XYPoint();
    // Indices run along x first. Example: with 10 columns and min (5,7), index 23 maps to (8,9).
    // Offsets come from the truncated minimum, so a half-cell range loses its .5.
    double dval = (getColumnOffset() + arrayIndex % getNumberOfColumns())
            * getXIncrement();
    reuse.setX(dval);
    dval = (getRowOffset() + arrayIndex / getNumberOfColumns())
            * getYIncrement();
    reuse.setY(dval);
    return reuse;
  }

  @Override
  public String toString()
  {
    StringBuilder rets = new StringBuilder();
    rets.append(super.toString());

    rets.append("\r\n\r\nVersion 3 specific info: ");
    rets.append("\r\nData Block Count: ").append(getNumDataBlocks());
    rets.append("\r\nData Block Header Offset: ").append(getDataBlockHeaderOffset());
    rets.append("\r\nData Element Type: ").append(getDataElementType())
            .append(
            getDataElementType() == INTEGRAL
            ? " (" + "integer" + ")" : " (" + "floating point" + ")");
    rets.append("\r\nData Element Signedness: ").append(getDataElementSignedness())
            .append(
            getDataElementSignedness() == UNSIGNED
            ? " (" + "unsigned" + ")" : " (" + "signed" + ")");
    rets.append("\r\nData Element Length: ").append(getDataElementLength());
    rets.append("\r\nData Element Scale Factor: ").append(
            getDataElementScaleFactor());
    rets.append("\r\nData Range: ").append(getXYRange().toString());
    rets.append("\r\nX Data Increment: ").append(getXIncrement());
    rets.append("\r\nY Data Increment: ").append(getYIncrement());
    rets.append("\r\nData Element Order: ").append(getDataElementOrder())
            .append(
            getDataElementOrder() == X_ORDER
            ? " (" + "X Major" + ")" : " (" + "Y Major" + ")");
    rets.append("\r\nData Missing Value Sentinal: ").append(getMissingValue());
    rets.append("\r\nData Out Of Bounds Sentinal: ").append(getOutOfBoundsValue());

    return rets.toString();
  }

  @Override
  public Map<String, String> getMetadataDescription(TimeZone tz)
  {
    Map<String, String> ret = super.getMetadataDescription(tz);
    ret.put("Columns", Integer.toString(getNumberOfColumns()));
    ret.put("Rows", Integer.toString(getNumberOfRows()));
    ret.put("X-Range (" + getXYUnits() + ")", Integer.toString((int) getXYRange().min().getX()) + " - " + Integer
            .toString((int) getXYRange().max().getX()));
    ret.put("Y-Range (" + getXYUnits() + ")", Integer.toString((int) getXYRange().min().getY()) + " - " + Integer
            .toString((int) getXYRange().max().getY()));
    return ret;
  }

  @Override
  public ITINGrid createTINGrid()
  {
    return new TriangulatedRegularGrid();
  }

  /**
   * Restricts the xy range to the grid cells covered by the constraint rectangle and records the lower left index of
   * the resulting subgrid.
   *
   * @param rectangleConstraint equal <code>null<code>means no constraint
   */
  public void adjustMetadataForRectangleConstraint(
          LatLonBox rectangleConstraint,
          boolean rectIsUnion)
  {

    if (rectangleConstraint == null)
      return; // nothing to do
    BoundingBox xyr = rectangleConstraint.getMinMaxBoxInGivenCoordSystem(
            rectIsUnion,
            true,
            getStorageToLLConverter(), null, null);

    // offsets of the box corners from the grid cell boundaries
    double xRemainder = (xyr.min().getX() - getXYRangeAvailable().min()
            .getX()) % getXIncrement();
    double xTrailer = (xyr.max().getX() - getXYRangeAvailable().min().
            getX())
            % getXIncrement();
    double yRemainder = (xyr.min().getY() - getXYRangeAvailable().min().getY()) % getYIncrement();
    double yTrailer = (xyr.max().getY() - getXYRangeAvailable().min().
            getY()) % getYIncrement();

    // union expands to the enclosing grid cells, otherwise shrink to the enclosed ones
    if (rectIsUnion)
    {
      xyr.min().setX(xyr.min().getX() - xRemainder);
      xyr.min().setY(xyr.min().getY() - yRemainder);
      xyr.max().setX(xyr.max().getX() + (getXIncrement() - xTrailer));
      xyr.max().setY(xyr.max().getY() + (getYIncrement() - yTrailer));
    }
    else
    {
      xyr.min().setX(xyr.min().getX() + (xRemainder == 0 ? 0 : getXIncrement() - xRemainder));
      xyr.min().setY(xyr.min().getY() + (yRemainder == 0 ? 0 : getYIncrement() - yRemainder));
      xyr.max().setX(xyr.max().getX() - xTrailer);
      xyr.max().setY(xyr.max().getY() - yTrailer);
    }
    // Clamps the box to the available range, so the subgrid never goes beyond the source data.
    if (xyr.min().getX() < getXYRangeAvailable().min().getX())
      xyr.min().setX(getXYRangeAvailable().min().getX());
    if (xyr.min().getY() < getXYRangeAvailable().min().getY())
      xyr.min().setY(getXYRangeAvailable().min().getY());
    if (xyr.max().getX() > getXYRangeAvailable().max().getX())
      xyr.max().setX(getXYRangeAvailable().max().getX());
    if (xyr.max().getY() > getXYRangeAvailable().max().getY())
      xyr.max().setY(getXYRangeAvailable().max().getY());

    int xIdxSubLL = (int) Math.round(
            (xyr.min().getX() - getXYRangeAvailable().min().getX()) / getXIncrement());
    int yIdxSubLL = (int) Math.round(
            (xyr.min().getY() - getXYRangeAvailable().min().getY()) / getYIncrement());
    int numberOfColumns = (int) Math.round(
            (xyr.max().getX() - xyr.min().getX())
            / getXIncrement()) + 1;
    int numberOfRows = (int) Math.round(
            (xyr.max().getY() - xyr.min().getY())
            / getYIncrement()) + 1;
    // Records where the subgrid starts in the source grid, counted in cells from the source
    // minimum. Example: a minimum 3 cells right of the source minimum gives x index 3.
    subgridIndexLowerLeft.setLocation(xIdxSubLL, yIdxSubLL);
    _numberOfColumns = numberOfColumns;
    _numberOfRows = numberOfRows;
    getXYRange().min().setXY(xyr.min().getX(), xyr.min().getY());
    getXYRange().max().setXY(xyr.max().getX(), xyr.max().getY());
    // Counts are worked out again from the new range. They override the rounded values above, and
    // numpnt is updated to match.
    updateColumnAndRowCounts();

  }

  /**
   * @return lower left index of the constrained subgrid within the source grid
   */
  @Override
  public Point getSubgridIndexLowerLeft()
  {
    return subgridIndexLowerLeft;
  }

  public void setSubgridIndexLowerLeft(Point idx)
  {
    if (idx == null)
      return;
    subgridIndexLowerLeft.setLocation(idx);
  }
}
