package hec.metvue.util.interfaces.tin;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor.TransactionExecutionType;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.DoubleRange;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.Triangle;

import java.awt.geom.AffineTransform;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public interface ITINGrid {
  /**
   * Both removal ratios default to 0.0.
   */
  public static final double DEFAULTTRIANGLESLENDERNESSREMOVALRATIO = 0.0;
  public static final double DEFAULTTRIANGLESIZEREMOVALRATIO = 0.0;

  /**
   * The abortFlag lets another thread cancel triangulation; coordinateConversion sets the
   * projection used for the work.
   */
  public void triangulate(
          boolean computeExtents,
          ICoordinateConversion coordinateConversion,
          AtomicBoolean abortFlag)
          throws Exception;

  public double getExternalSlenderTriangleRatio();

  public void setExternalSlenderTriangleRatio(double externalSlenderTriangleRatio);

  public double getExternalTriangleSizeRatio();

  public void setExternalTriangleSizeRatio(double externalSlenderTriangleSizeRatio);

  /**
   * Contigs are the neighbor lists of each point; areContigsMade reports whether they have been
   * built.
   */
  public void makeContigs(ICoordinateConversion coordinateConversion, AtomicBoolean abortFlag)
          throws Exception;

  public BoundingBox getHullExtentXY(ICoordinateConversion pointConversion);

  public LatLonBox getHullExtentLL();

  public void computeHullExtent(boolean setFromXY, boolean setFromLL);

  public DoubleRange getZRange();

  public List<ITINPoint> getTinPoints();

  /**
   * Replacing the points makes any existing triangles and contigs stale, so they need rebuilding
   * afterwards.
   */
  public void setTinPoints(
          List<ITINPoint> points, boolean setBoundingBox, boolean sortOnLatLon) throws Exception;

  /**
   * An optional coarser companion grid held beside this one.
   */
  public ITINGrid getSparseTinGrid();

  public void setSparseTinGrid(ITINGrid sparseTinGrid);

  public List<Triangle> getTriangles();

  /**
   * Edge triangles lie on the hull, and getEdgeTriangleIndexes gives their positions in
   * getTriangles.
   */
  public List<Triangle> getEdgeTriangles();

  public List<Integer> getEdgeTriangleIndexes();

  public void setTriangles(List<Triangle> triangles);

  public ITINMetaData getTINMetaData();

  public void setTINMetaData(ITINMetaData metaData) throws Exception;

  /**
   * Generic method for creating deep copies of the TIN grid
   *
   * @param source source to clone
   * @param cloneTriangleArray cloneTriangleArray
   * @param cloneContigs cloneContigs
   * @param cloneMetaData cloneMetaData
   * @param coordinateConversion coordinateConversion
   * @return the copy
   * @throws Exception Exception
   */
  public ITINGrid clone(
          ITINGrid source,
          boolean cloneTriangleArray,
          boolean cloneContigs,
          boolean cloneMetaData,
          ICoordinateConversion coordinateConversion)
          throws Exception;

  /**
   * returnValues is filled per input point; the coincident-point action decides how the Z values
   * of points at the same XY are combined.
   */
  public int projectTinPointsOntoThisGrid(
          List<ITINPoint> inputPoints,
          int[] returnValues,
          ITINGrid.COINCIDENTPOINTACTION zVal,
          ICoordinateConversion coordinateConversion,
          AtomicBoolean cancelAtomic)
          throws Exception;

  /**
   * Returns an int count from merging the given points into this grid.
   */
  public int mergeGrid(
          List<ITINPoint> pointLSOne, ICoordinateConversion projectionConversionRoutine)
          throws Exception;

  /**
   * Gives one triangle index per input point, in input order.
   */
  public int[] getTriangleIndexesForPoints(
          List<? extends ILatLonPoint> pointArray, AtomicBoolean abortFlag) throws Exception;

  /**
   * Full check that returns a list of indexes; the quick check only gives a pass or fail result.
   */
  public List<Integer> validateGrid(ICoordinateConversion coordinateConversionRoutine);

  public boolean validateGridQuickCheck(ICoordinateConversion projectionConversionRoutine);

  public String getGridZUnits();

  public void setGridZUnits(String gridZUnits);

  /**
   * The ignore set skips those point indexes; excluded points are searched only when the flag is
   * set.
   */
  public ITINPoint getClosestPointOnTin(
          ILatLonPoint searchPoint,
          boolean includeExcludedPoints,
          ICoordinateConversion coordinateConversion,
          Set<Integer> ignorePointIndices);

  public int getClosestPointIndexOnTin(
          ILatLonPoint searchPoint,
          boolean includeExcludedPoints,
          ICoordinateConversion coordinateConversion,
          Set<Integer> ignorePointIndices);

  /**
   * Finds the triangle of the TIN at a given x-y location (typically LL)
   *
   * @param latLonPt LatLonPoint to be found
   * @param proximityTolerance proximityTolerance used to find closest point if none have been
   *     previously identified
   * @return the TIN index of the triangle that encloses this point or -1 if a triangle can't be
   *     found
   */
  public int getEnclosingTriangleIndex(ILatLonPoint latLonPt, double proximityTolerance);

  public boolean areContigsMade();

  public boolean areTrianglesMade();

  /**
   * Starting triangle for walking from the given point.
   */
  public int getTriangleSeedIndexForPoint(int pointIndex);

  /**
   * @param pointIndex - The Point to be deleted
   * @param classInit Set status of the point
   * @param recomputeTINNeighborData recomputeTINNeighborData
   * @param projectionConversionRoutine projectionConversionRoutine
   */
  public void deletePoint(
          int pointIndex,
          ITINPoint.POINTSTATUS classInit,
          boolean recomputeTINNeighborData,
          ICoordinateConversion projectionConversionRoutine)
          throws Exception;

  public boolean undeletePoint(
          int pointIndex,
          boolean recomputeTINNeighborData,
          ICoordinateConversion projectionConversionRoutine)
          throws Exception;

  public void setModified(boolean modified);

  public boolean getModified();

  /** get the last modified time */
  public Date getLastModifiedTime();

  /**
   * Applies an affine transform to the TIN
   *
   * @param transform transform
   * @param rebuildDataStructures rebuildDataStructures
   * @param newTINCoordSystem newTINCoordSystem
   */
  public void applySpatialTransform(
          AffineTransform transform,
          boolean rebuildDataStructures,
          ICoordinateConversion newTINCoordSystem);

  // called after an edit transaction has been executed
  public void postTransactionExecute(
          TinEditor transaction,
          TransactionContext transactionContext,
          TinEditor.TransactionExecutionType transactionExecutionType);

  /**
   * Affine transforms grouped by the coordinate conversion each applies in.
   */
  public List<Map.Entry<ICoordinateConversion, List<AffineTransform>>>
          getEquivalentAffineTransformChain();

  public List<Map.Entry<ICoordinateConversion, List<AffineTransform>>>
          getEquivalentInverseAffineTransformChain();

  /**
   * A checksum of the TIN, so changed content can be detected without comparing it point by point.
   */
  public long getTinChecksum();

  /**
   * The triangle bound box is an extra parameter filled by the call; the XY form needs a
   * conversion from XY to LL.
   */
  public boolean doesTriangleIntersectBox(
          LatLonBox latLonBox, int triIndex, LatLonBox triBoundaryBox);

  public boolean doesTriangleIntersectBox(
          BoundingBox boundingBoxLocal,
          int triIndex,
          BoundingBox triBoundaryBox,
          ICoordinateConversion coordinateXYtoLL);

  /**
   * The triangle is vertically orthogonally projected down to the passed in plane Z is returned in
   * z-value units
   *
   * @param triIndex triangle index
   * @param proposedPlaneElevation proposed plane elevation
   * @param llUpconverter projection converter
   * @return double area
   */
  public double getTriangleAreaExceedingZ(
          int triIndex, double proposedPlaneElevation, ICoordinateConversion llUpconverter);

  /**
   * Point lookups here take indexes into getTinPoints.
   */
  public boolean isPointInBox(LatLonBox latLonBox, int pointIndex);

  public boolean isPointInBox(
          BoundingBox boundingBoxLocal,
          int pointIndex,
          ICoordinateConversion coordinateLLtoXY);

  public double getTinPointZForPoint(int gageIndex);

  /**
   * The index named calendarGageIndex is the same point index used by the getter.
   */
  public void setTinPointZForPoint(int calendarGageIndex, double value, ITINPoint.POINTSTATUS pointStatus);

  public void setTinPointZForPoint(int calendarGageIndex, double value);

  public void setTinPointStatusForPoint(int calendarGageIndex, ITINPoint.POINTSTATUS pointStatus);

  public ITINPoint.POINTSTATUS getTinPointStatusForPoint(int pointIndex);

  public boolean isPointDeleted(int pointIndex);

    /**
     * How Z values are combined when points share the same XY; AverageButIgnoreZero leaves zero values
     * out of the average.
     */
    public enum COINCIDENTPOINTACTION {
        Average,
        Aggregate,
        UseMin,
        UseMax,
        AverageButIgnoreZero
    }

    // the different supported states for a TIN
    public enum GridType {
        /**
         * Only IrregularGrid and EllipticalGridDiscrete are marked as supported; the regular grid
         * types are processed before use.
         */
        UnGridded,
        IrregularGrid, // MetVue supported
        // grids that can be resampled into lazy quad trees
        RegularGrid, // these are cook'd before being used
        RegularXYGrid, // these are cook'd before being used
        // these are grids that need to have a special interpolation
        EllipticalGrid,
        EllipticalGridDiscrete // MetVue supported
    }
}
