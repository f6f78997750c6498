package hec.metvue.base.tin.io;

import hec.metvue.base.tin.primitives.TriangulatedRegularGrid;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.interfaces.tin.ITinIo;
import hec.metvue.util.primitives.GageInfo;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.DoubleRange;

import java.awt.Point;
import java.lang.reflect.Constructor;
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

/**
 * Abstract class contains fields and associated get/set methods that are common
 * for all ITINMetaData objects
 *
 */
public abstract class AbstractTINMetaData implements ITRNMetaData {

    @Override
    public Class getTINProviderClass() {
        return tinProviderClass;
    }

    @Override
    public void setTINProviderClass(Class tinProviderClass) {
        this.tinProviderClass = tinProviderClass;
    }

    /**
     * StorageObject is the record that identifies and associates this TIN grid
     * with the selected disk I/O storage solution. This object allows the disk
     * I/O implementation to associate specific information with the read/write
     * I/O performed. It may be a path reference, a database record, a session
     * identifier, etc.
     */
    private Object storageObject = null;

    /**
     * Cached metadata version number
     */
    private int metaDataVersion = 0;

    /**
     * Cached data type
     */
    private String dataType = null;

    /**
     * Cached record for the horizontal units for the X and Y axes
     */
    private String xyUnits = null;

    /**
     * Maximum XY range available for this mesh
     */
    private BoundingBox xyRangeAvailable = null;

    /**
     * XY range of the data for this mesh. Generally the same as
     * xyRangeAvailable.
     */
    private BoundingBox xyRange = null;

    /**
     * Cached record for the regular grid increments for the X and Y axes
     */
    private double xIncrement = 1.0;

    private double yIncrement = 1.0;

    /**
     * Cached record for the maximum LatLon range available for this file
     */
    private LatLonBox latLonRangeAvailable = null;

    /**
     * Cached record for the LatLon range of the current XY range
     */
    private LatLonBox latLonRange = null;

    /**
     * Cached record for the number of columns
     */
    private int numberOfColumns;

    /**
     * Cached record for the number of rows
     */
    private int numberOfRows;

    /**
     * Column and row index of the lower left corner of the grid if subgridded;
     * (0, 0) if not subgridded.
     */
    private final Point subgridIndexLowerLeft = new Point(0, 0);

    /**
     * Cached record for the expected (not actual) range of z values
     */
    private final DoubleRange zRange = new DoubleRange();

    /**
     * Cached record of the image start time
     */
    private Date imageBegTime = null;

    /**
     * Cached record of the image end time
     */
    private Date imageEndTime = null;

    /**
     * Cached record for timezone (e.g., UTC, PST, CST) that the image start and
     * end times are recorded with
     */
    private TimeZone timezoneOfDataEncoding = null;

    /**
     * Cached record of grid interpretation
     */
    private ITINGrid.GridType gridType = ITINGrid.GridType.RegularXYGrid;

    /**
     * Cached record of units for the z-coordinate in the original data
     */
    private String zUnitsOriginal = null;

    /**
     * Cached record of units for the z-coordinate
     */
    private String zUnits = null;

    /**
     * Descriptive title for the data
     */
    private String title = null;

    private ICoordinateConversion storageToLLConverter = null;

    private double missingValue = Double.NaN;

    /**
     * Open ended string to identify the source of the data and any version
     * information. For example, an arbitrary string for the version.
     */
    private String dataOrigin = null;

    /**
     * Class of the TIN provider for this metadata.
     */
    private Class tinProviderClass = null;

    private final List<GageInfo> gageTypeMappings = new ArrayList();

    /**
     * Performs a basic copy of the TIN Metadata to a new TIN Metadata object.
     * Should only be used from a "clone" method to avoid accidentally creating
     * sub-classed objects for that inherit this object.
     *
     * @param t The ITINMetadata object to copy
     */
    public AbstractTINMetaData(AbstractTINMetaData t) {
        // The storage object is copied through a constructor that takes its own class, often
        // called a copy constructor. If that constructor is missing or fails, the error is logged
        // only at FINEST and the storage object stays null.
        if (t.storageObject != null) {
            try {
                Class cloneClass = t.storageObject.getClass();
                Constructor constructor = cloneClass.getDeclaredConstructor(t.storageObject.getClass());
                storageObject = constructor.newInstance(t.storageObject);
            } catch (Exception ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
            }

        }
        metaDataVersion = t.metaDataVersion;
        dataType = t.dataType;
        xyUnits = t.xyUnits;
        // Ranges and dates are copied into new objects so that later changes to the copy do not
        // alter the source. The converter, time zone and provider class are shared by reference.
        xyRangeAvailable = t.xyRangeAvailable == null ? null : new BoundingBox(t.xyRangeAvailable);
        xyRange = t.xyRange == null ? null : new BoundingBox(t.xyRange);
        latLonRangeAvailable = t.latLonRangeAvailable == null ? null : new LatLonBox(t.latLonRangeAvailable);
        latLonRange = t.latLonRange == null ? null : new LatLonBox(t.latLonRange);
        numberOfColumns = t.numberOfColumns;
        numberOfRows = t.numberOfRows;
        // subgridIndexLowerLeft and zRange are final, so their values are copied into the existing
        // objects. A null zRange in the source becomes NaN.
        subgridIndexLowerLeft.setLocation(t.subgridIndexLowerLeft);
        zRange.setMin(t.zRange == null ? Double.NaN : t.zRange.getMin());
        zRange.setMax(t.zRange == null ? Double.NaN : t.zRange.getMax());
        xIncrement = t.xIncrement;
        yIncrement = t.yIncrement;
        imageBegTime = t.imageBegTime == null ? null : new Date(t.imageBegTime.getTime());
        imageEndTime = t.imageEndTime == null ? null : new Date(t.imageEndTime.getTime());
        timezoneOfDataEncoding = t.timezoneOfDataEncoding;
        gridType = t.gridType;
        zUnitsOriginal = t.zUnitsOriginal;
        zUnits = t.zUnits;
        title = t.title;
        storageToLLConverter = t.storageToLLConverter;
        missingValue = t.missingValue;
        // dataOrigin and the gage type mappings are not carried over by this constructor.
        tinProviderClass = t.tinProviderClass;
    }

