/*
 * Builds per-polygon hyetographs from a sequence of TINs. runWithTinList walks the pending list in
 * order. processTinObject turns each entry into an ITINGrid, reading it through TinFileIO unless
 * it already is one. runWithTin overlays that grid on the geodata through BasinComps and feeds
 * each overlap to addPolygonValue. Results accumulate across calls in hyetographContainers, keyed
 * by map identifier and object id, with hyetographKeys keeping the insertion order for index
 * lookup. Progress goes to the registered listeners through one reused TinComputationEvent, and
 * previousGrid and pointCache carry state from one TIN to the next.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.geometry.HyetographContainer;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;
import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.IDiscreteImageProvider;
import hec.metvue.util.interfaces.IDiscreteMetaDataProvider;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.IProgressEvent;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions.HyetographSaveType;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.primitives.PeriodValue;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.SoftHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class that takes a list of TIN objects and some geodata to compute a set of
 * hyetographs.
 *
 */
public class TinHyetographProcessor implements ITaskCancel, Runnable, IStatusChangeListener {

    /**
     * Event name set at the start of every run and of every multi-image grid.
     */
    private static String processingLabel = "Processing TIN";
    private final ArrayList<IStatusChangeListener> statusListeners = new ArrayList<>();
    /**
     * Cleared at the start of each runWithTinList and returned by it, so it only holds messages
     * from the latest run.
     */
    private final List<String> errors = new ArrayList<String>();
    /**
     * Keeps keys in first-seen order in parallel with hyetographContainers so index lookups stay
     * stable; neither is cleared between runs, so repeated runs keep appending to the same
     * hyetographs.
     */
    private final List<String> hyetographKeys = new ArrayList<String>();
    private final Map<String, IHyetographContainer> hyetographContainers
            = new HashMap<>();
    /**
     * Holds whatever the caller passes: ready ITINGrid objects or raw TIN sources that still have
     * to be read through TinFileIO.
     */
    private final List<Object> pendingTins = new ArrayList<>();

    private final List<IGeoData> geoDataList;
    private final String sourcePath;
    private final ChartConfig tinReaderOptions;
    private final HyetographSaveType saveType;
    private final boolean useTotalArea;
    /**
     * A single event object reused for every progress message; StatusChanged temporarily rewrites
     * it and then restores it.
     */
    private final TinComputationEvent computationEvent = new TinComputationEvent(this);

    /**
     * Read as begin/end pairs, with begins at even indexes and ends at odd ones; a trailing
     * unpaired entry is never compared.
     */
    private final List<Date> imageTimes;

    /**
     * The instance runWithTin uses for overlap geometry; the constructor registers this processor
     * on it so its progress events pass through StatusChanged.
     */
    private final BasinComps basinComps = new BasinComps();
    private final ICoordinateConversion coordinateConversion;
    /**
     * Last grid read; passed to TinFileIO as the grid to reuse and as the source of the provider
     * class, and dropped at the end of runWithTinList.
     */
    private ITINGrid previousGrid = null;
    /**
     * Created lazily, and only when a coordinate conversion exists; holds converted points by
     * index, with slot 0 used to detect whether a grid's points changed.
     */
    private Map<Integer, IXYPoint> pointCache = null;
    private IMapPanel mapPanel;

    /**
     * Checked after each TIN in runWithTinList and handed to the TIN reader.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Create a hyetograph processor.
     *
     * @param tins The TINs to process.
     * @param geoData The geoData to process the TINs with.
     * @param sourcePath The path passed to the TIN reader.
     * @param readerOptions Passed to the TIN reader.
     * @param saveType The type of hyetograph saving requested.
     * @param imageTimes The image time intervals, as begin/end pairs, to
     * generate hyetographs for. TINs outside of them are skipped.
     *
     */
    public TinHyetographProcessor(List<Object> tins, List<IGeoData> geoData, String sourcePath,
            ChartConfig readerOptions, HyetographSaveType saveType, boolean useTotalArea, List<Date> imageTimes, ICoordinateConversion conversion) {
        // Delegates with no map panel.
        this(tins, geoData, sourcePath, readerOptions, saveType, useTotalArea, imageTimes, conversion, null);
    }

