/*
 * Base for reading TIN meshes from DSS grid records and writing them back. A read by file name
 * goes from readMesh to readMeshInternal, which opens the HecDss file. It then calls the subclass
 * overload that fetches and validates the record. That overload calls createMesh, where the
 * metadata builds the grid and copyGridToPoints fills each point's Z value and status. writeMesh
 * goes the other way for RegularXYGrid meshes only, packing point Z values into a zlib-compressed
 * GridContainer and putting it into an open HecDss. Both directions pair the point list with grid
 * cells in row-major order.
 */
package hec.metvue.base.tin.io.dss;

import hec.heclib.dss.HecDss;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.io.GridContainer;
import hec.metvue.base.tin.TinI18n;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.DssDataObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DssMeshIo {
  /**
   * Entry point for reading by file and path; the file is opened and closed inside
   * readMeshInternal.
   */
  public ITINGrid readMesh(boolean loadPointTransferAreas, boolean loadZValuesFromDss, DssDataObject dataObject,
                           ITINGrid grid, TimeZone timezoneOfDataEncoding, AtomicBoolean cancelAsynchOp)
          throws Exception {
    return readMeshInternal(loadPointTransferAreas, loadZValuesFromDss, dataObject, grid, timezoneOfDataEncoding,
            cancelAsynchOp);
  }

  private static boolean ready = true;

  /**
   * Builds a mesh from a container and metadata the caller has already loaded, so no DSS file is
   * opened.
   */
  public ITINGrid readMesh(boolean loadPointTransferAreas, boolean loadZValuesFromDss, ITRNMetaData metaData,
                           GridContainer gridContainer, ITINGrid gridToFill, AtomicBoolean cancelAsynchOp)
          throws Exception {
    return createMesh(loadPointTransferAreas, loadZValuesFromDss, metaData, gridContainer, gridToFill, cancelAsynchOp);
  }

  public ITINGrid readMeshInternal(boolean loadPointTransferAreas, boolean loadZValuesFromDss,
                                   DssDataObject dataObject, ITINGrid gridToFill, TimeZone timezoneOfDataEncoding,
                                   AtomicBoolean cancelAsynchOp) throws Exception
  {
    HecDss theDss = null;
    try {
      // If open throws, theDss stays null and the finally block skips done().
      theDss = HecDss.open(dataObject.getDssFileName(), true);
      return readMeshInternal(loadPointTransferAreas, loadZValuesFromDss, theDss, dataObject, gridToFill,
              timezoneOfDataEncoding, cancelAsynchOp);
    } finally {
      // Runs whether the subclass overload returns a mesh or throws, so the file is released on
      // both paths.
      if (null != theDss) theDss.done();
    }
  }

  /**
   * Implementations fetch the record at the data object's path from theDss, check its grid type,
   * and return the createMesh result; closing theDss is left to the caller.
   */
  public abstract ITINGrid readMeshInternal(boolean loadPointTransferAreas, boolean loadZValuesFromDss, HecDss theDss,
                                            DssDataObject dataObject, ITINGrid gridToFill, TimeZone timezoneOfDataEncoding,
                                            AtomicBoolean cancelAsynchOp) throws Exception;

  public ITINGrid createMesh(boolean loadPointTransferAreas, boolean loadZValuesFromDss, ITRNMetaData metaData,
                             GridContainer gridContainer, ITINGrid gridToFill, AtomicBoolean cancelAsynchOp)
          throws Exception
  {
    // The metadata builds the point layout, possibly into gridToFill; the copy step then
    // overwrites each point's Z value and status from the container.
    ITRNGrid meshFromDss = metaData.createTINGridFromMetaData(loadPointTransferAreas, loadZValuesFromDss, gridToFill,
            cancelAsynchOp);
    copyGridToPoints(meshFromDss, gridContainer);
    return meshFromDss;
  }

  /**
   * Rejects every grid type except RegularXYGrid with a localized exception, then casts the
   * metadata to TINDssMetaDataBase.
   */
  public boolean writeMesh(ITINGrid gridToWrite, HecDss theDss, DssDataObject dssObject) throws Exception {
    try {
      if (gridToWrite.getTINMetaData().getGridType() != ITINGrid.GridType.RegularXYGrid) {
        throw new Exception(TinI18n.getI18n("hec.metvue.base.tin.io.dss.unsupportedGridType"));
      }
    } catch (Exception hex) {
      throw hex;
    }

    TINDssMetaDataBase metaData = (TINDssMetaDataBase) gridToWrite.getTINMetaData();
    // Metadata is refreshed from the grid and the GridInfo rebuilt before the copy is taken, so
    // the written header matches the current grid.
    metaData.updateMetaDataFromGrid(gridToWrite);
    metaData.updateGridInfo();
    String fullPath = dssObject.getDssPath();
    GridContainer container = null;

    GridInfo gridInfo = metaData.getGridInfoCopy();
    // Set the Grid Info Dates to the Image Dates, shifted by the data timezone offset
    int dataTimezoneOffset = metaData.getTimezoneOfDataEncoding().getOffset(metaData.getImageEndTime().getTime());
    // The offset is taken at the end time and added to both times; with an offset of -6 hours, a
    // 12:00 begin time becomes 06:00.
    try {
      Date evalTime = new Date(metaData.getImageBegTime().getTime() + dataTimezoneOffset);
      Date graphicTime = new Date(metaData.getImageEndTime().getTime() + dataTimezoneOffset);
      gridInfo.setGridTimes(evalTime, graphicTime);
    } catch (Exception hecException) {
    }
    gridInfo.setCompressionMethod(GridInfo.getZlibDeflate());
    int nx = gridInfo.getNumberOfCellsX();
    int ny = gridInfo.getNumberOfCellsY();
    // One float per cell; a 10 by 20 grid gives 200 values.
    float[] vals = new float[nx * ny];
    GridData meshGrid = new GridData(vals, gridInfo);
    container = new GridContainer();

    try {

      container.gridData = meshGrid;
      container.fullName = fullPath;
      container.fileName = dssObject.getDssFileName();
      container.modified = true;
      // Only checked when assertions are on; the loop indexes cells and points by the same i, so
      // the point count must match the cell count.
      assert (container.gridData.getData().length == gridToWrite.getTinPoints().size()) : "array bounds issue";

      for (int i = 0; i < gridToWrite.getTinPoints().size(); ++i) {
        // Deleted points are written as the metadata's missing value, so they read back as
        // missing.
        if (gridToWrite.getTinPoints().get(i).isDeleted()) {
          container.gridData.getData()[i] = (float) metaData.getMissingValue();
        } else {
          container.gridData.getData()[i] = (float) gridToWrite.getTinPoints().get(i).getZ();
        }
      }

      theDss.put(container);
    } catch (Exception hEx) {
      throw hEx;
    }
    return true;
  }


  /**
   * Unlike copyGridToPoints, this builds a new list of getNumpnt points and also sets each point's
   * lat/lon from its grid index. Only missing cells get a status here; the others keep the
   * TINPoint default.
   */
  protected ArrayList<ITINPoint> convertToTinPoints(ITRNMetaData metaData, GridContainer sourceGrid) throws Exception {
    assert (metaData instanceof TINDssMetaDataBase) :
            "Error. In TINDataFileBase::ConvertToTinPoints(). metaData is not an instance of TINDssMetaDataBase";
    TINDssMetaDataBase dssMetaData = (TINDssMetaDataBase) metaData;

    ArrayList<ITINPoint> newPoints = new ArrayList<ITINPoint>(dssMetaData.getNumpnt());

    try {

      // Pre-filling the list lets the loop below address points by index with get.
      for (int pntCount = 0; pntCount < dssMetaData.getNumpnt(); ++pntCount)
        newPoints.add(new TINPoint());

      ICoordinateConversion gridToLatLonConverter = dssMetaData.getStorageToLLConverter();
      dssMetaData.getXYRange();
      IXYPoint xyPnt = new XYPoint();
      double zVal;
      // Row-major index: with 5 columns, row 2 column 3 gives 2*5+3 = 13.
      int currentPnt = -1;

      for (int fileRow = 0; fileRow < dssMetaData.getNumberOfRows(); ++fileRow) {

        for (int fileColumn = 0; fileColumn < dssMetaData.getNumberOfColumns(); ++fileColumn) {

          ++currentPnt;
          // Offsets shift into the source grid; a column offset of 4 makes file column 0 read
          // source column 4.
          zVal = sourceGrid.getGridData().getValueAt(fileColumn + dssMetaData.getColumnOffset(),
                  fileRow + dssMetaData.getRowOffset());

          // Cells matching either the metadata's missing value or this fixed sentinel are treated
          // as missing, compared exactly.
          if (zVal == dssMetaData.getMissingValue() ||
                  zVal == -3.4028234663852886e+038f)
          {
            // different missing values
            newPoints.get(currentPnt).setPointStatus(ITINPoint.POINTSTATUS.Missing);
            // NaN replaces the sentinel so it is not used as a real elevation.
            zVal = Double.NaN;
          }

          // put value in current storage grid block
          dssMetaData.idxToGridVal(currentPnt, xyPnt);
          // The grid index is turned into storage XY, then converted to lat/lon written straight
          // into the point, which must implement ILatLonPoint.
          xyPnt.getLatLon(gridToLatLonConverter, (ILatLonPoint) newPoints.get(currentPnt));
          newPoints.get(currentPnt).setZ(zVal);
          newPoints.get(currentPnt).setPointType((short) 0);
        }
      }
    } catch (Exception ex) {
      throw ex;
    }

    return newPoints;
  }


  /**
   * Reuses the destination's existing points in row-major order, setting only status, Z and type
   * and leaving coordinates from createTINGridFromMetaData. The point list must hold at least rows
   * times columns entries.
   */
  private void copyGridToPoints(ITINGrid destination, GridContainer sourceGrid) {
    TINDssMetaDataBase dssMetaData = (TINDssMetaDataBase) destination.getTINMetaData();
    ICoordinateConversion gridToLatLonConverter = dssMetaData.getStorageToLLConverter();
    dssMetaData.getXYRange();
    List<ITINPoint> tinPoints = destination.getTinPoints();
    double zVal;
    ITINPoint.POINTSTATUS status = null;
    int currentPnt = -1;

    for (int fileRow = 0; fileRow < dssMetaData.getNumberOfRows(); ++fileRow) {

      for (int fileColumn = 0; fileColumn < dssMetaData.getNumberOfColumns(); ++fileColumn) {

        ++currentPnt;
        zVal = sourceGrid.getGridData().getValueAt(fileColumn + dssMetaData.getColumnOffset(),
                fileRow + dssMetaData.getRowOffset());

        if (zVal == dssMetaData.getMissingValue() ||
                zVal == -3.4028234663852886e+038f)
        {
          // different missing values
          status = ITINPoint.POINTSTATUS.OutOfBounds;
          zVal = Double.NaN;
        } else {
          status = ITINPoint.POINTSTATUS.Active;
        }

        tinPoints.get(currentPnt).setPointStatus(status);
        tinPoints.get(currentPnt).setZ(zVal);
        tinPoints.get(currentPnt).setPointType((short) 0);
      }
    }
  }
}