    /**
     * Basic constructor with all fields initialized to null values.
     */
    public AbstractTINMetaData() {
    }

    /**
     * Creates a copy of this object.
     *
     * @return A new ITINMetaData object containing the same fields as this
     * object.
     * @see #copyMetaData(hec.metvue.util.interfaces.tin.ITINMetaData)
     */
    @Override
    public abstract AbstractTINMetaData clone();

    /**
     * Copies the metadata values from a source TINMetaData object to this
     * object. This is the preferred method for copying where the copy must be
     * performed as a new and distinct object from this object.
     *
     * @param srcMetaData The source TINMetadata object to copy from.
     * @return TRUE if the metadata were successfully copied, FALSE if the source
     * and destination objects were not compatible classes so the copy was not
     * performed.
     */
    @Override
    public boolean copyMetaData(ITINMetaData srcMetaData) {
        boolean metaDataWasCopied = false;
        // Only ITRNMetaData sources are copied. Any other type leaves this object unchanged and
        // returns false.
        if (srcMetaData instanceof ITRNMetaData) {
            ITRNMetaData s = (ITRNMetaData) srcMetaData;
            if (s.getStorageObject() != null) {
                try {
                    Class cloneClass = s.getStorageObject().getClass();
                    Constructor constructor = cloneClass.getDeclaredConstructor(s.getStorageObject().getClass());
                    storageObject = constructor.newInstance(s.getStorageObject());
                } catch (Exception ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
                }

            }
            storageToLLConverter = s.getStorageToLLConverter();
            dataType = s.getDataType();
            xyUnits = s.getXYUnits();
            xyRangeAvailable = s.getXYRangeAvailable() == null ? null : new BoundingBox(s.getXYRangeAvailable());
            xyRange = s.getXYRange() == null ? null : new BoundingBox(s.getXYRange());
            // Unlike the copy constructor, latLonRange is copied from the source's getter, which
            // may compute it lazily first.
            latLonRange = s.getLatLonRange() == null ? null : new LatLonBox(s.getLatLonRange());
            numberOfColumns = s.getNumberOfColumns();
            numberOfRows = s.getNumberOfRows();
            subgridIndexLowerLeft.setLocation(s.getSubgridIndexLowerLeft());
            zRange.setMin(s.getZRange() == null ? Double.NaN : s.getZRange().getMin());
            zRange.setMax(s.getZRange() == null ? Double.NaN : s.getZRange().getMax());
            xIncrement = s.getXIncrement();
            yIncrement = s.getYIncrement();
            imageBegTime = s.getImageBegTime() == null ? null : new Date(s.getImageBegTime().getTime());
            imageEndTime = s.getImageEndTime() == null ? null : new Date(s.getImageEndTime().getTime());
            timezoneOfDataEncoding = s.getTimezoneOfDataEncoding();
            gridType = s.getGridType();
            zUnitsOriginal = s.getZUnitsOriginal();
            zUnits = s.getZUnits();
            title = s.getTitle();
            missingValue = s.getMissingValue();
            tinProviderClass = s.getTINProviderClass();

            // Version and the available LatLon range are private to this class, so they can only
            // be read directly from another AbstractTINMetaData.
            if (srcMetaData instanceof AbstractTINMetaData) {
                AbstractTINMetaData m = (AbstractTINMetaData) srcMetaData;
                metaDataVersion = m.metaDataVersion;
                latLonRangeAvailable = m.latLonRangeAvailable == null ? null : new LatLonBox(m.latLonRangeAvailable);
            } else {
                // For other implementations the version falls back to the UNKNOWN image id. The
                // available LatLon range is taken from the current LatLon range, since the
                // interface has no getter for the available one.
                metaDataVersion = ITinIo.ImageType.UNKNOWN.getImageId();
                latLonRangeAvailable = s.getLatLonRange() == null ? null : new LatLonBox(s.getLatLonRange());
            }
            metaDataWasCopied = true;
        }
        return metaDataWasCopied;
    }