    /**
     * Create a hyetograph processor that passes a map panel to the polygon
     * computation.
     */
    public TinHyetographProcessor(List<Object> tins, List<IGeoData> geoData, String sourcePath,
            ChartConfig readerOptions, HyetographSaveType saveType, boolean useTotalArea, List<Date> imageTimes,
            ICoordinateConversion conversion, IMapPanel mapPanel) {
        //See if we should set up something to process.
        if (tins != null) {
            // The given list is copied, so later changes by the caller do not affect processing; a
            // null list leaves nothing to process.
            pendingTins.addAll(tins);
        }
        this.geoDataList = geoData;
        this.sourcePath = sourcePath;
        this.tinReaderOptions = readerOptions;
        this.saveType = saveType;
        this.useTotalArea = useTotalArea;
        // A null list becomes empty, so every later size check and interval loop can run without a
        // null test.
        this.imageTimes = imageTimes == null ? new ArrayList<Date>() : imageTimes;
        basinComps.addStatusEventListener(this);
        this.coordinateConversion = conversion;
        this.mapPanel = mapPanel;
    }

    @Override
    public void cancelTask(boolean val) {
        // Only sets the flag; work stops at the next check point rather than immediately.
        cancelled.set(val);
    }

    @Override
    public boolean isTaskCancelled() {
        return this.cancelled.get();
    }

    /**
     * Get any error messages.
     *
     * @return A list of error messages, or empty if none.
     */
    public List<String> getErrors() {
        // Returns the live list, which the next run clears.
        return errors;
    }

    @Override
    public void StatusChanged(ICancellableEvent evt) {
        // Propagates this processor's cancel flag to events coming from BasinComps.
        if (cancelled.get()) {
            evt.requestCancel(true);
        }
        //see if we can show this value
        if (evt instanceof IProgressEvent) {
            IProgressEvent inner = (IProgressEvent) evt;
            // The current name and message are saved so the nested event can be shown in place and
            // then undone.
            String oldName = computationEvent.getEventName();
            String oldMsg = computationEvent.getProgressMessageToDisplay();

            computationEvent.setEventName(inner.getEventName());
            // The combined message is this processor's line, a line break, then the nested line,
            // e.g. "Processing TIN 2 of 5" followed by the inner event's text.
            computationEvent.setProgressMessageToDisplay(oldMsg + "\r\n" + inner.getProgressMessageToDisplay());
            // If any listener cancels the combined event, the cancel is passed back to the
            // originating event.
            if (sendStatusEvent(computationEvent)) {
                evt.requestCancel(true);
            }

            // Restoring keeps the nested text from sticking to later progress messages.
            computationEvent.setEventName(oldName);
            computationEvent.setProgressMessageToDisplay(oldMsg);
        }
    }

    @Override
    public void run() {
        // A copy is passed because runWithTinList clears pendingTins before refilling it; passing
        // the field itself would clear the source and leave nothing to process.
        this.runWithTinList(new ArrayList<>(this.pendingTins));
    }

    /**
     * Processes the given TINs in order, replacing the pending list, and returns the accumulated
     * errors.
     */
    public List<String> runWithTinList(List<Object> tinList) {
        errors.clear();
        this.pendingTins.clear();
        this.pendingTins.addAll(tinList);
        BasinComps basinCompsLocal = new BasinComps();
        basinCompsLocal.addStatusEventListener(this);

        //set up the progress event
        this.computationEvent.setEventName(processingLabel);
        // Progress is counted in TINs for this loop.
        this.computationEvent.setMaxIndex(pendingTins.size());
        this.computationEvent.setCurrentIndex(0);
        this.sendStatusEvent(computationEvent);

        for (int i = 0; i < this.pendingTins.size(); i++) {
            //update progress
            this.computationEvent.setProgressMessageToDisplay("Processing TIN " + (i + 1)
                    + " of " + this.pendingTins.size());
            this.computationEvent.setCurrentIndex(i);
            this.sendStatusEvent(computationEvent);

            //actually compute
            errors.addAll(this.processTinObject(this.pendingTins.get(i), true));
            // runWithTin may reset the maximum to a sub-image count, so it is set back to the TIN
            // count after each TIN.
            computationEvent.setMaxIndex(pendingTins.size());

            // Checked only after a TIN completes, so cancelling lets the current TIN finish.
            if (cancelled.get()) {
                break;
            }
        }

        //release the remembered grid
        previousGrid = null;

        return this.errors;
    }

