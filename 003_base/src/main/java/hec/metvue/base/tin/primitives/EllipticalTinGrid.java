/*
 * Builds a TIN from elliptical metadata: a center point plus concentric rings (bands) of points,
 * where every point of a ring gets that ring's value and tag. After building, it rotates, scales
 * and moves the points to match the metadata. The bandStarts and pointAngles fields recorded
 * during the build let computeMesh link points ring to ring by angle. computeMesh falls back to
 * the base triangulation when that linking cannot work. postTransactionExecute copies editor
 * actions back into the metadata, and clone rebuilds an elliptical copy from that metadata when it
 * can.
 */
package hec.metvue.base.tin.primitives;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.util.EllipseBuilder;
import hec.metvue.base.tin.io.ellipse.ITinEllipseMetaData;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.EllipsePoint;
import hec.metvue.util.primitives.TINPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class EllipticalTinGrid extends BaseTinGrid
{

  /**
   * Index in the point list where each band begins: entry 0 is the center (always 0), and entry k
   * is the first point of ring k-1, so a center plus two rings of 8 points gives [0, 1, 9].
   */
  private final List<Integer>        bandStarts = new ArrayList<>();
  /**
   * Angle of each point by point-list index, as given by EllipsePoint.getAngle (the center gets
   * 0.0). computeMesh wraps these values with 360, so it treats them as degrees.
   */
  private final Map<Integer, Double> pointAngles = new HashMap<>();

  /**
   * True only while the constructor runs, so postTransactionExecute ignores the constructor's own
   * rotate, scale and translate edits. Otherwise the rotation read from metadata would be added to
   * that same metadata a second time.
   */
  private boolean                    initializing       = false;

  /**
   * Uses super.setTINMetaData, which skips this class's tag-to-Z pass over existing points. It
   * then builds the rings and triangulates them; the finally block clears initializing even if
   * building throws.
   */
  public EllipticalTinGrid(ITinEllipseMetaData eMeta)
      throws Exception
  {
    try
    {
      initializing = true;
      super.setTINMetaData(eMeta);
      setGridZUnits(eMeta.getZUnits());
      createGridFromMetaData();
      triangulate(false, BaseTinGrid.getStorageToLLConverter(), null);
    } finally
    {
      initializing = false;
    }

  }

  @Override
  public ITinEllipseMetaData getTINMetaData()
  {
    return (ITinEllipseMetaData) super.getTINMetaData();
  }

  /**
   * Requires the metadata arrays of values, areas and points per ellipse to have at least as many
   * entries as the tags array, since each is indexed by band. Rings are built around storage
   * (0,0), then placed by up to three edits.
   */
  protected void createGridFromMetaData()
      throws Exception
  {
    List<ITINPoint> pointList = new ArrayList<>();
    ITINPoint pnt = new TINPoint();
    getTINMetaData().getStorageToLLConverter().XYToLL(0, 0, pnt);
    pnt.setZ(getTINMetaData().getEllipseValues()[0]);
    pnt.setTag(getTINMetaData().getEllipseTags()[0]);
    pointList.add(pnt);
    // size()-1 is the index the center just received, so pointAngles keys match point-list
    // positions.
    pointAngles.put(pointList.size() - 1, 0.0);

    bandStarts.add(0);

    for (int bandIndex = 0; bandIndex < getTINMetaData().getEllipseTags().length; bandIndex++)
    {
      // Recorded before the ring's points are added, so it is the index of the ring's first point.
      bandStarts.add(pointList.size());

      List<EllipsePoint> points = EllipseBuilder.ellipseFromArea(getTINMetaData().getEllipseArea()[bandIndex], getTINMetaData().getAxisRatio(), getTINMetaData().getPointsPerEllipse()[bandIndex]);
      for (int i = 0; i < points.size(); i++)
      {
        ITINPoint newPnt = new TINPoint();
        points.get(i).getLatLon(getTINMetaData().getStorageToLLConverter(), newPnt);
        newPnt.setZ(getTINMetaData().getEllipseValues()[bandIndex]);
        newPnt.setTag(getTINMetaData().getEllipseTags()[bandIndex]);
        pointList.add(newPnt);
        pointAngles.put(pointList.size() - 1, points.get(i).getAngle());
      }
    }

    // Calls super because this class's setTinPoints override always throws.
    super.setTinPoints(pointList, false, false);

    // Do other elliptical definintion setup steps
    TinEditor editor = new TinEditor(this);

    // Rotate the TIN to match the initial conditions
    if (getTINMetaData().getMajorAxisRotationCC() != 0.0)
    {
      IXYPoint centerPointStorUnits = pointList.get(0).getXY(getTINMetaData().getStorageToLLConverter());
      // Rotation pivots on the center's storage coordinates. It runs before scaling, so the X and
      // Y scales act along the storage axes on the already rotated shape.
      editor.rotateTinOnXYPlane(centerPointStorUnits.getX(), centerPointStorUnits.getY(), getTINMetaData().getMajorAxisRotationCC(), TinEditor.RotationUnits.degrees, getTINMetaData().getStorageToLLConverter());
    }

    if (getTINMetaData().getXScale() != 1.0 || getTINMetaData().getYScale() != 1.0)
    {
      IXYPoint centerPointStorUnits = pointList.get(0).getXY(getTINMetaData().getStorageToLLConverter());
      editor.scaleTinOnXYPlane(centerPointStorUnits.getX(), centerPointStorUnits.getY(), getTINMetaData().getXScale(), getTINMetaData().getYScale(), getTINMetaData().getStorageToLLConverter());
    }

    // The translation offset is the metadata center point itself. This places the center there
    // only because the center was built at storage (0,0).
    if (getTINMetaData().getCenterpointInStorageUnits().getX() != 0.0 || getTINMetaData().getCenterpointInStorageUnits().getY() != 0.0)
    {
      editor.translateTinOnXYPlane(getTINMetaData().getCenterpointInStorageUnits().getX(), getTINMetaData().getCenterpointInStorageUnits().getY(), getTINMetaData().getStorageToLLConverter());
    }

  }

  /**
   * The elliptical path ignores the other flags and the target coordinates: it refreshes and
   * clones the metadata, builds a new grid from it, then copies Z values index by index. Otherwise
   * points are duplicated into a base grid with generic metadata.
   */
  @Override
  public ITINGrid clone(ITINGrid grid, boolean keepOnlyUndeletedPoints, boolean triangulate, boolean cloneMetaData, ICoordinateConversion targetCoordinates)
      throws Exception
  {
    if (grid == null && getTINMetaData() != null && getTINMetaData() instanceof ITinEllipseMetaData && getTINMetaData().getGridType() == ITINGrid.GridType.EllipticalGrid)
    {
      getTINMetaData().updateMetaDataFromGrid(this);
      grid = ((ITinEllipseMetaData) getTINMetaData().clone()).createTINGrid();
      // The rebuilt grid must have the same point count and the same tag at each index, or the
      // copy throws. Z edits are carried over this way because the metadata keeps only one value
      // per ring.
      if (grid.getTinPoints().size() == getTinPoints().size())
      {
        for (int i = 0; i < getTinPoints().size(); i++)
        {
          if (grid.getTinPoints().get(i).getTag() == getTinPoints().get(i).getTag())
          {
            grid.getTinPoints().get(i).setZ(getTinPoints().get(i).getZ());
          }
          else
          {
            throw new Exception("Error creating new elliptical grid copy. Point tags do not match.");
          }
        }
      }
      else
      {
        throw new Exception("Error creating new elliptical grid copy. Point count does not match.");
      }
    }
    else
    {
      if (grid == null)
      {
        grid = new BaseTinGrid();
      }
      List<ITINPoint> newPnts = super.duplicatePointsForNewGrid(keepOnlyUndeletedPoints, targetCoordinates);
      grid.setTinPoints(newPnts, false, false);
      if (triangulate)
      {
        grid.triangulate(false, targetCoordinates, null);
      }

      // The generic copy gets RainFileMetaData, not elliptical metadata. Z units go onto the grid
      // first and then onto its metadata. updateMetaDataFromGrid runs last so the metadata
      // reflects the copied points.
      ITINMetaData tMetaData = new RainFileMetaData();
      tMetaData.copyMetaData(getTINMetaData());
      grid.setTINMetaData(tMetaData);
      grid.setGridZUnits(this.getGridZUnits());
      grid.getTINMetaData().setZUnits(grid.getGridZUnits());
      grid.getTINMetaData().updateMetaDataFromGrid(grid);

    }
    return grid;
  }

  /**
   * Merges the points and sets the TIN type to ungridded when the merge reports a nonzero result
   */
  @Override
  public int mergeGrid(List<ITINPoint> pointsToMerge, ICoordinateConversion targetCoordinates)
      throws Exception
  {
    int result = super.mergeGrid(pointsToMerge, targetCoordinates);
    if (result != 0)
    {
      getTINMetaData().setGridType(ITINGrid.GridType.UnGridded);
    }
    return result;
  }

  @Override
  @SneakyThrows
  public void postTransactionExecute(TinEditor editor, TransactionContext txn, TinEditor.TransactionExecutionType t)
  {
    // Do any member specific actions that need to be performed after TIN edits
    // to update meta data held by the extended elliptical meta data class
    if (initializing)
    {
      return;
    }
    // Editor actions are mirrored into metadata fields, so that building again from the metadata
    // reproduces the edited grid.
    switch (txn.getAction())
    {
      case RotateTinOnXYPlane:
      case ScaleTinOnXYPlane:
      case TranslateTinOnXYPlane:
        // As used here: index 0 is a rotation in radians, 1 a scale factor applied to both axes,
        // and 2 and 3 are translation offsets.
        double[] transformations = TinEditor.getRotationScalingTranslationConstantsForTxn(txn);
        if (transformations[0] != 0)
        {
          // Example: a rotation of PI/2 (90 degrees) on a stored 300 gives 390, kept as 30; a
          // rotation of -PI/2 on a stored 10 gives -80, lifted to 280 by the loop.
          double rotationDegrees = transformations[0] * 180.0 / Math.PI + (getTINMetaData()).getMajorAxisRotationCC();
          while (rotationDegrees < 0)
          {
            rotationDegrees += 360.0;
          }
          getTINMetaData().setMajorAxisRotationCC(rotationDegrees % 360);
        }
        if (transformations[1] != 1.0)
        {
          double newXScale = transformations[1] * (getTINMetaData()).getXScale();
          (getTINMetaData()).setXScale(newXScale);
          double newYScale = transformations[1] * (getTINMetaData()).getYScale();
          (getTINMetaData()).setYScale(newYScale);
        }
        if (transformations[2] != 0 || transformations[3] != 0)
        {
          // The new center is read from point 0 of the edited grid (the center point) instead of
          // adding the offsets to the old value.
          IXYPoint cp = editor.getTinGrid().getTinPoints().get(0).getXY((getTINMetaData()).getStorageToLLConverter());
          // Set the new reference point (relative coordinate system starting
          // point)
          (getTINMetaData()).setCenterpointInStorageUnits(cp);
        }
        break;
      case AddConstantZValueToTin:
        // Rollback negates the constant: an edit that added 2.5 subtracts 2.5 from every ring
        // value.
        double transRainEvent = (Double) txn.getActionObject();
        if (t == TinEditor.TransactionExecutionType.rollback)
        {
          transRainEvent *= -1;
        }
        double[] rainVals = (getTINMetaData()).getEllipseValues();
        for (int i = 0; i < rainVals.length; i++)
        {
          rainVals[i] += transRainEvent;
        }

        break;
      case ScaleTinZValues:
        double zScale = (Double) txn.getActionObject();
        // The break leaves the switch, so checkGridRecompute below still runs for a zero scale.
        if (zScale == 0)
        {
          break; // Cannot divide by zero
        }
        if (t == TinEditor.TransactionExecutionType.rollback)
        {
          // Rollback uses the reciprocal: an edit that scaled by 2 multiplies the ring values by
          // 0.5.
          zScale = 1.0 / zScale;
        }
        double[] rainEvents = (getTINMetaData()).getEllipseValues();
        for (int i = 0; i < rainEvents.length; i++)
        {
          rainEvents[i] *= zScale;
        }
        break;
      case AddPoints:
      case DeletePoints:
      case SetPointsZValues:
        // Point edits mark the grid irregular only on forward execution; a rollback leaves the
        // grid type as it is.
        if (t != TinEditor.TransactionExecutionType.rollback)
        {
          (getTINMetaData()).setGridType(ITINGrid.GridType.IrregularGrid);
        }
      default:
        break;
    }

    // Runs after every action except while initializing, including the zero-scale case.
    checkGridRecompute(editor, txn, t);
  }

  @Override
  public void setTinPoints(List<ITINPoint> tinPoints, boolean computeMesh, boolean createCTM)
      throws Exception
  {
    // Points enter this grid only through createGridFromMetaData, which calls the superclass
    // method.
    throw new NotImplementedException();
  }

  /**
   * Sets every existing point's Z from the metadata value whose tag matches. If two indices share
   * a tag, the later one's value wins in the map. A point with no matching tag throws after the
   * metadata has already been replaced.
   */
  @Override
  public void setTINMetaData(ITINMetaData gridMetaData)
      throws Exception
  {
    if (!(gridMetaData instanceof ITinEllipseMetaData))
    {
      throw new Exception("metadata type mismatch.");
    }

    super.setTINMetaData((ITinEllipseMetaData) gridMetaData);

    Map<String, Double> rainTags = new HashMap<>();

    for (int i = 0; i < getTINMetaData().getEllipseValues().length; i++)
    {
      // Example: tags [1, 2] with values [0.5, 1.0] give the map {"1": 0.5, "2": 1.0}.
      rainTags.put(String.valueOf(getTINMetaData().getEllipseTags()[i]), getTINMetaData().getEllipseValues()[i]);
    }

    double z;
    for (ITINPoint pnt : getTinPoints())
    {

      Double rainZ = rainTags.get(pnt.getTag());
      if (rainZ != null)
      {
        z = rainZ;
      }
      else
      {
        throw new Exception("Metadata type mismatch with grid 'tag' objects'.");
      }

      pnt.setZ(z);

    }
  }

  /**
   * Builds the edges without general triangulation. It links the center to the first ring, closes
   * each ring in point order, and links each next-ring point to the current-ring point whose
   * angular sector holds it. It then adds one diagonal in each quadrilateral left between
   * neighbouring sectors.
   */
  @Override
  public void computeMesh(ICoordinateConversion targetCoordinates, AtomicBoolean cancel)
      throws Exception
  {
    // Both fields are filled only by createGridFromMetaData.
    if (bandStarts.isEmpty() || pointAngles.isEmpty())
    {
      throw new Exception("The band indexes and/or the point angles have been cleared!");
    }

    // Per band point: the lowest-angle (top) and highest-angle (bottom) next-band point it is contiguous with,
    // the mid-angles between neighbouring band points, and each band point's angle (also shifted by +/-360)
    Map<Integer, Integer> topPntContigClosedAngleEndpnts = new HashMap<>();
    Map<Integer, Integer> botPntContigClosedAngleEndpnts = new HashMap<>();
    TreeMap<Double, Integer> vlcntsMap = new TreeMap<>();
    TreeMap<Double, Integer> pnt2AnglesMap = new TreeMap<>();

    if (bandStarts.size() < 2)
    {
      throw new Exception("Invalid elliptical definition");
    }

    // The center must be the only point before the first ring starts.
    if (bandStarts.get(1) - bandStarts.get(0) != 1)
    {
      throw new Exception("Invalid elliptical definition. No centerpoint defined");
    }

    if (_tinPoints.get(0).isDeleted())
    {
      // We cannot reconstruct the elliptical diagram after centerpoint loss.
      // Revert to non-elliptical grid triangulation instead
      super.computeMesh(targetCoordinates, cancel);
      return;
    }

    // With a single band the first band runs to the last point
    int firstBandEnd = bandStarts.size() > 2 ? bandStarts.get(2) : _tinPoints.size();
    for (int pointI = bandStarts.get(1); pointI < firstBandEnd; pointI++)
    {
      if (!_tinPoints.get(pointI).isDeleted())
      {
        TINPoint.contigAdd(_tinPoints, 0, pointI);
      }
    }

    // Close the ring of each band and connect it to the next band
    for (int band = 1; band < bandStarts.size(); band++)
    {

      int bandStartIndx = bandStarts.get(band);
      int bandEndIndx;

      if (band + 1 == bandStarts.size())
      {
        // Use the final point, its the last band
        bandEndIndx = _tinPoints.size() - 1;
      }
      else
      {
        // Use the point before the next band starts
        bandEndIndx = bandStarts.get(band + 1) - 1;
      }

      // These maps describe only the current band and its links to the next band, so they start
      // empty for each band.
      vlcntsMap.clear();
      pnt2AnglesMap.clear();
      topPntContigClosedAngleEndpnts.clear();
      botPntContigClosedAngleEndpnts.clear();

      double prevAngle;
      double currAngle;

      int lastNonDeletedPointIndex = -1;
      int firstNonDeletedPointIndex = -1;

      // Set the contig for the ring of points
      for (int bandPntIndx = bandStartIndx; bandPntIndx <= bandEndIndx; bandPntIndx++)
      {
        if (!_tinPoints.get(bandPntIndx).isDeleted())
        {
          currAngle = pointAngles.get(bandPntIndx);
          // Storing each angle again at -360 and +360 lets the floor and ceiling walks below cross
          // 0 or 360. Example: with ring angles 10 and 350, a floor lookup just below 10 finds the
          // key -10, which is the 350 point.
          pnt2AnglesMap.put(currAngle, bandPntIndx);
          pnt2AnglesMap.put(currAngle - 360, bandPntIndx);
          pnt2AnglesMap.put(currAngle + 360, bandPntIndx);
          if (lastNonDeletedPointIndex < 0)
          {
            // Loop start...
            lastNonDeletedPointIndex = bandPntIndx;
            firstNonDeletedPointIndex = bandPntIndx;
          }
          else
          {
            prevAngle = pointAngles.get(lastNonDeletedPointIndex);
            // Unwrap the current angle so that it is not below the previous one
            currAngle = pointAngles.get(bandPntIndx);
            while (currAngle < prevAngle)
            {
              currAngle += 360;
            }
            // Each point owns the next-band angles from the midpoint with its predecessor upward.
            // Example: previous 30, current 90 gives the key 60. The shifted copy below keeps
            // wrapped sectors reachable.
            double currMidPnt = (prevAngle + currAngle) / 2.0;
            vlcntsMap.put(currMidPnt, bandPntIndx);
            // While the current angle is >= 360, shift both angles down by 360
            while (currAngle >= 360)
            {
              currAngle -= 360;
              prevAngle -= 360;
            }
            currMidPnt = (prevAngle + currAngle) / 2.0;
            vlcntsMap.put(currMidPnt, bandPntIndx);
            TINPoint.contigAdd(_tinPoints, lastNonDeletedPointIndex, bandPntIndx);
            lastNonDeletedPointIndex = bandPntIndx;
          }
        }
      }

      if (firstNonDeletedPointIndex != lastNonDeletedPointIndex)
      {
        // Point at end of band needs to connect to point at beginning of band
        prevAngle = pointAngles.get(lastNonDeletedPointIndex);
        // Unwrap the current angle so that it is not below the previous one
        currAngle = pointAngles.get(firstNonDeletedPointIndex);
        while (currAngle < prevAngle)
        {
          currAngle += 360;
        }
        double currMidPnt = (prevAngle + currAngle) / 2.0;
        // Example: last 315 and first 0 give 360 and 337.5. After the shift, -45 and 0 give -22.5,
        // so a next-band angle of 0 floors to the first point.
        vlcntsMap.put(currMidPnt, firstNonDeletedPointIndex);
        // While the current angle is >= 360, shift both angles down by 360
        while (currAngle >= 360)
        {
          currAngle -= 360;
          prevAngle -= 360;
        }
        currMidPnt = (prevAngle + currAngle) / 2.0;
        vlcntsMap.put(currMidPnt, firstNonDeletedPointIndex);
        // Closes the ring; this is skipped when fewer than two band points remain.
        TINPoint.contigAdd(_tinPoints, firstNonDeletedPointIndex, lastNonDeletedPointIndex);

      }

      if (band == bandStarts.size() - 1)
      {
        // This is the final band of points
        break;
      }

      // The next band's range is worked out the same way as the current band's.
      int nextBandStartIndx = bandStarts.get(band + 1);
      int nextBandEndIndx;

      if (band + 2 == bandStarts.size())
      {
        // Use the final point, its the last band
        nextBandEndIndx = _tinPoints.size() - 1;
      }
      else
      {
        // Use the point before the next next band band starts
        nextBandEndIndx = bandStarts.get(band + 2) - 1;
      }

      if (firstNonDeletedPointIndex >= 0 && firstNonDeletedPointIndex == lastNonDeletedPointIndex)
      {
        // A single remaining band point owns the whole ring
        vlcntsMap.put(Double.NEGATIVE_INFINITY, firstNonDeletedPointIndex);
      }

      for (int i = nextBandStartIndx; i <= nextBandEndIndx; i++)
      {
        if (_tinPoints.get(i).isDeleted())
        {
          continue;
        }
        // Empty only when the current band has no remaining points, since a lone remaining point
        // gets the negative-infinity key. Clearing all contigs gives the base triangulation a
        // fresh start.
        if (vlcntsMap.isEmpty())
        {
          // No band point remains to link the next band to, so use the general triangulation
          for (ITINPoint p : _tinPoints)
          {
            p.contigClear();
          }
          super.computeMesh(targetCoordinates, cancel);
          return;
        }
        // Connect to the band point whose mid-angle range holds this point's angle
        int vlcntIndx = vlcntsMap.floorEntry(pointAngles.get(i)).getValue();
        TINPoint.contigAdd(_tinPoints, vlcntIndx, i);

        // Every linked band point gets both a top entry and a bottom entry here, so the top and
        // bottom maps always hold the same keys.
        Integer topIndx = topPntContigClosedAngleEndpnts.get(vlcntIndx);
        if (topIndx == null || pointAngles.get(topIndx) > pointAngles.get(i))
        {
          topPntContigClosedAngleEndpnts.put(vlcntIndx, i);
        }

        Integer botIndx = botPntContigClosedAngleEndpnts.get(vlcntIndx);
        if (botIndx == null || pointAngles.get(botIndx) < pointAngles.get(i))
        {
          botPntContigClosedAngleEndpnts.put(vlcntIndx, i);
        }

      }

      if (topPntContigClosedAngleEndpnts.isEmpty())
      {
        // The next band has no remaining points, so there are no gaps to fill
        continue;
      }

      // Each remaining band point, its lower or higher neighbour, and their linked next-band end
      // points bound a quadrilateral that still needs one diagonal.
      for (int i = bandStartIndx; i <= bandEndIndx; i++)
      {
        if (_tinPoints.get(i).isDeleted())
        {
          continue;
        }
        Integer checkPntIndx;
        Integer farPntIndx;
        double angleZeroIndx;
        int currIndx = i;
        IXYPoint currPntCoord = _tinPoints.get(currIndx).getXY(targetCoordinates);

        Integer topPntIndx = topPntContigClosedAngleEndpnts.get(currIndx);
        if (topPntIndx == null)
        {
          // There is no top point that this point is in a contig with...
          // Walk to lower angles until a band point with a bottom point is found and connect to that point
          angleZeroIndx = pointAngles.get(currIndx);
          do
          {
            // The 0.000001 offset stops floorEntry from returning the current point itself. The
            // loop ends because at least one band point has a bottom entry, as the map is
            // non-empty here. Each step restarts from the found point's stored angle.
            checkPntIndx = pnt2AnglesMap.floorEntry(angleZeroIndx - 0.000001).getValue();
            farPntIndx = botPntContigClosedAngleEndpnts.get(checkPntIndx);
            angleZeroIndx = pointAngles.get(checkPntIndx);
          } while (farPntIndx == null);
          TINPoint.contigAdd(_tinPoints, currIndx, farPntIndx);
        }
        else
        {
          // Find the lower-angle band point with a bottom point; if neither diagonal of the
          // quadrilateral exists yet, connect the shorter one
          angleZeroIndx = pointAngles.get(currIndx);
          do
          {
            checkPntIndx = pnt2AnglesMap.floorEntry(angleZeroIndx - 0.000001).getValue();
            farPntIndx = botPntContigClosedAngleEndpnts.get(checkPntIndx);
            angleZeroIndx = pointAngles.get(checkPntIndx);
          } while (farPntIndx == null);

          // Adds a diagonal only if neither one exists yet. Squared distances are compared, which
          // gives the same order as the distances. Example: curr (0,0) to far (3,4) is 25 and
          // check (1,0) to top (1,5) is 25, a tie, so check is linked to top.
          if (!TINPoint.isContiguous(_tinPoints, currIndx, farPntIndx) && !TINPoint.isContiguous(_tinPoints, checkPntIndx, topPntIndx))
          {
            IXYPoint topPntCoord = _tinPoints.get(topPntIndx).getXY(targetCoordinates);
            IXYPoint checkPntCoord = _tinPoints.get(checkPntIndx).getXY(targetCoordinates);
            IXYPoint farPntCoord = _tinPoints.get(farPntIndx).getXY(targetCoordinates);

            double dX2Dy2Far = (currPntCoord.getX() - farPntCoord.getX()) * (currPntCoord.getX() - farPntCoord.getX()) + (currPntCoord.getY() - farPntCoord.getY()) * (currPntCoord.getY() - farPntCoord.getY());
            double dX2Dy2Top = (checkPntCoord.getX() - topPntCoord.getX()) * (checkPntCoord.getX() - topPntCoord.getX()) + (checkPntCoord.getY() - topPntCoord.getY()) * (checkPntCoord.getY() - topPntCoord.getY());
            if (dX2Dy2Far < dX2Dy2Top)
            {
              TINPoint.contigAdd(_tinPoints, currIndx, farPntIndx);
              // Records the new edge as curr's top end, so later checks in this loop see it.
              topPntContigClosedAngleEndpnts.put(currIndx, farPntIndx);
            }
            else
            {
              TINPoint.contigAdd(_tinPoints, checkPntIndx, topPntIndx);
              botPntContigClosedAngleEndpnts.put(checkPntIndx, topPntIndx);
            }
          }
        }

        Integer botPntIndx = botPntContigClosedAngleEndpnts.get(currIndx);
        if (botPntIndx == null)
        {
          // There is no bottom point that this point is in a contig with...
          // Walk to higher angles until a band point with a top point is found and connect to that point
          angleZeroIndx = pointAngles.get(currIndx);
          do
          {
            checkPntIndx = pnt2AnglesMap.ceilingEntry(angleZeroIndx + 0.000001).getValue();
            farPntIndx = topPntContigClosedAngleEndpnts.get(checkPntIndx);
            angleZeroIndx = pointAngles.get(checkPntIndx);
          } while (farPntIndx == null);
          TINPoint.contigAdd(_tinPoints, currIndx, farPntIndx);
          // The one added edge fills this side's gap, so the diagonal choice below is skipped.
          continue;
        }

        // Find the higher-angle band point with a top point; if neither diagonal of the
        // quadrilateral exists yet, connect the shorter one
        angleZeroIndx = pointAngles.get(currIndx);
        do
        {
          checkPntIndx = pnt2AnglesMap.ceilingEntry(angleZeroIndx + 0.000001).getValue();
          farPntIndx = topPntContigClosedAngleEndpnts.get(checkPntIndx);
          angleZeroIndx = pointAngles.get(checkPntIndx);
        } while (farPntIndx == null);

        // Mirrors the top-side choice: curr to far, or the higher neighbour to curr's bottom
        // point, whichever is shorter.
        if (!TINPoint.isContiguous(_tinPoints, currIndx, farPntIndx) && !TINPoint.isContiguous(_tinPoints, checkPntIndx, botPntIndx))
        {
          IXYPoint botPntCoord = _tinPoints.get(botPntIndx).getXY(targetCoordinates);
          IXYPoint checkPntCoord = _tinPoints.get(checkPntIndx).getXY(targetCoordinates);
          IXYPoint farPntCoord = _tinPoints.get(farPntIndx).getXY(targetCoordinates);

          double dX2Dy2Far = (currPntCoord.getX() - farPntCoord.getX()) * (currPntCoord.getX() - farPntCoord.getX()) + (currPntCoord.getY() - farPntCoord.getY()) * (currPntCoord.getY() - farPntCoord.getY());
          double dX2Dy2Bot = (checkPntCoord.getX() - botPntCoord.getX()) * (checkPntCoord.getX() - botPntCoord.getX()) + (checkPntCoord.getY() - botPntCoord.getY()) * (checkPntCoord.getY() - botPntCoord.getY());
          if (dX2Dy2Far < dX2Dy2Bot)
          {
            TINPoint.contigAdd(_tinPoints, currIndx, farPntIndx);
            botPntContigClosedAngleEndpnts.put(currIndx, farPntIndx);
          }
          else
          {
            TINPoint.contigAdd(_tinPoints, checkPntIndx, botPntIndx);
            topPntContigClosedAngleEndpnts.put(checkPntIndx, botPntIndx);
          }
        }
      }
    }

    // The quick check is reached only when every band was linked without an early return.
    if (!this.validateGridQuickCheck(targetCoordinates))
    {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Dataset has contiguity crossings. Triangulating as an irregular TIN...");
      // Clear the contigs before falling back to the irregular triangulation
      for (ITINPoint p : _tinPoints)
      {
        p.contigClear();
      }
      super.computeMesh(targetCoordinates, cancel);
    }

    // The early returns above skip this line.
    _areContigsMade = true;

  }

}