    // ================
    // Meta Data Fields
    // ================
    // <editor-fold defaultstate="collapsed" desc="ITINMetaData Interface Implementation" >
    /**
     * XYRangeAvailable is the range of x and y coordinates for this storage
     * object. Sometimes, depending on the source data, available and extents
     * are the same.
     *
     */
    @Override
    public BoundingBox getXYRangeAvailable() {
        return xyRangeAvailable;
    }

    public void setXYRangeAvailable(BoundingBox xyRangeAvailable) {
        this.xyRangeAvailable = xyRangeAvailable;
        // The cached available LatLon range is cleared so getLatLonRangeAvailable recomputes it
        // from the new XY range.
        this.latLonRangeAvailable = null;
    }

    /**
     * BoundingBox is the range of x and y coordinates typically as a subset of
     * available XY Range to specify the defined extent of data.
     *
     * @return the XY range
     */
    @Override
    public BoundingBox getXYRange() {
        return xyRange;
    }

    /**
     * Sets the XY range and clears the cached LatLon range.
     *
     * @param xyRange the new XY range
     */
    public void setXYRange(BoundingBox xyRange) {
        this.xyRange = xyRange;
        this.latLonRange = null;
    }

    /**
     * Regular increments between x-values in the X dimension, Sometimes y
     * increments are identical.
     */
    @Override
    public double getXIncrement() {
        return xIncrement;
    }

    public void setXIncrement(double xIncrement) {
        this.xIncrement = xIncrement;
    }

    /**
     * Regular increments between y-values in the y dimension.
     */
    @Override
    public double getYIncrement() {
        return yIncrement;
    }

    public void setYIncrement(double yIncrement) {
        this.yIncrement = yIncrement;
    }

    /**
     * Missing value returned from the grid's access method or value field.
     *
     * @return the missing value
     */
    @Override
    public double getMissingValue() {
        return missingValue;
    }

    public void setMissingValue(double missingValue) {
        this.missingValue = missingValue;
    }

    /**
     * Out of bounds value returned from the grid's access method or value
     * field; the same as the missing value.
     */
    @Override
    public double getOutOfBoundsValue() {
        // Out-of-bounds points and missing points are therefore not distinguishable by value. With
        // the default NaN, they also never compare equal to each other.
        return missingValue;
    }