    /**
     * Resolves one entry to a grid and runs it; any exception becomes an error message instead of
     * stopping the run. addToHyetographs only decides whether the grid is remembered as
     * previousGrid.
     */
    private List<String> processTinObject(Object tin, boolean addToHyetographs) {
        List<String> ret = new ArrayList<>();
        try {
            ITINGrid readerGrid = null;
            // A ready grid is used as is; time filtering for it happens later in runWithTin.
            if (tin instanceof ITINGrid) {
                readerGrid = (ITINGrid) tin;
            } else {
                // The previous grid is offered to the reader for reuse.
                readerGrid = previousGrid;
                // With intervals set, only the header is read first, so TINs outside every
                // interval are rejected without a full read.
                if (!this.imageTimes.isEmpty()) {
                    Class providerClass = null;
                    if (readerGrid != null) {
                        // The previous grid's provider class is passed as a hint for reading the
                        // next header.
                        providerClass = readerGrid.getTINMetaData().getTINProviderClass();
                    }
                    ITINMetaData m = TinFileIO.readTINHeader(null, tin, providerClass, false, tinReaderOptions, null);
                    if (m == null) {
                        ret.add(tin.toString() + " is not a valid TIN.");
                        return ret;
                    }

                    boolean matchesInterval = false;
                    // For imageTimes [t0, t1, t2, t3] the pairs (t0,t1) and (t2,t3) are tested; a
                    // TIN overlaps a pair when it begins before the pair's end and ends after its
                    // begin, so a TIN that ends exactly at t0 does not match.
                    for (int i = 0; i < imageTimes.size() - 1; i += 2) {
                        if (m.getImageBegTime().before(imageTimes.get(i + 1)) && m.getImageEndTime().after(imageTimes.get(i))) {
                            matchesInterval = true;
                            break;
                        }
                    }
                    if (matchesInterval) {
                        // Full read, reusing the previous grid.
                        readerGrid = TinFileIO.readTINObject(sourcePath, true, true, tin, tinReaderOptions, readerGrid, cancelled);
                        if (readerGrid == null) {
                            ret.add(tin.toString() + " is not a valid TIN.");
                            return ret;
                        }
                    }
                    // A TIN outside every interval is skipped here, so the previous grid is not
                    // processed again.
                    if (!matchesInterval) {
                        Logger.getLogger(this.getClass().getName()).log(Level.INFO, "Skipping hyetograph processing for time period "
                                + m.getImageBegTime() + " through " + m.getImageEndTime() + ". All hyetograph ordinates already exist."
                        );
                        return ret;
                    }
                } else {
                    // Without intervals every TIN is fully read.
                    readerGrid = TinFileIO.readTINObject(sourcePath, true, true, tin, tinReaderOptions, readerGrid, cancelled);
                }
            }

            // Creates the point cache on first use, sized to the grid's point count.
            if (this.pointCache == null) {
                if (this.coordinateConversion != null) {
                    this.pointCache = new SoftHashMap<>(readerGrid.getTinPoints().size(), false);
                }
            }
            if (this.pointCache != null) {
                // A different grid object invalidates the cache. If the reader reused the same
                // object, the first converted point is compared with cached slot 0 to detect
                // changed points.
                if (previousGrid != readerGrid) {
                    pointCache.clear();
                } else {
                    IXYPoint temp = pointCache.get(0);
                    if (!readerGrid.getTinPoints().get(0).getXY(coordinateConversion).isPointEqual(temp)) {
                        pointCache.clear();
                    }
                }
                // Stores point 0 as the reference for the next comparison.
                pointCache.put(0, readerGrid.getTinPoints().get(0).getXY(coordinateConversion));
            }
            //remember this grid for the next TIN
            if (addToHyetographs) {
                // Remembered before the overlap run so the next TIN can reuse it.
                previousGrid = readerGrid;
            }
            List<String> temp = runWithTin(readerGrid);
            ret.addAll(temp);

        } catch (Exception x) {
            // The exception message is reported as this TIN's error.
            ret.add(x.getMessage());
        }
        return ret;
    }

