package hec.metvue.base.tin.spatialUtil;

import hec.data.Units;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.geometry.GeometryUtil;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.ProgressEvent;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.UnitConversion;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CalRad
{
  public CalRad()
  {
  }

  /**
   * Method that does calibration
   *
   * @param measurementTIN TIN file containing measurement points. No grid information assumed.
   * @param meshTIN Triangular mesh TIN file. Measurement values obtained will be adjusted according to measurement points.
   * @param measurementUnits Unit family the measurement values are translated to when their units belong to another unit system
   * @param setUnadjustedPointsOutOfBoundsToMissing Specifies whether to set the unadjusted points outside of the hull of the measurement points to missing.
   * If false they remain unadjusted
   * @param maxAllowedRatio The maximum ratio between any two corresponding gage and mesh points before basing adjustment on the difference
   * between the two points instead of the ratio between the two. Ratios greater than this value are set to 1. In these instances, the adjustment
   * is based on the difference in gage and mesh values instead of the ratio between these two values.
   * @return Statistics used during calibration
   */
  public CalRadStatistics calibrate(String measurementTIN, String meshTIN, UnitConversion.UNITFAMILY measurementUnits, boolean setUnadjustedPointsOutOfBoundsToMissing,
                                    double maxAllowedRatio, ChartConfig pmTime, AtomicBoolean onebool)
          throws Exception
  {
    ITINGrid measurementGrid = null;

    try
    {
      measurementGrid = TinFileIO.readTINObject(null, true, true, measurementTIN, pmTime, null, null);

      // The measurement units are only translated when they belong to a different unit system than
      // the requested family. A blank or missing unit string is left as is.
      if (measurementGrid.getGridZUnits() != null && !measurementGrid.getGridZUnits().isEmpty() &&
          Units.getUnitSystemForUnits(measurementGrid.getGridZUnits()) != measurementUnits.getHecEquivId())
      {
        String preferredUnits = UnitConversion.UNITFAMILY.getPreferredUnitTranslation(measurementUnits.getHecEquivName(), measurementGrid.getGridZUnits());
                                
        if (preferredUnits != null)
          TinFileIO.modifyUnits(preferredUnits.toString(), measurementGrid);
      }
    }
    catch (Exception ex)
    {
      throw new Exception("Cannot process file " + measurementTIN + ". Original error: " + ex.getMessage(), ex);
    }

    // If we make it here then the unit family is OK. May need to convert between units in the family however
    ITINGrid meshGrid = null;
    try
    {
      // The mesh is read in the measurement grid's Z units so both value sets are directly
      // comparable.
      meshGrid = TinFileIO.readTINObject(measurementGrid.getTINMetaData().getZUnits(), true, true, meshTIN, pmTime, null, null);
    }
    catch (Exception ex)
    {
      throw new Exception("Cannot process file " + meshTIN + ". Original error: " + ex.getMessage(), ex);
    }
    return this.calibrate(measurementGrid, meshGrid, setUnadjustedPointsOutOfBoundsToMissing, maxAllowedRatio, onebool);
  }

  /**
   * Method that does calibration
   *
   * @param measurementGrid ITINGrid object containing measurement points. Cannot be null but does not need to contain grid information
   * @param meshGrid ITINGrid 2-D triangular mesh object containing grid information. Measurement values obtained will be adjusted according to measurement points.
   * @param setUnadjustedPointsOutOfBoundsToMissing Specifies whether to set the unadjusted points outside of the hull of the measurement points to missing.
   * If false they remain unadjusted
   * @param maxAllowedRatio The maximum ratio between any two corresponding gage and mesh points before basing adjustment on the difference
   * between the two points instead of the ratio between the two. Ratios greater than this value are set to 1. In these instances, the adjustment
   * is based on the difference in gage and mesh values instead of the ratio between these two values.
   * @return Statistics used during calibration
   */
  public CalRadStatistics calibrate(ITINGrid measurementGrid, ITINGrid meshGrid, boolean setUnadjustedPointsOutOfBoundsToMissing, double maxAllowedRatio, AtomicBoolean cancelFlag)
          throws Exception
  {
    return this.calibrate(measurementGrid, meshGrid, setUnadjustedPointsOutOfBoundsToMissing, maxAllowedRatio, cancelFlag, null, 0, 100, null);
  }

  /**
   * Method that does calibration
   *
   * @param measurementGrid ITINGrid object containing measurement points. Cannot be null but does not need to contain grid information
   * @param meshGrid ITINGrid 2-D triangular mesh object containing grid information. Measurement values obtained will be adjusted according to measurement points.
   * @param setUnadjustedPointsOutOfBoundsToMissing Specifies whether to set the unadjusted points outside of the hull of the measurement points to missing.
   * If false they remain unadjusted
   * @param maxAllowedRatio The maximum ratio between any two corresponding gage and mesh points before basing adjustment on the difference
   * between the two points instead of the ratio between the two. Ratios greater than this value are set to 1. In these instances, the adjustment
   * is based on the difference in gage and mesh values instead of the ratio between these two values.
   * @param cancelFlag Allows user to cancel during the calibration process
   * @param pe ProgressEvent object that informs user of current progress. Can be null, but should not be
   * @param pCurrent Current progress percentage
   * @param pHigh High value of progress percentages
   * @param cancel ITaskCancel object that receives the progress status events
   * @return Statistics used during calibration
   */
  public CalRadStatistics calibrate(ITINGrid measurementGrid, ITINGrid meshGrid, boolean setUnadjustedPointsOutOfBoundsToMissing,
                                    double maxAllowedRatio, AtomicBoolean cancelFlag, ProgressEvent pe, final int pCurrent,
                                    final int pHigh, ITaskCancel cancel)
          throws Exception
  {
    // Cancellation is checked between the two clones. A cancelled run returns null rather than
    // throwing.
    ICoordinateConversion llToStorge = meshGrid.getTINMetaData().getStorageToLLConverter();

    // Both grids are cloned, and the four-grid overload writes only to the clones. measurementGrid
    // and meshGrid are therefore not changed by calibration.
    ITINGrid radarGrid = meshGrid.clone(null, true, true, false, llToStorge);
    if (cancelFlag != null && cancelFlag.get() == true)
      return null;

    ITINGrid dctrGrid = measurementGrid.clone(null, true, true, false, llToStorge);
    if (cancelFlag != null && cancelFlag.get() == true)
      return null;

    return this.calibrate(measurementGrid, meshGrid, dctrGrid, radarGrid, setUnadjustedPointsOutOfBoundsToMissing, maxAllowedRatio, cancelFlag, pe, pCurrent, pHigh, cancel);

  }

  /**
   * Method that does calibration
   *
   * @param measurementGrid ITINGrid object containing measurement points. Cannot be null but does not need to contain grid information
   * @param meshGrid ITINGrid 2-D triangular mesh object containing grid information. Measurement values obtained will be adjusted according to measurement points.
   * @param setUnadjustedPointsOutOfBoundsToMissing Specifies whether to set the unadjusted points outside of the hull of the measurement points to missing.
   * If false they remain unadjusted
   * @param maxAllowedRatio The maximum ratio between any two corresponding gage and mesh points before basing adjustment on the difference
   * between the two points instead of the ratio between the two. Ratios greater than this value are set to 1. In these instances, the adjustment
   * is based on the difference in gage and mesh values instead of the ratio between these two values.
   * @param cancelFlag Allows user to cancel during the calibration process
   * @param pe ProgressEvent object that informs user of current progress. Can be null, but should not be
   * @param pCurrent Current progress percentage
   * @param pHigh High value of progress percentages
   * @param cancel ITaskCancel object that receives the progress status events
   * @return Statistics used during calibration
   */
  public CalRadStatistics calibrate(final ITINGrid measurementGrid, final ITINGrid meshGrid, final ITINGrid deltaGrid, final ITINGrid radarGrid,
                                    boolean setUnadjustedPointsOutOfBoundsToMissing, double maxAllowedRatio,
                                    AtomicBoolean cancelFlag, ProgressEvent pe, final int pCurrent,
                                    final int pHigh, ITaskCancel cancel)
          throws Exception
  {
    ICoordinateConversion llToStorge = measurementGrid.getTINMetaData().getStorageToLLConverter();

    // A fresh flag is never set, so without a caller flag the run cannot be cancelled.
    if (cancelFlag == null)
      cancelFlag = new AtomicBoolean(false);

    // We send out a number of progress events along the way
    // during this long process. The total job is divided
    // into a fixed number of chunks.
    final int maxTics = 7;
    int tics = 0;
    // Integer division, e.g. 0 to 100 over 7 tics gives 14 per tic. The last event therefore
    // reports 98, not 100.
    int pTotal = (pHigh - pCurrent) / maxTics;
    String tempStr = "";
    // The caller's message is captured once, so each stage message replaces the previous suffix
    // instead of accumulating.
    if (pe != null && cancel != null)
      tempStr = pe.getProgressMessageToDisplay();

    // deltaGrid is indexed by measurement point and radarGrid by mesh point. They must match their
    // source grids point for point. This overload writes only to those two grids.
    if (measurementGrid.getTinPoints().size() != deltaGrid.getTinPoints().size())
      throw new Exception("The controlGrid must be just like the deltaGrid. This routine simply allows it to be passed in to save memory and time. Use a differnt method to allow the grids to be cloned for you.");

    if (meshGrid.getTinPoints().size() != radarGrid.getTinPoints().size())
      throw new Exception("The unadjustedGrid must be just like the adjustedGrid. This routine simply allows it to be passed in to save memory and time. Use a differnt method to allow the grids to be cloned for you.");

    // Differing unit strings are accepted only when they convert with a factor of exactly 1.0. No
    // value conversion is done below.
    if (measurementGrid.getGridZUnits() != null && measurementGrid.getGridZUnits().equals(meshGrid.getGridZUnits()) == false)
      if (Units.canConvertBetweenUnits(measurementGrid.getGridZUnits(), meshGrid.getGridZUnits()) == false ||
          hec.data.Units.convertUnits(1.0, measurementGrid.getGridZUnits(), meshGrid.getGridZUnits()) != 1.0)
        throw new Exception("Units mismatch between control grid and unadjusted grid");

    final CalRadStatistics cStats = new CalRadStatistics(this);
    if (pe != null && cancel != null)
    {
      if (tics < maxTics)
      {
        tics++;
      }
      pe.setCurrentIndex(pCurrent + tics * pTotal);
      pe.setProgressMessageToDisplay(tempStr + ("cross referencing target TIN..."));
      cancel.sendStatusEvent(pe);
    }
    //Get that nearest triangle ID in the measurement networ dataset
    //for each point in the mesh network dataset
    final int[] nearestTriIDCopy1 = measurementGrid.getTriangleIndexesForPoints(meshGrid.getTinPoints(), cancelFlag);
    if (cancelFlag != null && cancelFlag.get() == true)
      return null;

    if (pe != null && cancel != null)
    {
      if (tics < maxTics)
      {
        tics++;
      }
      pe.setCurrentIndex(pCurrent + tics * pTotal);
      pe.setProgressMessageToDisplay(tempStr + "cross referencing control TIN...");
      cancel.sendStatusEvent(pe);
    }
    //Get that nearest triangle ID in the mesh network dataset
    //for each point in the measurement network dataset
    final int[] nearestTriIDCopy2 = meshGrid.getTriangleIndexesForPoints(measurementGrid.getTinPoints(), cancelFlag);
    if (cancelFlag != null && cancelFlag.get() == true)
      return null;

    if (pe != null && cancel != null)
    {
      if (tics < maxTics)
      {
        tics++;
      }
      pe.setCurrentIndex(pCurrent + tics * pTotal);
      pe.setProgressMessageToDisplay(tempStr + "initializing statistical storage...");
      cancel.sendStatusEvent(pe);
    }

    //Allocate space for temporary value storage
    final double[] gageValues = new double[nearestTriIDCopy1.length];
    final ITINPoint.POINTSTATUS[] gageStatus = new ITINPoint.POINTSTATUS[nearestTriIDCopy1.length];
    final double[] meshValues = new double[nearestTriIDCopy2.length];
    final ITINPoint.POINTSTATUS[] meshStatus = new ITINPoint.POINTSTATUS[nearestTriIDCopy2.length];

    // There is one statistics entry per measurement point, filled in by the mesh-value loop.
    cStats.entries = new ArrayList<HullRankedPoint>(measurementGrid.getTinPoints().size());
    for (int idx = 0; idx < measurementGrid.getTinPoints().size(); idx++)
      cStats.entries.add(new HullRankedPoint());

    assert (radarGrid.getTinPoints().size() == gageValues.length && radarGrid.getTinPoints().size() == meshGrid.getTinPoints().size()) : "Allocation error. Expected sizes of arrays differ";
    assert (deltaGrid.getTinPoints().size() == meshValues.length && deltaGrid.getTinPoints().size() == measurementGrid.getTinPoints().size()) : "Allocation error. Expected sizes of arrays differ";

    // Reusable storage handed to the coordinate conversion
    IXYPoint xyScratch = null;
    if (pe != null && cancel != null)
    {
      if (tics < maxTics)
      {
        tics++;
      }
      pe.setCurrentIndex(pCurrent + tics * pTotal);
      pe.setProgressMessageToDisplay(tempStr + "computing control TIN differences...");
      cancel.sendStatusEvent(pe);
    }
    //Determine measurement values at mesh points (Gage_Values)
    for (int idx = 0; idx < gageValues.length; idx++)
    {
      if (cancelFlag != null && cancelFlag.get() == true)
      {
        return null;
      }
      // A negative index means no measurement triangle holds this mesh point. The value stays the
      // mesh's own Z either way. Only the status depends on the flag.
      if (nearestTriIDCopy1[idx] < 0 && setUnadjustedPointsOutOfBoundsToMissing == true)
      {
        gageValues[idx] = meshGrid.getTinPoints().get(idx).getZ();
        gageStatus[idx] = ITINPoint.POINTSTATUS.OutOfBounds;
      }
      else if (nearestTriIDCopy1[idx] < 0)
      {
        gageValues[idx] = meshGrid.getTinPoints().get(idx).getZ();
        gageStatus[idx] = ITINPoint.POINTSTATUS.Active;
      }
      else
      {
        gageValues[idx] = measurementGrid.getTriangles().get(nearestTriIDCopy1[idx]).
                calculateZValue(measurementGrid, meshGrid.getTinPoints().get(idx).getXY(llToStorge), llToStorge);
        gageStatus[idx] = meshGrid.getTinPoints().get(idx).getPointStatus();
      }
    }

    if (pe != null && cancel != null)
    {
      if (tics < maxTics)
      {
        tics++;
      }
      pe.setCurrentIndex(pCurrent + tics * pTotal);
      pe.setProgressMessageToDisplay(tempStr + "computing target TIN differences...");
      cancel.sendStatusEvent(pe);
    }
    //Determine mesh values at measured points (Mesh_Values)
    for (int idx = 0; idx < meshValues.length; idx++)
    {
      if (cancelFlag != null && cancelFlag.get() == true)
      {
        return null;
      }
      // For measurement points outside the mesh, the mesh value is set to the gage's own Z. That
      // gives a ratio of 1 there, as long as the Z is positive.
      if (nearestTriIDCopy2[idx] < 0 && setUnadjustedPointsOutOfBoundsToMissing == true)
      {
        meshValues[idx] = measurementGrid.getTinPoints().get(idx).getZ();
        meshStatus[idx] = ITINPoint.POINTSTATUS.OutOfBounds;
      }
      else if (nearestTriIDCopy2[idx] < 0)
      {
        meshValues[idx] = measurementGrid.getTinPoints().get(idx).getZ();
        meshStatus[idx] = ITINPoint.POINTSTATUS.Active;
      }
      else
      {
        meshValues[idx] = meshGrid.getTriangles().get(nearestTriIDCopy2[idx]).
                calculateZValue(meshGrid, measurementGrid.getTinPoints().get(idx).getXY(llToStorge, xyScratch), llToStorge);
        meshStatus[idx] = measurementGrid.getTinPoints().get(idx).getPointStatus();
      }
      HullRankedPoint rp;
      HullRankedPoint.setUnadjustedMeshZValue(cStats.entries.get(idx), meshValues[idx]);
      rp = cStats.entries.get(idx);
      // A control point counts as outside the hull when no mesh triangle holds it or when it is
      // deleted.
      HullRankedPoint.setOutOfHull(rp, (nearestTriIDCopy2[idx] < 0 || measurementGrid.getTinPoints().get(idx).isDeleted()));
      HullRankedPoint.setControlPoint(cStats.entries.get(idx), measurementGrid.getTinPoints().get(idx));
    }

    if (pe != null && cancel != null)
    {
      if (tics < maxTics)
      {
        tics++;
      }
      pe.setCurrentIndex(pCurrent + tics * pTotal);
      pe.setProgressMessageToDisplay(tempStr + "creating target TIN...");
      cancel.sendStatusEvent(pe);
    }
    double[] w12 = new double[3]; //weights
    double[] gageVals3 = new double[3];
    ITINPoint.POINTSTATUS[] gagePts3 = new ITINPoint.POINTSTATUS[3];
    double[] Rval = new double[3];
    double[] Rval3 = new double[3];

    //Establish the adjusted mesh surface by applying the adjustment to
    //the values of the original mesh points
    Triangle last_ml = null;
    for (int l = 0; l < radarGrid.getTinPoints().size(); l++)
    {
      if (cancelFlag != null && cancelFlag.get() == true)
      {
        return null;
      }
      final ITINPoint TPo = radarGrid.getTinPoints().get(l);
      // The status worked out in the first pass is copied onto the output point. This is how
      // setUnadjustedPointsOutOfBoundsToMissing takes effect for points outside the control
      // triangulation.
      TPo.setPointStatus(gageStatus[l]);
      int controlTriPtr = nearestTriIDCopy1[l];
      // A mesh point outside the measurement triangulation keeps its own value, because gageValues
      // holds its original Z there.
      if (controlTriPtr < 0)
      {
        TPo.setZ(gageValues[l]);
        continue;
      }
      Triangle ml = measurementGrid.getTriangles().get(controlTriPtr);
      // The ratios and offsets depend only on the control triangle, so they are rebuilt only when
      // the triangle object changes. The test is by reference. Point order affects speed only, not
      // results.
      if (ml != last_ml) //preload some information when the control triangle containing the point changes
      {
        // meshValues and meshStatus are indexed by measurement point, so a measurement triangle's
        // vertex indexes address them directly. Both arrays must stay the length of the
        // measurement point list.
        gageVals3[0] = meshValues[ml.getVertexIndex(0)];
        gageVals3[1] = meshValues[ml.getVertexIndex(1)];
        gageVals3[2] = meshValues[ml.getVertexIndex(2)];
        gagePts3[0] = meshStatus[ml.getVertexIndex(0)];
        gagePts3[1] = meshStatus[ml.getVertexIndex(1)];
        gagePts3[2] = meshStatus[ml.getVertexIndex(2)];
        Rval[0] = zRatio(measurementGrid.getTinPoints().get(ml.getVertexIndex(0)), gageVals3[0]);
        Rval[1] = zRatio(measurementGrid.getTinPoints().get(ml.getVertexIndex(1)), gageVals3[1]);
        Rval[2] = zRatio(measurementGrid.getTinPoints().get(ml.getVertexIndex(2)), gageVals3[2]);

        // A ratio above maxAllowedRatio switches this vertex to additive mode. Its ratio becomes 1
        // and the offset becomes gage minus mesh, e.g. 0.15 - 0.03 = 0.12. An out-of-bounds vertex
        // gets no offset, since its weight is redistributed anyway.
        if (Rval[0] > maxAllowedRatio)
        {
          //we now have a special case
          //first -- set the Rval to unity
          Rval[0] = 1.;

          //second -- set Rval3 to the difference between gage and mesh at this point
          Rval3[0] = measurementGrid.getTinPoints().get(ml.getVertexIndex(0)).getZ() - gageVals3[0];
          if (gagePts3[0] == ITINPoint.POINTSTATUS.OutOfBounds)
            Rval3[0] = 0;
        }
        else
          Rval3[0] = 0.;

        if (Rval[1] > maxAllowedRatio)
        {
          //we now have a special case
          //first -- set the Rval to unity
          Rval[1] = 1.;

          //second -- set Rval3 to the difference between gage and mesh at this point
          Rval3[1] = measurementGrid.getTinPoints().get(ml.getVertexIndex(1)).getZ() - gageVals3[1];
          if (gagePts3[1] == ITINPoint.POINTSTATUS.OutOfBounds)
            Rval3[1] = 0;
        }
        else
          Rval3[1] = 0.;

        if (Rval[2] > maxAllowedRatio)
        {
          //we now have a special case
          //first -- set the Rval to unity
          Rval[2] = 1.;

          //second -- set Rval3 to the difference between gage and mesh at this point
          Rval3[2] = measurementGrid.getTinPoints().get(ml.getVertexIndex(2)).getZ() - gageVals3[2];
          if (gagePts3[2] == ITINPoint.POINTSTATUS.OutOfBounds)
            Rval3[2] = 0;
        }
        else
          Rval3[2] = 0.;

        last_ml = ml;
      }
      computeBarycentricWeights(TPo, measurementGrid.getTinPoints().get(ml.getVertexIndex(0)),
                                measurementGrid.getTinPoints().get(ml.getVertexIndex(1)), measurementGrid.getTinPoints().get(ml.getVertexIndex(2)),
                                gagePts3, w12, llToStorge);

      // Only the all-out-of-bounds case yields three NaNs. Such a point keeps its cloned Z and is
      // marked OutOfBounds only when the flag asks for it.
      if (Double.isNaN(w12[0]) && Double.isNaN(w12[1]) && Double.isNaN(w12[2]))
      {
        // All three vertices of the control triangle are out of bounds.
        if (setUnadjustedPointsOutOfBoundsToMissing == true)
          TPo.setPointStatus(ITINPoint.POINTSTATUS.OutOfBounds);
        continue;
      }
      // The new value is the old value times the weighted ratio, plus the weighted additive
      // offset. Additive vertices carry a ratio of 1, so they only add their difference. For
      // example, with Z 0.04, weights 0.5/0.25/0.25, ratios 2/1/1.5 and offsets 0/0.12/0:
      // multiplier 1.625, offset 0.03, new Z 0.095.
      TPo.setZ((TPo.getZ() * (Rval[0] * w12[0] + Rval[1] * w12[1] + Rval[2] * w12[2])) +
               (Rval3[0] * w12[0] + Rval3[1] * w12[1] + Rval3[2] * w12[2]));
    }

    if (pe != null && cancel != null)
    {
      if (tics < maxTics)
      {
        tics++;
      }
      pe.setCurrentIndex(pCurrent + tics * pTotal);
      pe.setProgressMessageToDisplay(tempStr + "creating delta TIN...");
      cancel.sendStatusEvent(pe);
    }
    boolean atLeastOneOutOfBounds = false;
    //build the difference TIN
    for (int idx = 0; idx < meshValues.length; idx++)
    {
      // Control points outside the mesh get NaN and OutOfBounds in the delta grid. The others get
      // gage minus mesh, e.g. 0.15 - 0.03 = 0.12.
      if (nearestTriIDCopy2[idx] < 0)
      {
        deltaGrid.getTinPoints().get(idx).setPointStatus(ITINPoint.POINTSTATUS.OutOfBounds);
        deltaGrid.getTinPoints().get(idx).setZ(Double.NaN);
        atLeastOneOutOfBounds = true;
      }
      else
      {
        deltaGrid.getTinPoints().get(idx).setZ(measurementGrid.getTinPoints().get(idx).getZ() - meshValues[idx]);
      }
    }
    // The hull extent is recomputed only when some point was dropped.
    if (atLeastOneOutOfBounds)
      deltaGrid.computeHullExtent(true, false);

    if (cancelFlag != null && cancelFlag.get() == true)
      return null;

    // rainGrid receives the adjusted mesh and radarGrid receives the difference grid. The storage
    // object is cleared on both, so a file must be set before either is written.
    cStats.rainGrid = radarGrid;
    cStats.rainGrid.setModified(true);
    cStats.rainGrid.getTINMetaData().setStorageObject(null);
    cStats.rainGrid.getTINMetaData().setDataTypeCode(ITINMetaData.DATATYPECODE.CalibratedRaderData);
    cStats.rainGrid.getTINMetaData().updateMetaDataFromGrid(cStats.rainGrid);

    cStats.radarGrid = deltaGrid;
    cStats.radarGrid.setModified(true);
    cStats.radarGrid.getTINMetaData().setStorageObject(null);
    cStats.radarGrid.getTINMetaData().setDataTypeCode(ITINMetaData.DATATYPECODE.RadarRainfallDifferenceData);
    cStats.radarGrid.getTINMetaData().updateMetaDataFromGrid(cStats.radarGrid);
    return cStats;
  }

  /**
   * Returns gage Z over the mesh value at the gage, e.g. 0.15 / 0.03 = 5.0. A mesh value of zero
   * or below yields Double.MAX_VALUE, which exceeds any finite maxAllowedRatio and so forces that
   * vertex into the additive branch.
   */
  private double zRatio(ITINPoint gagePoint, double meshZVal)
  {
    double tempRatio = Double.MAX_VALUE;
    try
    {
      if (meshZVal > 0.)
      {
        tempRatio = ((gagePoint.getZ()) / meshZVal);
      }
    }
    catch (Exception e)
    {
    }
    return tempRatio;
  }

  /** Compute the weighting factors using a modified barycentric weighting technique
   * for the points of the subject mesh surface.*/
  private void computeBarycentricWeights(  ILatLonPoint subjMeshPoint,
                                          ILatLonPoint tri1Pointer,
                                          ILatLonPoint tri1Pointer1,
                                          ILatLonPoint tri1Pointer2,
                                          ITINPoint.POINTSTATUS [] pointStatus,
                                          double [] w12,
                                          ICoordinateConversion llToStorge )
  {
    //Apply barycentric weight equations to determine point weight effects
    IXYPoint gagePoint = subjMeshPoint.getXY(llToStorge);
    IXYPoint p1 = tri1Pointer.getXY(llToStorge);
    IXYPoint p2 = tri1Pointer1.getXY(llToStorge);
    IXYPoint p3 = tri1Pointer2.getXY(llToStorge);
    IXYPoint triCenter = GeometryUtil.getIntersectionPoint(gagePoint, p1, p2, p3);
    // With no intersection point, all weight goes to the first vertex.
    if (triCenter == null)
    {
      w12[0] = 1.;
      w12[1] = 0.;
      w12[2] = 0.;
    }
    else
    {
      // w12[0] is the distance from the point to triCenter over the distance from p1 to triCenter.
      // w12[1] is the share of edge p2-p3 on the p3 side of triCenter, scaled into what remains.
      // w12[2] takes the rest, so the three sum to 1. For example, with p1 (0,2), p2 (-1,0), p3
      // (1,0), point (0,1) and triCenter (0,0), the weights are 0.5, 0.25, 0.25.
      w12[0] = Math.sqrt((((gagePoint.getX() - triCenter.getX()) * (gagePoint.getX() - triCenter.getX())) + ((gagePoint.getY() - triCenter.getY()) * (gagePoint.getY() - triCenter.getY()))) /
                         (((p1.getX() - triCenter.getX()) * (p1.getX() - triCenter.getX())) + ((p1.getY() - triCenter.getY()) * (p1.getY() - triCenter.getY()))));
      w12[1] = Math.sqrt((((triCenter.getX() - p3.getX()) * (triCenter.getX() - p3.getX())) + ((triCenter.getY() - p3.getY()) * (triCenter.getY() - p3.getY()))) /
                         (((p2.getX() - p3.getX()) * (p2.getX() - p3.getX())) + ((p2.getY() - p3.getY()) * (p2.getY() - p3.getY()))));
      w12[1] = ((1. - w12[0]) * w12[1]);
      w12[2] = (1. - w12[0] - w12[1]);
    }
    //attempt to determine if an outside-of-convex hull point could be
    //more aptly weighted by the following insightful algorithm
    if (pointStatus[0] == ITINPoint.POINTSTATUS.OutOfBounds &&
      pointStatus[1] == ITINPoint.POINTSTATUS.OutOfBounds &&
      pointStatus[2] == ITINPoint.POINTSTATUS.OutOfBounds)
    {
      w12[0] = Double.NaN;
      w12[1] = w12[0];
      w12[2] = w12[0];
      return;
    }
    else if (pointStatus[0] == ITINPoint.POINTSTATUS.OutOfBounds)
    {
      //that's a 1-point case
      // try to distribute the weight to the two other vertices
      try
      {
        double denom = (w12[1] + w12[2]);
        if (denom == 0.)
          throw new ArithmeticException("zero weights");
        w12[1] += w12[1] * w12[0] / denom;
        w12[2] += w12[2] * w12[0] / denom;
      }
      catch (ArithmeticException ae)
      {
        // the weights of the other 2 points were so small, that they are zero.
        // so now we have to do the best we can. Just split the weight between the two
        // in this case we have no other clue.
        w12[1] = 0.5;
        w12[2] = 0.5;
      }
      w12[0] = 0;
    }
    // These checks are not chained, so two out-of-bounds vertices are removed in turn. All weight
    // ends on the remaining vertex, e.g. vertices 0 and 1 out leaves w12[2] = 1.
    if (pointStatus[1] == ITINPoint.POINTSTATUS.OutOfBounds)
    {
      try
      {
        double denom = (w12[0] + w12[2]);
        if (denom == 0.)
          throw new ArithmeticException("zero weights");
        w12[0] += w12[0] * w12[1] / denom;
        w12[2] += w12[2] * w12[1] / denom;
      }
      catch (ArithmeticException ae)
      {
        // the weights of the other 2 points were so small, that they are zero.
        // so now we have to do the best we can. Just split the weight between the two
        // in this case we have no other clue.
        w12[0] = 0.5;
        w12[2] = 0.5;
      }
      w12[1] = 0;
    }
    if (pointStatus[2] == ITINPoint.POINTSTATUS.OutOfBounds)
    {
      try
      {
        double denom = (w12[0] + w12[1]);
        if (denom == 0.)
          throw new ArithmeticException("zero weights");
        w12[0] += w12[0] * w12[2] / denom;
        w12[1] += w12[1] * w12[2] / denom;
      }
      catch (ArithmeticException ae)
      {
        // the weights of the other 2 points were so small, that they are zero.
        // so now we have to do the best we can. Just split the weight between the two
        // in this case we have no other clue.
        w12[0] = 0.5;
        w12[1] = 0.5;
      }
      w12[2] = 0;
    }
  }

  public static void main(String[] args) throws Exception
  {
    CalRad cr = new CalRad();
    CalRadOptions options = null;

    try
    {
      options = cr.parseArguments(args);

      // If Arguments just printed out help, then options will be null
      if (options == null)
        return;
    }
    catch (Exception ex)
    {
      System.err.println("Exception while trying to process command line: " + ex.getMessage());
      return;
    }

    try
    {
      if (options.gageFile == null)
        throw new Exception("Error. Control file (-r option) must be specified.");

      if (options.tinFile == null)
        throw new Exception("Error. The uncalibrated file (-n option) must be specified.");

      ChartConfig progressTracker = null;
      AtomicBoolean cancel = null;

      // The -m flag (options.verbose) is passed as setUnadjustedPointsOutOfBoundsToMissing. The -f
      // value (options.maxDistance) is passed as maxAllowedRatio.
      CalRadStatistics statistics = cr.calibrate(options.gageFile, options.tinFile,
                                                 UnitConversion.UNITFAMILY.english, options.verbose,
                                                 options.maxDistance, progressTracker, cancel);

      // -s writes the ordered list of the fit between the control and uncalibrated TINs.
      if (options.datumFile != null)
      {
        statistics.computeStatistics();
        try (java.io.PrintStream ps = new java.io.PrintStream(options.datumFile))
        {
          statistics.printStatistics(ps);
        }
      }

      // Calibrated file title
      if (options.gridFile != null)
        statistics.rainGrid.getTINMetaData().setTitle(options.gridFile);

      File outFile = new File(options.outputPath);
      statistics.rainGrid.getTINMetaData().setStorageObject(outFile);
      TinFileIO.writeTINObject(statistics.rainGrid);
      System.out.println("Calibrated output file: " + outFile.getAbsolutePath());

      // -d writes the difference grid, which is held in the radarGrid field.
      if (options.cellSizeFile != null)
      {
        File outFile2 = new File(options.cellSizeFile);
        statistics.radarGrid.getTINMetaData().setStorageObject(outFile2);
        TinFileIO.writeTINObject(statistics.radarGrid);
        System.out.println("Differences file: " + outFile2.getAbsolutePath());
      }
    }
    catch (Exception ex)
    {
      System.err.println("Exception while processing files: " + ex.getMessage());
    }
  }

  private CalRadOptions parseArguments(String[] args) throws Exception
  {
    CalRadOptions options = new CalRadOptions(this, null);
    for (int idx = 0; idx < args.length; )
    {
      try
      {
        // Only the second character selects the option, and the first is not checked. Each
        // argument must therefore be at least two characters long.
        switch (args[idx].charAt(1))
        {
          case '?':
          case 'H':
          case 'h':
            printUsage(args);
            return null;
          case 'R':
          case 'r':
            // A value can be attached, as in "-rfile", or given as the next argument. In the
            // second form, a value must follow the option.
            if (args[idx].length() == 2) // 2 means '-r'
              options.gageFile = args[++idx];
            else
              options.gageFile = args[idx].substring(2);
            idx++;
            continue;
          case 'N':
          case 'n':
            if (args[idx].length() == 2) // 2 means '-n'
              options.tinFile = args[++idx];
            else
              options.tinFile = args[idx].substring(2);
            idx++;
            continue;
          case 'C':
          case 'c':
            if (args[idx].length() == 2) // 2 means '-c'
              options.outputPath = args[++idx];
            else
              options.outputPath = args[idx].substring(2);
            idx++;
            continue;
          case 'D':
          case 'd':
            if (args[idx].length() == 2) // 2 means '-d'
              options.cellSizeFile = args[++idx];
            else
              options.cellSizeFile = args[idx].substring(2);
            idx++;
            continue;
          case 'T':
          case 't':
            if (args[idx].length() == 2) // 2 means '-t'
              options.gridFile = args[++idx];
            else
              options.gridFile = args[idx].substring(2);
            idx++;
            continue;
          case 'S':
          case 's':
            if (args[idx].length() == 2) // 2 means '-s'
              options.datumFile = args[++idx];
            else
              options.datumFile = args[idx].substring(2);
            idx++;
            continue;
          case 'M':
          case 'm':
            options.verbose = true;
            idx++;
            continue;
          case 'F':
          case 'f':
            String v = null;
            if (args[idx].length() == 2) // 2 means '-f'
              v = args[++idx];
            else
              v = args[idx].substring(2);

            try
            {
              // Any value Double.parseDouble accepts is stored here.
              options.maxDistance = Double.parseDouble(v);
            }
            catch(Exception e)
            {
              throw new Exception("The -f argument must be followed by a positive number. e.g. '-f 3.0'");
            }
            idx++;
            continue;
          default:
            throw new Exception("[" + args[idx] + "] option not recognized. Processing aborted. Use -? for help");
        }
      }
      catch (Exception ex)
      {
        throw ex;
      }
    }
    return options;
  }

  private void printUsage(String[] args)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("\nUsage:\n\n");
    builder.append(this.getClass().getSimpleName());
    builder.append(" -r controlFile -n uncalibratedRadarFile -c calibratedRadarFile [-d deltaFilefile] [-t title] [-s statFile] [-m] [-f number]");
    builder.append("\n\nWhere:");
    builder.append("\n-r controlFile - This specifies the control file to use for calibration. This is typically a rainfall file.");
    builder.append("\n-n uncalibratedFile - This specifies the file to adjust the measurement value for. This is typically a radar file.");
    builder.append("\n-c calibratedFile - This specifies the primary output file. In general this is a radar file that has been adjusted.");
    builder.append("\n-d deltaFile - This is an optional file. When specified a secondary TIN is created which has the same TIN as the");
    builder.append("\n   control file with the measurement values being the difference at those points between the control and uncalibrated files.");
    builder.append("\n   Note: this file can be used to help visually identify erroneous measurement values from the control file.");
    builder.append("\n-s statisticsFile - When specified it denotes the file used to hold an ordered list representing the statistical 'fit'");
    builder.append("\n   between the control and uncalibrated TIN datasets. It can be used to help identify erroneous measurement values from the control file");
    builder.append("\n-t title - This is used to specify the title for the calibrated image. Use quotes around title. e.g. -t \"My new Title\"");
    builder.append("\n-m specifies that the points that are part of the unadjusted image that are outside of the perimeter of the control image");
    builder.append("\n   should be set to missing. Normally the values outside of the calibration perimeter are left unadjusted");
    builder.append("\n-f number - This is maximum ratio to be used between rainfall and radar measurement values before switching to an additive weighting");
    builder.append("\n   method. The default is 3.0. For example, if the measurement value for a point from the control image is .15 and the measurement value for the ");
    builder.append("\n   coincident unadjusted point is .03, this would give a ratio of 5.0. If the default max ratio is used then this exceeds the ");
    builder.append("\n   3.0 maximum so the adjustment becomes additive and the difference between the two measurement values (.12) becomes the control for");
    builder.append("\n   adjustment instead of the ratio");
    builder.append("\n\n Arguments shown in brackets are optional. \n\nSample execution line:\n");
    builder.append(this.getClass().getSimpleName());
    builder.append(" -r 08may09.rf -n 08mar09.rad -c 08may09.cal -d 08may09.dif -s 08may09.stat.txt -f 3.5");

    System.err.println(builder.toString());
  }
}