    /**
     * Number of vertical columns in this area.
     */
    @Override
    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
    }

    /**
     * Number of horizontal rows in this area.
     *
     * @return the number of rows
     */
    @Override
    public int getNumberOfRows() {
        return numberOfRows;
    }

    public void setNumberOfRows(int numberOfRows) {
        this.numberOfRows = numberOfRows;
    }

    /**
     * Aligns the included column and row counts with this MetaData's
     * assumptions and expectations and adjusts the value if necessary.
     */
    @Override
    public void updateColumnAndRowCounts() {
        // No implementation in the base AbstractTINMetaData
    }

    /**
     * Snaps the given rectangle to this metadata's grid increments, clips it to
     * the available range and applies it as the subgrid index, column and row
     * counts and XY range of this metadata.
     *
     * @param crsRangeInGivenCoordSystem The constraining rectangle; nothing is
     * done if null.
     * @param expand Whether to round the rectangle outward (true) or inward
     * (false) to the grid increments.
     */
    public void adjustMetadataForRectangleConstraint(LatLonBox crsRangeInGivenCoordSystem, boolean expand) {
        // A null constraint is accepted and leaves the metadata unchanged. A null available XY
        // range or null XY range would throw further down.
        if (crsRangeInGivenCoordSystem == null) {
            return;
        }

        // Round CRS's range to be compatible with the dataset's grid
        BoundingBox myXYRange = crsRangeInGivenCoordSystem.getMinMaxBoxInGivenCoordSystem(expand, true,
                this.getStorageToLLConverter(), null, null);

        // Find the difference between this mod of range increment and the data's increments
        double minXDiff = (myXYRange.min().getX() - this.getXYRangeAvailable().min().getX()) % this.getXIncrement();
        // Offsets are measured from the available minimum so snapping lands on the data's own grid
        // nodes. Java's % keeps the sign of the dividend, so a rectangle edge below the available
        // minimum gives a negative remainder.
        double maxXDiff = (myXYRange.max().getX() - this.getXYRangeAvailable().min().getX()) % this.getXIncrement();
        double minYDiff = (myXYRange.min().getY() - this.getXYRangeAvailable().min().getY()) % this.getYIncrement();
        double maxYDiff = (myXYRange.max().getY() - this.getXYRangeAvailable().min().getY()) % this.getYIncrement();

        // Expanding moves min down by its remainder and max up to the next node. With min 0,
        // increment 10 and a requested x range of 23 to 47, the result is 20 to 50.
        if (expand) {
            // This is rounding to a wider range
            myXYRange.min().setX(myXYRange.min().getX() - minXDiff);
            myXYRange.min().setY(myXYRange.min().getY() - minYDiff);
            myXYRange.max().setX(myXYRange.max().getX() + (this.getXIncrement() - maxXDiff));
            myXYRange.max().setY(myXYRange.max().getY() + (this.getYIncrement() - maxYDiff));
        } else {
            // Shrinking moves min up to the next node and max down by its remainder, so 23 to 47
            // becomes 30 to 40. An edge already on a node stays where it is.
            myXYRange.min().setX(myXYRange.min().getX() + (minXDiff == 0 ? 0 : this.getXIncrement() - minXDiff));
            myXYRange.min().setY(myXYRange.min().getY() + (minYDiff == 0 ? 0 : this.getYIncrement() - minYDiff));
            myXYRange.max().setX(myXYRange.max().getX() - maxXDiff);
            myXYRange.max().setY(myXYRange.max().getY() - maxYDiff);
        }

        // Ensure new ranges are within the dataset's range.
        if (myXYRange.min().getX() < this.getXYRangeAvailable().min().getX()) {
            myXYRange.min().setX(this.getXYRangeAvailable().min().getX());
        }
        if (myXYRange.min().getY() < this.getXYRangeAvailable().min().getY()) {
            myXYRange.min().setY(this.getXYRangeAvailable().min().getY());
        }
        if (myXYRange.max().getX() > this.getXYRangeAvailable().max().getX()) {
            myXYRange.max().setX(this.getXYRangeAvailable().max().getX());
        }
        if (myXYRange.max().getY() > this.getXYRangeAvailable().max().getY()) {
            myXYRange.max().setY(this.getXYRangeAvailable().max().getY());
        }

        // Find the new subGrid Index (Nearest)
        int minC = (int) Math.round((myXYRange.min().getX() - this.getXYRangeAvailable().min().getX()) / this.getXIncrement());
        int minR = (int) Math.round((myXYRange.min().getY() - this.getXYRangeAvailable().min().getY()) / this.getYIncrement());

        // Find the new subGrid colCount and rowCount
        int counts = (int) Math.round((myXYRange.max().getX() - myXYRange.min().getX()) / this.getXIncrement()) + 1;
        int counts2 = (int) Math.round((myXYRange.max().getY() - myXYRange.min().getY()) / this.getYIncrement()) + 1;

        // Apply these back into the MetaData
        subgridIndexLowerLeft.setLocation(minC, minR);
        this.setNumberOfColumns(counts);
        this.setNumberOfRows(counts2);

        // Apply the snapped range back into the MetaData's XY range
        this.getXYRange().min().setXY(myXYRange.min().getX(), myXYRange.min().getY());
        this.getXYRange().max().setXY(myXYRange.max().getX(), myXYRange.max().getY());
        this.latLonRange = null;
    }

    /**
     * Represents the columnIndex and rowIndex in the LOWER LEFT corner of the
     * top level allocation region relative to the available data.
     *
     * @return The location of lower left corner.
     */
    @Override
    public Point getSubgridIndexLowerLeft() {
        // This returns the live internal Point, so callers that change it change this metadata.
        return subgridIndexLowerLeft;
    }

    public void setSubgridIndexLowerLeft(Point subGridIndexLowerLeft) {
        if (subGridIndexLowerLeft == null) {
            return;
        }
        // The value is copied in, so the caller's Point stays separate from this metadata. A null
        // argument is ignored.
        subgridIndexLowerLeft.setLocation(subGridIndexLowerLeft);
    }

    @Override
    public int gridValToIdx(IXYPoint xy) throws Exception {
        // Calculate the approximate index
        BoundingBox range = getXYRange();
        // Adding 0.5 before the int cast rounds to the nearest node for non-negative offsets. The
        // cast truncates toward zero, so a point up to half an increment below the minimum still
        // maps to column or row 0.
        int columnIndex = (int) (0.5 + ((xy.getX() - range.min().getX()) / getXIncrement()));
        int rowIndex = (int) (0.5 + ((xy.getY() - range.min().getY()) / getYIncrement()));

        // Validate the index
        if (columnIndex < 0 || rowIndex < 0
                || columnIndex > getNumberOfColumns() - 1
                || rowIndex > getNumberOfRows() - 1) {
            return -1;
        }

        // Get the index within the datapoint array
        int idx = rowIndex * getNumberOfColumns() + columnIndex;

        // Verify the index is not out of bounds
        return (idx >= getNumpnt()) ? -1 : idx;
    }

    @Override
    public IXYPoint idxToGridVal(int idx, IXYPoint myGridVal) throws Exception {
        // This check accepts an index equal to getNumpnt(), which is one past the last point.
        if (idx < 0 || idx > getNumpnt()) {
            throw new Exception("array index " + Integer.toString(idx)
                    + " is out of range for this grid ");
        }

        if (myGridVal == null) {
            myGridVal = new XYPoint();
        }

        // x advances with the column, y with the row
        double x = xyRange.min().getX() + (idx % getNumberOfColumns()) * getXIncrement();
        double y = xyRange.min().getY() + (idx / getNumberOfColumns()) * getYIncrement();

        myGridVal.setX(x);
        myGridVal.setY(y);

        return myGridVal;
    }

    /**
     * Creates a grid from the metadata parameters, or reuses the given grid if
     * its dimensions match this metadata. A reused grid whose extents differ
     * from this metadata gets its points relocated.
     *
     * @param addTriangles passed on to the grid when its points are set
     * @param onConvexHull passed on to the grid when its points are set
     * @param tinGrid An optional TIN grid to reuse
     * @param cancel An optional flag to cancel the allocation of a new grid
     * @return the reused or newly allocated grid, or null if cancelled
     * @throws java.lang.Exception
     */
    @Override
    public ITRNGrid createTINGridFromMetaData(boolean addTriangles, boolean onConvexHull, ITINGrid tinGrid, AtomicBoolean cancel) throws Exception {
        boolean recreateTin = false;
        // A grid with other dimensions is reallocated; a grid with the same
        // dimensions but other extents is reused with its points relocated.
        if (tinGrid instanceof ITRNGrid) {
            ITRNGrid trnGrid = (ITRNGrid) tinGrid;

            // A grid is reused only when its column and row counts match. Otherwise it is dropped
            // and a new grid is allocated.
            if (trnGrid.getNumberOfColumns() == this.getNumberOfColumns()
                    && trnGrid.getNumberOfRows() == this.getNumberOfRows()) {

                // Check the metadata extents against the original grid extents.
                boolean jumpOutToRecreationRequest = false;

                if (!(trnGrid.getTINMetaData() instanceof ITRNMetaData)) {
                    jumpOutToRecreationRequest = true;
                } else if (!((ITRNMetaData) trnGrid.getTINMetaData()).getXYRange().equals(this.getXYRange(), 1E-06)) {
                    jumpOutToRecreationRequest = true;
                } else {
                    // The first and last stored points are the lower-left and upper-right nodes,
                    // so they give the grid's actual extent. This needs a non-empty point list.
                    IXYPoint igridMin = tinGrid.getTinPoints().get(0).getXY(tinGrid.getTINMetaData().getStorageToLLConverter());
                    IXYPoint igridMax = tinGrid.getTinPoints().get(tinGrid.getTinPoints().size() - 1).getXY(tinGrid.getTINMetaData().getStorageToLLConverter());
                    // Check the grid point minimum and maximum extents against the new grid extent.
                    if (!this.getXYRange().min().isPointEqual(igridMin, 6)
                            || !this.getXYRange().max().isPointEqual(igridMax, 6)) {
                        jumpOutToRecreationRequest = true;
                    }
                }

                if (jumpOutToRecreationRequest) {
                    recreateTin = true;
                }
            } else {
                // A grid of another size is discarded, and a new one is allocated below.
                tinGrid = null;
            }

        } else {
            tinGrid = null;
        }

        if (tinGrid == null) {
            return allocateGrid(addTriangles, onConvexHull, cancel);

        }

        ITRNGrid newTinGrid = (ITRNGrid) tinGrid;

        // Relocation rewrites the lon/lat of every existing point in place, keeping the point
        // objects and their triangles, which avoids a new allocation.
        if (recreateTin) {
            // Relocate the existing points to the extents of this metadata.
            IXYPoint xy = new XYPoint();
            ILatLonPoint ll = null;
            for (int r = 0; r < newTinGrid.getNumberOfRows(); r++) {
                double y = this.getXYRange().min().getY() + this.getYIncrement() * r;
                for (int c = 0; c < newTinGrid.getNumberOfColumns(); c++) {
                    double x = this.getXYRange().min().getX() + this.getXIncrement() * c;
                    xy.setXY(x, y);
                    // The previous LatLon object is passed back in, which allows reuse across the
                    // loop.
                    ll = xy.getLatLon(this.getStorageToLLConverter(), ll);

                    // Get the index in the original grid.
                    int idx = this.gridValToIdx(xy);

                    try {
                        // The new extents should still be a subrange of the original extents
                        // so there shouldn't be an issue.
                        if (idx < 0) {
                            // This flag is static, so the warning is logged at most once per class
                            // load, across all instances.
                            if (logWarnings) {
                                logWarnings = false;
                                Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                        "The expectation to use the existing TIN grid failed unexpectedly when the grid index failed to compute.\r\n"
                                        + "This error may occur again but will not be logged during this session.\r\n"
                                        + "A new TIN grid will be allocated but the application performance will suffer and it is advised to submit a request for support to fix the issue.");
                            }
                            // The grid from the caller is abandoned part way through. Points
                            // already relocated keep their new positions.
                            return allocateGrid(addTriangles, onConvexHull, cancel);
                        }

                        ITINPoint pointCorrectedInWrongPlace = newTinGrid.getTinPoints().get(idx);
                        pointCorrectedInWrongPlace.setLonLat(ll.getLon(), ll.getLat());
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
            }
        }
        // Reset the metaData
        newTinGrid.setGridZUnits(this.getZUnits());
        // The grid is pointed at this metadata object itself, not a copy, so later changes to this
        // metadata are seen by the grid.
        newTinGrid.setTINMetaData(this);
        return newTinGrid;
    }

    private static boolean logWarnings = true;

    /**
     * This builds every node as NaN z marked OutOfBounds. Callers fill in values later.
     */
    private ITRNGrid allocateGrid(boolean addTriangles, boolean onConvexHull, AtomicBoolean cancel) throws Exception {
        // Create a cancel flag if one is needed but was not provided.
        if (cancel == null) {
            // A local flag means the loop below never needs a null check.
            cancel = new AtomicBoolean();
        }
        // Regenerate the grid completely
        List<ITINPoint> myTINPoints = new ArrayList(getNumberOfColumns() * getNumberOfRows());
        ICoordinateConversion myConverter = this.getStorageToLLConverter();
        for (int r = 0; r < getNumberOfRows(); r++) {
            // Cancellation is checked once per row, so at most one row of extra work is done after
            // a cancel. The method then returns null, and callers must handle that.
            if (cancel.get()) {
                return null;
            }
            for (int c = 0; c < getNumberOfColumns(); c++) {

                ITINPoint tinPoint = new TINPoint();

                // XYToLL writes the converted position straight into the new point. A null
                // converter or xyRange throws.
                myConverter.XYToLL(xyRange.min().getX() + (c * getXIncrement()), xyRange.min().getY() + (r * getYIncrement()), tinPoint);
                tinPoint.setZ(Double.NaN);
                tinPoint.setPointStatus(ITINPoint.POINTSTATUS.OutOfBounds);
                tinPoint.setPointType((short) 0);
                myTINPoints.add(tinPoint);
            }
        }
        ITRNGrid t = (ITRNGrid) createTINGrid();
        t.setTINMetaData(this);
        t.setTinPoints(myTINPoints, this.getNumberOfColumns(), this.getNumberOfRows(), addTriangles, onConvexHull, myConverter);
        t.setGridZUnits(this.getZUnits());
        return t;
    }

    /**
     * getNumpnt() is the number of grid points in this file. Computed from the
     * number of columns and rows.
     */
    @Override
    public int getNumpnt() {
        // With 4 columns and 3 rows this gives 12 points. The product can overflow int for very
        // large grids.
        return this.getNumberOfColumns() * this.getNumberOfRows();
    }

    /**
     * getNumpnt() is the number of grid points in this file. Computed from the
     * number of columns and rows.
     */
    @Override
    public void setNumpnt(int numpnt) {
        // nothing to do here... numpt is derived from numberOfColumns and numberOfRows
    }

    /**
     * getNumtri() is the number of triangles in the grid. Computed from the
     * number of columns and rows.
     */
    @Override
    public int getNumtri() {
        // tris is derived from numberOfColumns and numberOfRows
        return (numberOfColumns - 1) * (numberOfRows - 1) * 2;
    }

    /**
     * getNumtri() is the number of triangles in the grid. Computed from the
     * number of columns and rows.
     */
    @Override
    public void setNumtri(int tris) {
        // setting tris is a no-op as tris is derived from numberOfColumns and numberOfRows
    }

    /**
     * LatLonBox is the range of longitude and latitude coordinates for this
     * storageObject
     *
     * @return the available LatLon range, computed lazily from the available XY
     * range
     */
    public LatLonBox getLatLonRangeAvailable() {
        // The result is computed lazily and cached. It stays null until both the available XY
        // range and a converter are present, and setXYRangeAvailable clears the cache.
        if (latLonRangeAvailable == null) {
            if (xyRangeAvailable != null && this.getStorageToLLConverter() != null) {
                latLonRangeAvailable = xyRangeAvailable.getMinMaxBoxLLFromGivenCoordSystem(true, this.getStorageToLLConverter());
            }
        }
        return latLonRangeAvailable;
    }

    /**
     * LatLonBox is the range of longitude and latitude coordinates based on
     * the current XY Range and must fully bound the coordinates of those that
     * define the extents.
     *
     * @return the LatLon range, computed lazily from the XY range
     */
    @Override
    public LatLonBox getLatLonRange() {
        getXYRange();
        // This cache is cleared by setXYRange and by adjustMetadataForRectangleConstraint.
        if (latLonRange == null) {
            if (xyRange != null && this.getStorageToLLConverter() != null) {
                latLonRange = getXYRange().getMinMaxBoxLLFromGivenCoordSystem(true, this.getStorageToLLConverter());
            }
        }
        return latLonRange;
    }

    /**
     * Expected range of z values; may be NaN or merely a hint.
     */
    @Override
    public DoubleRange getZRange() {
        return zRange;
    }

    /**
     * The start time for the data within this file.
     */
    @Override
    public Date getImageBegTime() {
        return imageBegTime;
    }

    @Override
    public void setImageBegTime(Date begTime) {
        // A null time throws a NullPointerException here, even though the getter and the copy
        // paths allow null. The date is copied defensively.
        imageBegTime = new Date(begTime.getTime());
    }

    /**
     * The end time for the data within this file.
     */
    @Override
    public Date getImageEndTime() {
        return imageEndTime;
    }

    @Override
    public void setImageEndTime(Date endTime) {
        imageEndTime = new Date(endTime.getTime());
    }

    /**
     * The time zone of encoding refers to the how the times are stored in the
     * header metadata and does not imply that the data or its timestamp are
     * valid or true in this timezone.
     */
    @Override
    public TimeZone getTimezoneOfDataEncoding() {
        return timezoneOfDataEncoding;
    }

    @Override
    public void setTimezoneOfDataEncoding(TimeZone timeZone) {
        this.timezoneOfDataEncoding = timeZone;
    }

    /**
     * zUnits relate to the units of the z coordinates.
     */
    @Override
    public String getZUnits() {
        return zUnits;
    }

    @Override
    public void setZUnits(String zUnits) {
        this.zUnits = zUnits;
    }

    /**
     * Units of the z values in the original mesh prior to any unit conversion.
     */
    @Override
    public String getZUnitsOriginal() {
        return zUnitsOriginal;
    }

    public void setZUnitsOriginal(String zUnitsOriginal) {
        this.zUnitsOriginal = zUnitsOriginal;
    }

    /**
     * Open ended string to identify the source of the data and any version
     * information.
     */
    @Override
    public String getDataOrigin() {
        return dataOrigin;
    }

    @Override
    public void setDataOrigin(String dataOrigin) {
        this.dataOrigin = dataOrigin;
    }

    /**
     * Effective gage distance; always -1 in this base class.
     *
     * @return -1
     */
    @Override
    public double getEffectiveGageDistance() {
        return -1;
    }

    public void setEffectiveGageDistance(double r) {
    }

    /**
     * Name or identifier for the grid.
     */
    @Override
    public String getTitle() {
        // Falls back to the storage object's text when no title is set
        if (title == null) {
            // When no title is set, the storage object's text is used as the title.
            if (getStorageObject() != null) {
                return getStorageObject().toString();
            }
        }
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getGageTypeCount() {
        // The gage count is always 0 here, whatever the mapping list holds. The setters below
        // ignore their input.
        return 0;
    }

    public void setGageTypeCount(int numberGageTypes) {
        // nothing to do here
    }

    @Override
    public List<GageInfo> getGageTypeMappings() {
        // This returns the live list, which is always empty unless a caller adds to it directly.
        return gageTypeMappings;
    }

    @Override
    public void setGageTypeMappings(List<GageInfo> gmappings) {
        // nothing to do here
    }

    // </editor-fold>
    @Override
    public void updateMetaDataFromGrid(ITINGrid grid) {
        // Compute an accurate metaData Z range
        grid.computeHullExtent(true, false);
        getZRange().setMin(grid.getZRange().getMin());
        getZRange().setMax(grid.getZRange().getMax());
        updateColumnAndRowCounts();
    }

    /**
     * StorageObject is the record that identifies and associates this TIN grid
     * with the selected disk I/O storage solution. This object allows the disk
     * I/O implementation to associate specific information with the read/write
     * I/O performed. It may be a path reference, a database record, a session
     * identifier, etc.
     *
     * @return The storage object identifying and associating this TIN grid with
     * the selected disk I/O storage solution. This object allows the disk I/O
     * implementation to associate specific information with the read/write I/O
     * performed. It may be a path reference, a database record, a session
     * identifier, etc.
     */
    @Override
    public Object getStorageObject() {
        return storageObject;
    }

    @Override
    public void setStorageObject(Object source) {
        storageObject = source;
    }

    // <editor-fold defaultstate="collapsed" desc="Native Interface Fields">
    /**
     * Grid interpretation of this metadata.
     *
     * @return the grid type
     */
    @Override
    public ITINGrid.GridType getGridType() {
        return gridType;
    }

    @Override
    public void setGridType(ITINGrid.GridType gridType) {
        this.gridType = gridType;
    }

    @Override
    public ICoordinateConversion getStorageToLLConverter() {
        return storageToLLConverter;
    }

    @Override
    public void setStorageToLLConverter(ICoordinateConversion converter) {
        storageToLLConverter = converter;
    }

    /**
     * Create an appropriate implementation of a TINGrid based on the MetaData
     * and its storage disposition.
     *
     * @return A tinGrid that represents this metaData
     */
    @Override
    public ITINGrid createTINGrid() {
        return new TriangulatedRegularGrid();
    }

    // </editor-fold>
    @Override
    public int getMetaDataVersion() {
        return metaDataVersion;
    }

    public void setMetaDataVersion(int metaDataVersion) {
        this.metaDataVersion = metaDataVersion;
    }

    @Override
    public String getDataType() {
        return dataType;
    }

    @Override
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @Override
    public String getXYUnits() {
        return xyUnits;
    }

    @Override
    public void setXYUnits(String xyUnits) {
        this.xyUnits = xyUnits;
    }

    /**
     * @deprecated This method is only intended to support legacy METVUE code
     * and should no longer be used. The legacy data types are now
     * accommodated by the {@link #setDataType(java.lang.String)} method.
     */
    @Deprecated
    @Override
    public ITINMetaData.DATATYPECODE getDataTypeCode() {
        return ITINMetaData.DATATYPECODE.UnknownDataType;
    }

    /**
     * @deprecated This method is only intended to support legacy METVUE code
     * and should no longer be used. The legacy data types are now
     * accommodated by the {@link #setDataType(java.lang.String)} method.
     */
    @Deprecated
    @Override
    public void setDataTypeCode(ITINMetaData.DATATYPECODE dataTypeCode) {
        // Intentionally a no-op
    }

    /**
     * @deprecated This method is only intended to support legacy METVUE code
     * and should no longer be used. The legacy data types are now
     * accommodated by the {@link #setDataType(java.lang.String)} method.
     *
     * @param dataTypeCode ignored
     */
    @Deprecated
    public void setDataTypeCode(int dataTypeCode) {
        // Intentionally a no-op
    }

    /**
     * Provides an ordered table of the meta data content for review for
     * purposes of debugging, diagnosis, or verification.
     *
     * @param outputTimeZone The timezone to output the start and end times with
     * @return A map of the meta data with the given tags and formatting.
     */
    public Map<String, String> getMetadataDescription(TimeZone outputTimeZone) {
        Map<String, String> metaDataMap = new LinkedHashMap();

        metaDataMap.put("Read/Write Location", getStorageObject() == null ? "" : getStorageObject().toString());
        metaDataMap.put("Title", getTitle() == null ? "" : getTitle());
        metaDataMap.put("Data Origin", getDataOrigin() == null ? "" : getDataOrigin());
        // The version is shown in hexadecimal.
        metaDataMap.put("Version", "0x" + Integer.toHexString(getMetaDataVersion()));
        metaDataMap.put("Data Type", getDataType() == null ? "" : getDataType());
        // getGridType() must not be null here, or this throws.
        metaDataMap.put("Grid Type", getGridType().toString());

        // SimpleDateFormat is not thread-safe, so a new one is created on each call. A null
        // outputTimeZone throws here.
        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy HHmm z");
        formatter.setTimeZone(outputTimeZone);
        metaDataMap.put("Start Time", getImageBegTime() == null ? "" : formatter.format(getImageBegTime()));
        metaDataMap.put("End Time", getImageEndTime() == null ? "" : formatter.format(getImageEndTime()));
        metaDataMap.put("X Range Available", getXYRangeAvailable() == null ? "undefined" : Double.toString(getXYRangeAvailable().min().getX()) + " - " + Double.toString(getXYRangeAvailable().max().getX()));
        metaDataMap.put("Y Range Available", getXYRangeAvailable() == null ? "undefined" : Double.toString(getXYRangeAvailable().min().getY()) + " - " + Double.toString(getXYRangeAvailable().max().getY()));
        metaDataMap.put("X Range", getXYRange() == null ? "undefined" : Double.toString(getXYRange().min().getX()) + " - " + Double.toString(getXYRange().max().getX()));
        metaDataMap.put("Y Range", getXYRange() == null ? "undefined" : Double.toString(getXYRange().min().getY()) + " - " + Double.toString(getXYRange().max().getY()));

        metaDataMap.put("Columns, Rows", Integer.toString(numberOfColumns) + ", " + Integer.toString(numberOfRows));
        metaDataMap.put("X-Y Increment", Double.toString(xIncrement) + " - " + Double.toString(yIncrement));
        // This is stored as null when no XY units are set, unlike the other entries, which use an
        // empty string.
        metaDataMap.put("X-Y Storage Units", getXYUnits());
        metaDataMap.put("Longitude Range", getLatLonRange() == null ? "" : Double.toString(getLatLonRange().min().getLon()) + " - " + Double.toString(getLatLonRange().max().getLon()));
        metaDataMap.put("Latitude Range", getLatLonRange() == null ? "" : Double.toString(getLatLonRange().min().getLat()) + " - " + Double.toString(getLatLonRange().max().getLat()));
        metaDataMap.put("Z Range", Double.toString(getZRange().getMin()) + " - " + Double.toString(getZRange().getMax()) + " " + getZUnits());
        metaDataMap.put("Storage Converter", getStorageToLLConverter() == null ? "" : getStorageToLLConverter().toString());
        metaDataMap.put("Mesh Point Count", Integer.toString(getNumpnt()));
        metaDataMap.put("Mesh Triangle Count", Integer.toString(getNumtri()));
        return metaDataMap;
    }
}