    /**
     * Add the hyetographs for the particular TIN grid.
     *
     * @param theGrid The TIN grid to add hyetographs for.
     * @return Any error messages found.
     */
    public List<String> runWithTin(ITINGrid theGrid) {
        List<String> ret = new ArrayList<>();
        try {

            //create the point cache if needed
            if (pointCache == null) {
                // Same lazy cache creation as in processTinObject, for callers that invoke this
                // method directly.
                if (this.coordinateConversion != null) {
                    pointCache = new SoftHashMap<Integer, IXYPoint>(theGrid.getTinPoints().size(), false);
                }
            }

            List<PolygonTinOverlapContainer> polysLocal;
            boolean intervalMatched = false;
            Date thisGridBegTime = theGrid.getTINMetaData().getImageBegTime();
            Date thisGridEndTime = theGrid.getTINMetaData().getImageEndTime();
            // Fewer than two entries form no pair, so every grid is accepted.
            if (imageTimes.size() <= 1) {
                intervalMatched = true;
            } else {
                for (int i = 0; i < imageTimes.size() - 1; i += 2) {
                    // Same half-open overlap test as the header check.
                    if (thisGridBegTime.before(imageTimes.get(i + 1)) && thisGridEndTime.after(imageTimes.get(i))) {
                        intervalMatched = true;
                        break;
                    }
                }
            }
            if (intervalMatched) {
                // A grid that provides more than one discrete image is split, and each sub-image
                // is processed over its own begin and end times.
                if (theGrid instanceof IDiscreteImageProvider && theGrid.getTINMetaData() instanceof IDiscreteMetaDataProvider && ((IDiscreteMetaDataProvider) theGrid.getTINMetaData()).getDiscreteImageCount() > 1) {
                    IDiscreteImageProvider dip = (IDiscreteImageProvider) theGrid;
                    IDiscreteMetaDataProvider mdp = (IDiscreteMetaDataProvider) theGrid.getTINMetaData();

                    int numDiscrete = mdp.getDiscreteImageCount();
                    //set up the progress event
                    computationEvent.setEventName(processingLabel);
                    // Progress for this grid is counted in sub-images; runWithTinList restores its
                    // own maximum afterwards.
                    computationEvent.setMaxIndex(numDiscrete);
                    computationEvent.setCurrentIndex(0);
                    sendStatusEvent(computationEvent);

                    // These hold the last computed sub-image so that consecutive identical images
                    // skip the geometry work.
                    ITINGrid prevGrid = null;
                    List<PolygonTinOverlapContainer> prevPolys = null;
                    double[] prevValues = null;
                    for (int i = 0; i < numDiscrete; i++) {
                        //update progress
                        computationEvent.setProgressMessageToDisplay("Processing sub-interval TIN " + (i + 1) + " of "
                                + numDiscrete);
                        computationEvent.setCurrentIndex(i);
                        sendStatusEvent(computationEvent);

                        Date imageBegTime = mdp.getStartTimeOfImage(i);
                        Date imageEndTime = mdp.getEndTimeOfImage(i);
                        // Each sub-image is filtered on its own times, so a grid that overlaps an
                        // interval can still skip some of its sub-images.
                        intervalMatched = imageTimes.size() <= 1;
                        for (int j = 0; j < imageTimes.size() - 1; j += 2) {
                            if (imageBegTime.before(imageTimes.get(j + 1)) && imageEndTime.after(imageTimes.get(j))) {
                                // intervalMatched is reset for each sub-image, so only sub-images
                                // inside the intervals are processed.
                                intervalMatched = true;
                                break;
                            }
                        }
                        if (intervalMatched) {
                            double[] imageValues = dip.getImageValueArray(i);
                            // When the value array equals the previous one, the previous overlaps
                            // are copied with this sub-image's dates instead of recomputed.
                            if (prevValues != null && prevPolys != null && Arrays.equals(imageValues, prevValues)) {
                                polysLocal = new ArrayList<>();
                                //reuse the previous polygons with this image's times
                                for (PolygonTinOverlapContainer p : prevPolys) {
                                    PolygonTinOverlapContainer n1 = new PolygonTinOverlapContainer(p);
                                    n1.setStartDate(imageBegTime);
                                    n1.setEndDate(imageEndTime);
                                    addPolygonValue(n1, imageBegTime, imageEndTime);
                                }
                            } else {
                                prevValues = imageValues;
                                ITINGrid temp = prevGrid;
                                // The previous sub-image grid is passed in for reuse; if a
                                // different object comes back, cached points no longer apply.
                                prevGrid = dip.getDiscreteImage(i, prevGrid);
                                if (pointCache != null && temp != prevGrid) {
                                    pointCache.clear();
                                }
                                // This path calls getPolygonGeometry without the map panel.
                                polysLocal = basinComps.getPolygonGeometry(this.geoDataList, prevGrid, coordinateConversion, useTotalArea, pointCache);

                                for (PolygonTinOverlapContainer p : polysLocal) {
                                    this.addPolygonValue(p, imageBegTime, imageEndTime);
                                }
                                // Kept so a following identical sub-image can reuse these
                                // overlaps.
                                prevPolys = polysLocal;
                            }
                        }
                    }
                } else {

                    //calculate when the basins overlap this grid's area
                    polysLocal = basinComps.
                            getPolygonGeometry(this.geoDataList, theGrid, coordinateConversion, useTotalArea, pointCache, mapPanel);
                    //save or append those values to the hyetographs
                    for (PolygonTinOverlapContainer p : polysLocal) {
                        // A single-image grid contributes one ordinate per polygon over the grid's
                        // whole time span.
                        this.addPolygonValue(p, theGrid.getTINMetaData().getImageBegTime(), theGrid.getTINMetaData().getImageEndTime());
                    }

                }
            } else {
                // Logged rather than treated as an error; nothing is added for this grid.
                Logger.getLogger(this.getClass().getName()).log(Level.INFO, "Skipping hyetograph processing for time period "
                        + thisGridBegTime + " through " + thisGridEndTime + ". All hyetograph ordinates already exist."
                );
            }
        } catch (Exception x) {
            // Reported as this grid's error.
            ret.add(x.getMessage());
        }
        return ret;
    }

    /**
     * Adds polygon values to a map
     *
     * @param polygon
     * @param startTime
     * @param endTime
     *
     */
    private void addPolygonValue(PolygonTinOverlapContainer polygon, Date startTime, Date endTime) {
        // Overlaps that lack metadata or either geometry are ignored and add no ordinate.
        if (polygon.getPolygonMetaData() == null || polygon.getTinPolyUnionGeometryData() == null || polygon.getRawPolygonGeometryData() == null) {
            return;
        }
        // Polygons with the same key accumulate into one hyetograph.
        String key = this.mapKey(polygon);
        //calculate ordinate value based on unclipped polygon
        double ordinateValue = polygon.getTinPolyUnionGeometryData().getAvgZ();
        // DepthFromTotalArea scales the overlap's average depth by its share of the polygon's
        // area; e.g. an average of 2.0 over an overlap of 30 within a polygon of 60 gives 1.0.
        if (this.saveType == HyetographSaveType.DepthFromTotalArea) {
            double factor = polygon.getTinPolyUnionGeometryData().getArea()
                    / polygon.getRawPolygonGeometryData().getArea();
            ordinateValue = ordinateValue * factor;
        }

        IHyetographContainer phg = null;
        //create a new container
        if (!this.hyetographContainers.containsKey(key)) {
            // The first overlap for a key creates the container, whose raw average starts at this
            // ordinate.
            phg = new HyetographContainer(polygon);
            this.hyetographKeys.add(key);
            this.hyetographContainers.put(key, phg);
            phg.getRawPolygonGeometryData().setAvgZ(ordinateValue);
        } else {
            //append to the existing container
            phg = this.hyetographContainers.get(key);
            //check change in area
            if (phg.getTinPolyUnionGeometryData().getArea()
                    != polygon.getTinPolyUnionGeometryData().getArea()) {
                // NaN marks that the overlap area differed between periods, so no single area
                // applies.
                phg.getTinPolyUnionGeometryData().setArea(Double.NaN);
            }
            //add the depths
            phg.getTinPolyUnionGeometryData().
                    setAvgZ(phg.getTinPolyUnionGeometryData().getAvgZ()
                            + polygon.getTinPolyUnionGeometryData().getAvgZ());

            // The raw average holds the running total of ordinates, which are scaled in
            // DepthFromTotalArea mode, while the union average above sums the unscaled depths.
            phg.getRawPolygonGeometryData().setAvgZ(
                    phg.getRawPolygonGeometryData().getAvgZ() + ordinateValue);

            //adjust the start date to be the first overall

            if (phg.getStartDate() == null || polygon.getStartDate() == null || phg.getStartDate().getTime() > polygon.getStartDate().getTime()) {
                // Widens the start to the earliest date; if either date is null, the polygon's
                // date is taken, which may be null.
                phg.setStartDate(polygon.getStartDate());
            }

            // Widens the end to the latest date, with the same null handling.
            if (phg.getEndDate() == null || polygon.getEndDate() == null || phg.getEndDate().getTime() < polygon.getEndDate().getTime()) {
                phg.setEndDate(polygon.getEndDate());
            }
        }
        // Appends one period value per call, so a hyetograph gets one ordinate per TIN or
        // sub-image.
        phg.addValue(new PeriodValue(ordinateValue, startTime, endTime));
    }

    private String mapKey(PolygonTinOverlapContainer polygon) {

        // Joins the identifier and object id, e.g. identifier "basins" and id 7 give "basins|7".
        return polygon.getMapIdentifier().toString() + "|"
                + Integer.toString(polygon.getMapObjectId());
    }

    /**
     * Get the number of hyetographs for this object.
     *
     * @return A hyetograph count.
     */
    public int getHyetographCount() {
        // Counts distinct keys, not ordinates.
        return this.hyetographContainers.size();
    }

    /**
     * Get the particular hyetograph.
     *
     * @param index The hyetograph index.
     * @return IHyetographContainer The hyetograph, or null if not found.
     */
    public IHyetographContainer getHyetographContainer(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index >= 0 && index < this.hyetographKeys.size()) {
            return this.hyetographContainers.get(this.hyetographKeys.get(index));
        }
        return null;
    }

    /**
     * Get the Hyetographs
     *
     * @return The hyetographs found.
     */
    public Map<String, IHyetographContainer> getHyetographs() {
        // Returns the live map, which later runs keep changing.
        return this.hyetographContainers;
    }

    public void addStatusEventListener(IStatusChangeListener listener) {
        // Removing first ensures each listener is registered only once.
        removeStatusEventListener(listener);    //make sure it isn't there
        this.statusListeners.add(listener);
    }

    public void removeStatusEventListener(IStatusChangeListener listener) {
        this.statusListeners.remove(listener);
    }

    /**
     * Send a notification event.
     *
     * @param evt The event to send.
     * @return True if cancelled by a listener.
     */
    @Override
    public boolean sendStatusEvent(ICancellableEvent evt) {
        // Delivery stops at the first listener that cancels, so later listeners do not receive
        // that event.
        for (IStatusChangeListener l : this.statusListeners) {
            l.StatusChanged(evt);
            if (evt.isCancelled()) {
                return true;
            }
        }
        return false;
    }

}
