/*
 * Builds incremental TIN surfaces from hyetograph time series, one pass per image time range,
 * driven by the map panel's hyetograph surface settings. A caller first calls gatherInput, which
 * may warn about a moved TIN, shows the options dialog and stores the chosen settings and write
 * object, and then calls run. run sets up a private logger and collects time ranges from the
 * active TIN readers, or takes the single override range in aggregate mode. It then retrieves and
 * georeferences DSS hyetographs, or builds a synthetic series from a named pattern, and passes
 * each period through a fixed chain of SpatialUtil steps that ends in surface creation. Progress
 * goes to registered listeners through sendStatusEvent, and a listener that cancels the event, or
 * a call to cancelTask, sets a shared flag that abortIfCancelled checks between steps.
 */
package hec.metvue.nb.tasks.hyetograph;

import hec.data.Units;
import hec.io.TimeSeriesContainer;
import hec.map.aishape.AiShapeObject;
import hec.metvue.base.geo.io.GeoDataFactory.FILEOVERWRITEOPTION;
import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.spatialUtil.SpatialUtil;
import hec.metvue.base.tin.util.HyetographPattern;
import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.gui.dialogs.hyetograph.HyetographSurfaceOptionsDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor.EditAction;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.IGeoData.SHAPETYPE;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.pattern.IPatternDefinition;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings.ImageExtents;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings.TemporalAdjustmentType;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.TinProviderRegistry;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.ProgressEvent;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.MapObjectUtil;
import hec.metvue.util.util.LogFileUtil;
import hec.metvue.util.util.ChartConfig;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.openide.windows.WindowManager;

/**
 * Task used to dispatch hyetograph surface operation
 */
public class HyetographSurfaceTask implements ITaskCancel
{

    /**
     * Private logger built at the start of run from the log settings and released in run's finally
     * block. It is null until run starts, so abortIfCancelled and the georeference helpers, which
     * all write to it, only work when called from inside run.
     */
    private Logger _logger = null;

    /**
     * Number of series assumed when the active TINs are processed as one aggregate; it only feeds
     * the progress maximum in run.
     */
    private static final int DEFAULT_COUNT = 1;

    private final ICoordinateConversion _coordinateConversion;
    private final MapPanel _mapPanel;
    /**
     * Outcome of the last run: true on completion, false after any fatal step, and null before run
     * or when abortIfCancelled stops it. Callers must treat null apart from false.
     */
    private Boolean _taskSucceeded = null;

    /**
     * Cancellation flag shared with the SpatialUtil calls that receive it. As an AtomicBoolean, a
     * cancelTask call from another thread is seen by the running task. run never clears it, so
     * once it is set every later run on this instance stops at its first check.
     */
    private final AtomicBoolean _cancelled = new AtomicBoolean(false);
    /**
     * Listeners told about progress by sendStatusEvent, in the order they were added.
     */
    private final ArrayList<IStatusChangeListener> _statusListeners = new ArrayList<>();

    /**
     * When true, the private logger also echoes its records to System.out.
     */
    private final boolean _echoToConsole;

    /**
     * Write settings taken from the options dialog in gatherInput and handed to the surface
     * creation step. Only gatherInput assigns it, so it stays null if run is called without a
     * confirmed dialog.
     */
    private TinWriteObject _writeObject = null;

    /**
     * Keeps the panel, whose settings, TIN editor and provider manager every step reads, and the
     * coordinate conversion used by the pattern, hull, adjust, TIN tag and surface steps.
     */
    public HyetographSurfaceTask(MapPanel panel, boolean echoToConsole,ICoordinateConversion conversion)
        {
        _mapPanel = panel;
        _coordinateConversion=conversion;
        _echoToConsole = echoToConsole;
        }


    /**
     * Runs the whole pipeline on the calling thread and reports only through _taskSucceeded, the
     * logs and progress events. Each failure path logs a SEVERE message to the private logger and
     * an INFO copy to the class logger, sets false and returns.
     */
    public void run()
        {
        _taskSucceeded = null;

        StringBuilder sb = new StringBuilder();

        // Set to true straight away. Any fatal step flips it to false and a cancel resets it to
        // null, so only a run that reaches the end keeps true.
        _taskSucceeded = true;

        IHyetographSurfaceToolSettings set = _mapPanel.getMapPanelSettings().getHyetographSurfaceToolSettings();
        ITINProviderManager tinProviderManager = _mapPanel.getMapPanelSettings().getTinProviderManager();

        // Logger setup comes first because every later step writes to _logger. If it fails, the
        // class-wide logger records why and the run ends before any progress event is sent and
        // before the main try, so no deconfigure call is made.
        try
            {
            boolean useFile = set.isUseLogFile();
            String logFile = set.getLogFile();
            Level level = set.getLogLevel();
            PrintStream out = _echoToConsole ? System.out : null;

            _logger = LogFileUtil.configurePrivateLogger(useFile, logFile, level, true, out, false);
            }
        catch (Exception e)
            {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Cannot open log file " + set.getLogFile(), e);
            _taskSucceeded = false;
            return;
            }

        // In aggregate mode one pass is planned; otherwise one per data object from the active
        // read providers, which is also how many time ranges the loop below can see at most.
        int seriesCount = DEFAULT_COUNT;
        if (!set.isProcessAsAggregateTIN())
            {
            seriesCount = tinProviderManager.getResultantDataObjectsForActiveReadProviders().size();
            }

        ProgressEvent progressEvent = new ProgressEvent(this);
        // Progress budget is 19 steps per series plus 2 for the retrieval and georeference stages.
        // One series gives a maximum of 21: the first period starts at index 3, the six stage
        // steps take it to 9, and surface creation is given the span 9 to 19.
        progressEvent.setMaxIndex((seriesCount * 19) + 2);

        try
            {
            // A cancel requested before run starts ends the task here with a null result.
            if (abortIfCancelled()) return;

            //store the  pathnames and images  for processing
            TreeMap<DateRange, Object> imageRanges = new TreeMap<>();

                {
                // Override range, filled from the panel TIN's metadata by gatherInput when unset.
                // Hyetographs are always retrieved for this one range, even when the separate TIN
                // ranges found below differ from it.
                final DateRange dr = new DateRange(set.getImageStartTimeOverride_volatile(), set.getImageEndTimeOverride_volatile());
                // Z units of the panel's TIN, used as the reference for the hyetograph unit check
                // and as the units when each separate TIN is read in the loop.
                String imageUnits = _mapPanel.getTinEditor().getTinGrid().getTINMetaData().getZUnits();

                // Read constraint shared by the header reads here and the full TIN reads in the
                // period loop.
                final ChartConfig rc = tinProviderManager.getReadConstraintForActiveReadSettingsProvider();
                if (!set.isProcessAsAggregateTIN())
                    {
                    // The provider comes from the panel TIN's metadata and is used for every data
                    // object in the list.
                    final ITINProvider tinProvider = TinProviderRegistry.getIOProvider(_mapPanel.getTinGrid().getTINMetaData().getTINProviderClass());

                    //just used for its metadata
                    // do it to find out if tin times are different from the hyetograph time frames
                    List<? extends Object> list = tinProviderManager.getResultantDataObjectsForActiveReadProviders();

                    ArrayList userMetaData = new ArrayList<>();
                    for (Object o : list)
                        {

                        // Only the header is read for each object; its image begin and end times
                        // give that object's period.
                        ITINMetaData metaData = TinFileIO.readTINHeader(null, o, tinProvider, false, rc,
                                                                        userMetaData);
                        // A null header stops the whole run, so no partial set of TINs is ever
                        // processed.
                        if (metaData == null)
                            {
                            sb.setLength(0);
                            sb.append("Fatal error trying to read TIN ").append(o.toString());
                            _logger.log(Level.SEVERE, sb.toString());
                            Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                            _taskSucceeded = false;
                            return;
                            }

                        DateRange tinDr = new DateRange(metaData.getImageBegTime(), metaData.getImageEndTime());
                        // With a single object nothing is cached, so the loop later uses the
                        // panel's own TIN and editor instead of reading the file again; with
                        // several objects each range keeps its object for the full read later.
                        Object objectToCache = list.size() == 1 ? null : o;
                        // imageRanges is sorted by DateRange, so periods run in that order
                        // whatever order the providers return. Ranges that DateRange orders as
                        // equal share one entry, the later object replacing the earlier one.
                        imageRanges.put(tinDr, objectToCache);
                        }
                    }
                else
                    {
                    // Aggregate mode has one period, the override range, with no object, which
                    // sends the loop to the panel's TIN.
                    imageRanges.put(new DateRange(set.getImageStartTimeOverride_volatile(), set.getImageEndTimeOverride_volatile()), null);
                    }

                //do the hyetographs
                Map<DssDataObject, TimeSeriesContainer> mapOfHyetographs = new HashMap<>();
                // Only the two hyetograph modes retrieve DSS data here. For patterns,
                // mapOfHyetographs stays empty, georeferencing is skipped, and a synthetic series
                // is built inside the period loop instead.
                if (set.getTemporalAdjustmentType() == TemporalAdjustmentType.UseHyetographs
                        || set.getTemporalAdjustmentType() == TemporalAdjustmentType.UseGageInterpFile)
                    {
                    // Stage headings are logged at Level.OFF, the highest level value, so they
                    // pass whatever level the user picks unless the logger itself is set to OFF.
                    _logger.log(Level.OFF, "******************************");
                    _logger.log(Level.OFF, "Retrieving Hyetographs");
                    progressEvent.setEventName("Retrieving Hyetographs");
                    progressEvent.setProgressMessageToDisplay(progressEvent.getEventName() + "\r\n");
                    //stage progress at 1

                    progressEvent.setCurrentIndex(1);
                    // A listener cancelling the event sets the shared flag, and abortIfCancelled
                    // then records the null result and logs the cancel.
                    if (sendStatusEvent(progressEvent))
                        {
                        _cancelled.set(true);
                        if (abortIfCancelled()) return;
                        }

                    List<DssDataObject> pathNames = new ArrayList<>();

                    if (set.getTemporalAdjustmentType() == TemporalAdjustmentType.UseHyetographs)
                        {
                        // UseHyetographs takes its paths from the chosen DSS objects.
                        // UseGageInterpFile takes the keys of the gage interpolation entries,
                        // whose point values later supply the coordinates.
                        pathNames = set.getDssDataObjects();
                        }
                    else
                        {
                        // match up the interp file /path

                        for (Entry<DssDataObject, ? extends ILatLonPoint> e:set.getGageInterpDssPaths_volatile())
                            {
                            pathNames.add(e.getKey());
                            }
                        }


                    // Fills mapOfHyetographs, keyed by DSS object, for the override range and
                    // passes the shared cancel flag; a false return is fatal.
                    if (!SpatialUtil.retrieveHyetographs(pathNames, dr, 0, mapOfHyetographs, _logger, null, _cancelled,
                                                         true))
                        {
                        sb.setLength(0);
                        sb.append("Fatal error retrieving and processing hyetographs from DSS in routine");
                        _logger.log(Level.SEVERE, sb.toString());
                        Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                        _taskSucceeded = false;

                        return;
                        }
                    if (abortIfCancelled()) return;
                    // Only the first retrieved series is compared with the TIN units. Units that
                    // differ but can convert give no message, and units that cannot convert give
                    // only a warning, since the series are used as ratios.
                    TimeSeriesContainer sample = mapOfHyetographs.values().iterator().next();

                    if (!sample.units.equalsIgnoreCase(imageUnits))
                        {
                        if (!Units.canConvertBetweenUnits(imageUnits, sample.units))
                            {
                            //we don't care what the units are for the ratios.
                            sb.setLength(0);
                            sb.append("The DSS data ").append(" has units of ");
                            sb.append(sample.units);
                            sb.append(" and the TIN image has units of ");
                            sb.append(imageUnits);
                            sb.append("\r\n         Since the application only uses the hyetograph for ratios the hyetograph will be used");
                            sb.append(" even though the units are not consistent");
                            _logger.log(Level.WARNING, sb.toString());
                            }
                        }

                    _logger.log(Level.OFF, "Retrieving Hyetographs succeeded");

                        {
                        if (abortIfCancelled()) return;

                        // assign coordinate information to the retrieved hyetographs
                        // first do the dss metadata
                        _logger.log(Level.OFF, "******************************");
                        _logger.log(Level.OFF, "Georeferencing Hyetographs");
                        progressEvent.setEventName("Georeferencing Hyetographs");
                        progressEvent.setProgressMessageToDisplay(progressEvent.getEventName() + "\r\n");
                        //stage progress at 2
                        progressEvent.setCurrentIndex(2);
                        if (sendStatusEvent(progressEvent))
                            {
                            _cancelled.set(true);
                            if (abortIfCancelled()) return;
                            }

                        // Georeferencing must leave every series at coordinate system 1 or the run
                        // fails here.
                        if (!georeferenceHyetographs(set, mapOfHyetographs))
                            {
                            sb.setLength(0);
                            sb.append(
                                    "Fatal error trying to georeference hyetographs. If they are defined, then they must be georeferenced.");
                            _logger.log(Level.SEVERE, sb.toString());
                            Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                            _taskSucceeded = false;
                            return;
                            }
                        _logger.log(Level.OFF, "Retrieving Hyetographs succeeded");
                        }
                    }

                // Reused for every period: cleared at the top of each pass, refilled by the
                // pattern or conversion step, then read by the smoothing, hull, adjust and
                // correlate steps.
                final Map<DssDataObject, TimeSeriesContainer> mapOfIncremental = new HashMap<>();

                // tinToUse and tinEditor carry over between passes. The file branch reads into the
                // previous tinToUse and resets this local editor onto it, while a null object
                // switches both to the panel's own editor and grid.
                ITINGrid tinToUse = null;
                TinEditor tinEditor = new TinEditor();

                //now do the time pans
                int i = -1;
                for (Entry<DateRange, Object> drEntrySet : imageRanges.entrySet())
                    {
                    i++;
                    String startEnd = drEntrySet.getKey().toString();

                    _logger.log(Level.OFF, "*********************************************************************************************");
                    _logger.log(Level.OFF, "Processing time period " + startEnd);
                    progressEvent.setEventName("Processing time period\r\n" + startEnd);
                    progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
                    // Each period resets the index to i * 7 + 3, giving 3, 10 and 17 for the first
                    // three periods.
                    progressEvent.setCurrentIndex((i * 7) + 3);
                    // The flag is set only on a listener cancel, but the check after it runs every
                    // time, so a cancel from cancelTask is also caught here.
                    if (sendStatusEvent(progressEvent))
                        {
                        _cancelled.set(true);
                        }
                    if (abortIfCancelled()) return;

                    mapOfIncremental.clear();
                    //get the increments (retrieve as necessary)
                    if (set.getTemporalAdjustmentType() != TemporalAdjustmentType.UseHyetographs
                        && set.getTemporalAdjustmentType() != TemporalAdjustmentType.UseGageInterpFile)
                        {
                        // Patterns work only with one period whose object is null, that is the
                        // aggregate range or a single active TIN, because the synthetic series is
                        // placed inside the panel TIN's hull.
                        if (set.getTemporalAdjustmentType() == TemporalAdjustmentType.UsePatterns)
                            {
                            //do a pattern conversion
                            if (imageRanges.size() == 1 && drEntrySet.getValue() == null)
                                {
                                tinEditor = _mapPanel.getTinEditor();
                                tinToUse = tinEditor.getTinGrid();
                                }
                            else
                                {
                                sb.setLength(0);
                                sb.append("Error cannot use the temporal pattern disaggregation method using mutiple discrete TINS. The single aggregate TIN must be used");
                                _logger.log(Level.SEVERE, sb.toString());
                                Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                                _taskSucceeded = false;

                                return;
                                }

                            // The raw Map cast lets the incremental map be passed where
                            // analyzePattern declares HyetographPattern values; generics are
                            // erased, so nothing checks the value type at this call.
                            if (!analyzePattern(drEntrySet.getKey(),
                                                set.getPatternName(), set.getPatternOrdinalCount_volatile(),
                                                (Map) mapOfIncremental,
                                                tinToUse, _coordinateConversion,
                                                _logger))
                                {
                                sb.setLength(0);
                                sb.append("Fatal error converting pattern to incremental hyetograph");
                                _logger.log(Level.SEVERE, sb.toString());
                                Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                                _taskSucceeded = false;
                                return;
                                }
                            }
                        else
                            {
                            // Reached for any other adjustment type, including null, which is
                            // printed as an empty name.
                            sb.setLength(0);
                            sb.append("Fatal error. Unrecognized TemporalAdjustmentType: ").append(
                                    set.getTemporalAdjustmentType() == null ? "" : set.getTemporalAdjustmentType().toString());
                            _logger.log(Level.SEVERE, sb.toString());
                            Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                            _taskSucceeded = false;
                            return;
                            }
                        }
                    else
                        { //using hyetographs as they are converted to incremental
                            {
                            _logger.log(Level.OFF, "******************************");
                            _logger.log(Level.OFF, "Converting Hyetographs");
                            // Builds this period's incremental series from the retrieved
                            // hyetographs, passing the allowed ratio of missing ordinates from the
                            // settings.
                            final boolean succeeded = SpatialUtil.convertToIncremental(drEntrySet.getKey(),
                                                                                       set.getHyetographOrdinateMaxMissingRatio(),
                                                                                       mapOfHyetographs, mapOfIncremental,
                                                                                       _logger, null);
                            if (!succeeded)
                                {
                                sb.setLength(0);
                                sb.append("Fatal error converting hyetographs to incremental");
                                _logger.log(Level.SEVERE, sb.toString());
                                Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                                _taskSucceeded = false;
                                return;
                                }
                            _logger.log(Level.OFF, "Converting Hyetographs succeeded");

                            if (abortIfCancelled()) return;

                            if (drEntrySet.getValue() != null)
                                {
                                boolean readMeta = true;
                                // A cached object means several TINs: the matching TIN is read
                                // with its metadata in the panel's Z units, reusing the previous
                                // grid object, and the local editor is reset onto it so surface
                                // creation works on this period's TIN rather than the panel's.
                                tinToUse = TinFileIO.readTINObject(imageUnits, true, readMeta, drEntrySet.getValue(), rc,
                                                                   tinToUse, _cancelled);
                                tinEditor.resetTxn(tinToUse);
                                }
                            else
                                {
                                tinEditor = _mapPanel.getTinEditor();
                                tinToUse = tinEditor.getTinGrid();
                                }
                            }
                        } //using hyetographs as they are converted to incremental

                    //at this point we have the hyetographs that need to be used
                    if (set.isSmoothPattern())
                        {

                            {
                            _logger.log(Level.OFF, "******************************");
                            _logger.log(Level.OFF, "Converting hyetographs to regular time series");
                            // When smoothing is on, the step runs on mapOfIncremental with the
                            // configured incremental surface duration in milliseconds, in pattern
                            // and hyetograph modes alike; the hull step then reads that same map.
                            boolean succeeded = SpatialUtil.convertIncrementalToRegularTimeSeries(drEntrySet.getKey(),
                                                                                                  set
                                                                                                          .getIncrementalSurfaceTinDurationInMs(),
                                                                                                  mapOfIncremental,
                                                                                                  _logger, null);
                            if (!succeeded)
                                {
                                sb.setLength(0);
                                sb.append(
                                        "Fatal error converting hyetographs to regular time series");
                                _logger.log(Level.SEVERE, sb.toString());
                                Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                                _taskSucceeded = false;
                                return;
                                }
                            }
                        }

                    _logger.log(Level.OFF, "******************************");

                    //check for convexHull
                    String message = "Checking convex hull";
                    _logger.log(Level.OFF, message);
                    progressEvent.setEventName(message + " for the timespan\r\n" + startEnd);
                    progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
                    progressEvent.setCurrentIndex(progressEvent.getCurrentIndex() + 1);
                    if (sendStatusEvent(progressEvent))
                        {
                        _cancelled.set(true);
                        }
                    if (abortIfCancelled()) return;

                    // Extents count as explicitly set for patterns, whose one synthetic series
                    // sits at the hull centre, and when the settings say the aggregate TIN defines
                    // the image extents.
                    boolean imageExtentsExplicitlySet =
                            set.getTemporalAdjustmentType() == TemporalAdjustmentType.UsePatterns ||
                                    set.getResultantImageExtents() == ImageExtents.DefinedByAggregateTIN;
                    // Hull check gets the period's incremental series and the TIN chosen above, so
                    // it must run after the TIN for this period has been selected or read.
                    boolean succeeded = SpatialUtil.checkConvexHull(mapOfIncremental, tinToUse, _coordinateConversion,
                                                                    imageExtentsExplicitlySet, _logger, null,
                                                                    _cancelled);
                    if (!succeeded)
                        {
                        sb.setLength(0);
                        sb.append("Fatal error while checking convex hull");
                        _logger.log(Level.SEVERE, sb.toString());
                        Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                        _taskSucceeded = false;
                        return;
                        }
                    _logger.log(Level.OFF, "Convex Hull check succeeeded");
                    if (abortIfCancelled()) return;

                    //adjust
                    _logger.log(Level.OFF, "******************************");
                    message = "Adjusting Hyetographs to define missing ordinates";
                    _logger.log(Level.OFF, message);
                    progressEvent.setEventName(message + " for the timespan\r\n" + startEnd);
                    progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
                    progressEvent.setCurrentIndex(progressEvent.getCurrentIndex() + 1);
                    if (sendStatusEvent(progressEvent))
                        {
                        _cancelled.set(true);
                        }
                    if (abortIfCancelled()) return;
                    // Adjusted series go into a fresh map each period, and mapOfIncremental stays
                    // as the reference the correlate step compares against.
                    final Map<DssDataObject, TimeSeriesContainer> mapOfAdjusted = new HashMap<>();
                    succeeded = SpatialUtil.adjustHyetographs(drEntrySet.getKey(), mapOfIncremental, mapOfAdjusted,
                                                              _coordinateConversion, _logger, null, _cancelled);
                    if (!succeeded)
                        {
                        sb.setLength(0);
                        sb.append("Fatal error adjusting hyetographs to each other");
                        _logger.log(Level.SEVERE, sb.toString());
                        Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                        _taskSucceeded = false;
                        return;
                        }
                    _logger.log(Level.OFF, "Adjusting Hyetographs succeeded");

                    if (abortIfCancelled()) return;

                    //correlate
                    _logger.log(Level.OFF, "******************************");
                    message = "Correlating Hyetographs to define missing ordinates";

                    _logger.log(Level.OFF, message);
                    progressEvent.setEventName(message + " for the timespan\r\n" + startEnd);
                    progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
                    progressEvent.setCurrentIndex(progressEvent.getCurrentIndex() + 1);
                    if (sendStatusEvent(progressEvent))
                        {
                        _cancelled.set(true);
                        }
                    if (abortIfCancelled()) return;

                    // Correlation needs both maps, so it must follow adjustment; the ratio, mass
                    // curve and surface steps then work only on mapOfAdjusted.
                    succeeded = SpatialUtil.correlateHyetographs(mapOfIncremental, mapOfAdjusted, _logger, null);
                    if (!succeeded)
                        {
                        sb.setLength(0);
                        sb.append("Fatal error correlating the adjusted hyetographs to the orginal ones.");
                        _logger.log(Level.SEVERE, sb.toString());
                        Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                        _taskSucceeded = false;
                        return;
                        }
                    _logger.log(Level.OFF, "Correlating Hyetographs succeeded");

                    if (abortIfCancelled()) return;

                    _logger.log(Level.OFF, "******************************");
                    //ratio
                    message = "Ratioing Hyetographs for creation of subsurfaces";

                    _logger.log(Level.OFF, message);
                    progressEvent.setEventName(message + " for the timespan\r\n" + startEnd);
                    progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
                    progressEvent.setCurrentIndex(progressEvent.getCurrentIndex() + 1);
                    if (sendStatusEvent(progressEvent))
                        {
                        _cancelled.set(true);
                        }
                    if (abortIfCancelled()) return;

                    // Ratioing runs on the adjusted map alone, after correlation has used it
                    // together with the incremental series.
                    succeeded = SpatialUtil.ratioHyetographs(mapOfAdjusted, _logger, null);
                    if (!succeeded)
                        {
                        sb.setLength(0);
                        sb.append("Fatal error ratioing hyetographs.");
                        _logger.log(Level.SEVERE, sb.toString());
                        Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                        _taskSucceeded = false;
                        return;
                        }
                    _logger.log(Level.OFF, "Ratioing Hyetographs succeeded");

                    if (abortIfCancelled()) return;

                    //to cumulative
                    _logger.log(Level.OFF, "******************************");
                    message = "Converting Hyetographs to mass curve";

                    _logger.log(Level.OFF, message);
                    progressEvent.setEventName(message + " for the timespan\r\n" + startEnd);
                    progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
                    progressEvent.setCurrentIndex(progressEvent.getCurrentIndex() + 1);
                    if (sendStatusEvent(progressEvent))
                        {
                        _cancelled.set(true);
                        }
                    if (abortIfCancelled()) return;

                    // Mass curves are built from the same adjusted map after ratioing, so the
                    // surface step below receives cumulative ratio series.
                    succeeded = SpatialUtil.convertToCumulative(mapOfAdjusted, 0, _logger, null);
                    if (!succeeded)
                        {
                        sb.setLength(0);
                        sb.append("Fatal error creating mass curves.");
                        _logger.log(Level.SEVERE, sb.toString());
                        Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                        _taskSucceeded = false;
                        return;
                        }
                    _logger.log(Level.OFF, "Convertiong Hyetographs to mass curve succeeded");

                    if (abortIfCancelled()) return;

                    //to TIN incremental surfaces
                    _logger.log(Level.OFF, "******************************");
                    message = "TIN incremental surface creation";
                    _logger.log(Level.OFF, message);
                    progressEvent.setEventName(message + " for the timespan\r\n" + startEnd);
                    progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
                    progressEvent.setCurrentIndex(progressEvent.getCurrentIndex() + 1);
                    if (sendStatusEvent(progressEvent))
                        {
                        _cancelled.set(true);
                        }
                    if (abortIfCancelled()) return;
                    // An alternate write time zone is passed only when the provider manager
                    // enables it, and null otherwise.
                    TimeZone tz = set.getTINProviderManager().isUseAlternateTimeZoneForWrite() ?
                            set.getTINProviderManager().getAlternateWriteTimezone() : null;
                    // Surface creation gets the editor chosen for this period, the write object
                    // from gatherInput, this task for status events, and the progress event with a
                    // start index and an end 10 higher, such as 9 to 19 for the first period.
                    succeeded = SpatialUtil.createIncrementalTINSurfaces(drEntrySet.getKey(), tinEditor,
                                                                         _writeObject,
                                                                         tz, _coordinateConversion,
                                                                         mapOfAdjusted, _logger, null,
                                                                         _cancelled, this, progressEvent,
                                                                         progressEvent.getCurrentIndex(),
                                                                         progressEvent.getCurrentIndex() + 10);

                    if (!succeeded)
                        {
                        sb.setLength(0);
                        sb.append("Fatal error creating incremental TIN surfaces.");
                        _logger.log(Level.SEVERE, sb.toString());
                        Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
                        _taskSucceeded = false;
                        return;
                        }

                    _logger.log(Level.OFF, "TIN incremental surface creation succeeded for timespan "
                            + startEnd);
                    if (abortIfCancelled()) return;
                    }
                }
            }
        catch (Exception ee)
            {
            // Any exception thrown from a stage, such as a runtime exception from a helper, ends
            // here as a failure logged with its stack trace.
            sb.setLength(0);
            sb.append("An unexpected error occurred");
            _logger.log(Level.SEVERE, sb.toString(), ee);
            _taskSucceeded = false;
            }
        finally
            {
            // Runs on every exit from the main try, including the early returns for failure and
            // cancel, so the private logger is released on each of those paths.
            LogFileUtil.deconfigurePrivateLogger(_logger);
            }
        }

    /**
     * Prepares settings before run. Returns false when the user answers No to the moved-TIN
     * warning or leaves the options dialog with anything but OK; on false nothing from the dialog
     * is stored, though the start and end overrides may already have been filled.
     */
    public boolean gatherInput()
        {
        boolean readyToGo = true;
        IHyetographSurfaceToolSettings surfaceSettings = _mapPanel.getMapPanelSettings().getHyetographSurfaceToolSettings();
        TinEditor tinEditor = _mapPanel.getTinEditor();

        //warn when the TIN has been moved on the XY plane

            {
            // Asks the editor for its transactions; a single rotate, scale or translate on the XY
            // plane is enough to raise the warning.
            List<TransactionContext> txns = tinEditor.getEditTxns(true, false);
            for (int i = 0; i < txns.size(); i++)
                {
                if (txns.get(i).getAction() == EditAction.RotateTinOnXYPlane ||
                    txns.get(i).getAction() == EditAction.ScaleTinOnXYPlane ||
                    txns.get(i).getAction() == EditAction.TranslateTinOnXYPlane)
                    {
                    //moved tin
                    if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(),
                                                           "The TIN image has been moved and no longer corresponds to it's original geographic position\r\nIf the hyeotgraphs do not rely on the TIN for their geo positioning the results of this operation will be questionable.\r\n\r\nDo you wish to continue?",
                                                           "Warning", JOptionPane.YES_NO_OPTION))
                        {
                        // Only an explicit No stops; closing the dialog returns CLOSED_OPTION,
                        // which is not NO_OPTION, so it carries on as if Yes was chosen.
                        readyToGo = false;
                        }
                    // One warning is enough, so the scan stops at the first move whatever the
                    // answer.
                    break;
                    }
                }
            }
        if (readyToGo)
            {
            // Unset overrides default to the panel TIN's image begin and end times, so the dialog
            // opens with the TIN's own range and run has both ends of the range.
            if (surfaceSettings.getImageStartTimeOverride_volatile() == null)
                {
                surfaceSettings
                        .setImageStartTimeOverride_volatile(tinEditor.getTinGrid().getTINMetaData()
                                .getImageBegTime());
                }
            if (surfaceSettings.getImageEndTimeOverride_volatile() == null)
                {
                surfaceSettings
                        .setImageEndTimeOverride_volatile(tinEditor.getTinGrid().getTINMetaData()
                                .getImageEndTime());
                }

            HyetographSurfaceOptionsDialog dlg = new HyetographSurfaceOptionsDialog(null, true, tinEditor,
                                                                                    _mapPanel.getMapPanelSettings());

            dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            dlg.setVisible(true);

            if (dlg.getExitOption() == JOptionPane.OK_OPTION)
                {
                // OK replaces the panel's hyetograph settings with the dialog's and keeps its
                // write object; run reads both from there.
                _mapPanel.getMapPanelSettings().setHyetographSurfaceToolSettings(dlg.getHyetographSurfaceToolSettings());
                _writeObject = dlg.getWriteObject();

                }
            else
                {
                readyToGo = false;
                }
            }
        return readyToGo;
        }


    /**
     * Gives each retrieved series a longitude in xOrdinate and a latitude in yOrdinate with
     * coordinateSystem 1, the only value the code treats as placed, then checks each series. Only
     * called for the two hyetograph modes; any other type returns false at once.
     */
    private boolean georeferenceHyetographs(IHyetographSurfaceToolSettings set,
                                            Map<DssDataObject, TimeSeriesContainer> mapOfHyetographs)
        {
        StringBuilder sb = new StringBuilder();
        boolean succeeded = true;

        switch (set.getTemporalAdjustmentType())
            {
            case UseHyetographs:

                //try using dss metadata for coordinate information
                if (set.isUseDssPathMetadataForLocationInformation())
                    {
                    // Sources are tried in the order DSS metadata, shapefile, TIN image; each
                    // later source only fills series not already at system 1, so an earlier source
                    // wins.
                    succeeded = georeferenceFromDssMetadata(mapOfHyetographs);
                    if (!succeeded) return succeeded;
                    }
                else
                    {
                    //remove any valid coordinate information since we aren't using dss as a source
                    for (TimeSeriesContainer tsc : mapOfHyetographs.values())
                        {
                        // Without the DSS source, any coordinates that came with the DSS records
                        // are cleared so only the shapefile or TIN image can place the series.
                        tsc.coordinateSystem = -1;
                        tsc.yOrdinate = Double.NaN;
                        tsc.xOrdinate = Double.NaN;
                        }
                    }

                if (set.isUseShapefileForLocationInformation())
                    {
                    succeeded = georeferenceFromShapefile(mapOfHyetographs);
                    if (!succeeded) return succeeded;
                    }

                if (set.isUseAggregateImageForLocationInformation())
                    {
                    succeeded = georeferenceFromTinImage(mapOfHyetographs);
                    if (!succeeded) return succeeded;
                    }
                break;

            case UseGageInterpFile:
                //we already have the coordinate information
                for (Entry<DssDataObject, ? extends ILatLonPoint> entry : set.getGageInterpDssPaths_volatile())
                    {
                    TimeSeriesContainer tsc = mapOfHyetographs.get(entry.getKey());
                    if (tsc != null)
                        {
                        // Gage interpolation entries carry their own points; a series missing from
                        // the retrieved map is skipped, and each found one gets system 1 from the
                        // entry's longitude and latitude.
                        tsc.coordinateSystem = 1;
                        tsc.xOrdinate = entry.getValue().getLon();
                        tsc.yOrdinate = entry.getValue().getLat();
                        }
                    }
                break;

            default:
                succeeded = false;
                break;
            }

        if (succeeded)
            {
            //check whether the hyetographs lie inside the bounds of the tin image.
            //if they aren't, then they probably weren't georeferenced
            LatLonBox llb = _mapPanel.getTinEditor().getTinGrid().getHullExtentLL();
            // Each series is compared with the longitude and latitude box of the panel TIN's hull.
            // NaN coordinates make every comparison false, so unplaced series skip this block and
            // fail at the system check below.
            for (TimeSeriesContainer tsc : mapOfHyetographs.values())
                {

                // The hemisphere test uses only the box minimum. Example: box longitude -100 to
                // -90, latitude 30 to 40, series at longitude 95, latitude 10: both range tests
                // hold, 95 is positive while -100 is negative, so its coordinates are cleared and
                // it then fails the system check.
                if ((tsc.xOrdinate < llb.min().getLon() || tsc.xOrdinate > llb.max().getLon())
                        && (tsc.yOrdinate < llb.min().getLat() || tsc.yOrdinate > llb.max().getLat()))
                    {
                    //doesn't seem to be in bounds.
                    //try a hemisphere check

                    if (((tsc.xOrdinate < 0 && llb.min().getLon() > 0)
                            || (tsc.xOrdinate > 0 && llb.min().getLon() < 0))
                            || ((tsc.yOrdinate < 0 && llb.min().getLat() > 0)
                                    || (tsc.yOrdinate > 0 && llb.min().getLat() < 0)))
                        {
                        //they seem to be in different hemispheres.
                        //it is therefore likely that this hyetograph was never designed to be georeferenced

                        _logger.log(Level.WARNING,
                                    "The dss metadata for {0} contains coordinate system info for a different hemisphere than the TIN image perimeter is in and will not be used.",
                                    tsc.fullName);
                        tsc.coordinateSystem = -1;
                        tsc.xOrdinate = Double.NaN;
                        tsc.yOrdinate = Double.NaN;
                        }
                    else
                        {

                        // A series outside the box but not in another hemisphere is only logged
                        // and still counts as placed.
                        _logger.log(Level.FINE,
                                    "The location for {0} is outside of the perimeter of the TIN image. This is normal for a typical dataset as long as not all fall outside the boundary",
                                    tsc.fullName);
                        }
                    }
                // The loop does not stop at the first failure, so every unplaced series is logged
                // before false is returned.
                if (tsc.coordinateSystem != 1)
                    {
                    succeeded = false;
                    _logger.log(Level.SEVERE, "The dss record {0} was not able to be georeferenced.", tsc.fullName);
                    }
                }
            }
        return succeeded;
        }

    /**
     * Keeps DSS coordinates only where coordinateSystem is 1; all others are cleared to -1 and NaN
     * and counted. Always returns true, and the summary reports the total series count as initial
     * and the cleared count as final.
     */
    private boolean georeferenceFromDssMetadata(Map<DssDataObject, TimeSeriesContainer> mapOfHyetographs)
        {
        _logger.log(Level.INFO, "");
        _logger.log(Level.INFO, "***Started georeferencing hyetographs using DSS metadata");
        boolean succeeded = true;
        StringBuilder sb = new StringBuilder();
        int counter = mapOfHyetographs.values().size();
        int notApplicable = 0;// using to record undefined

            {
            for (TimeSeriesContainer tsc : mapOfHyetographs.values())
                {

                if (!(tsc.coordinateSystem == 1))
                    {
                    // Positive systems other than 1 get a FINE note before being cleared; zero or
                    // negative ones are cleared without a message.
                    if (tsc.coordinateSystem > 0)
                        {
                        _logger.log(Level.FINE,
                                    "The dss metadata for {0} was not used to georeference the coordinates because that coordinate system is not currently supported for this task.",
                                    tsc.fullName);
                        }
                    tsc.coordinateSystem = -1;
                    tsc.xOrdinate = Double.NaN;
                    tsc.yOrdinate = Double.NaN;
                    notApplicable++;

                    }
                else
                    {
                    sb.setLength(0);
                    sb.append("DSS metadata contained coordinates for ")
                            .append(tsc.fullName)
                            .append(" setting coordinates. lon:")
                            .append(tsc.xOrdinate)
                            .append("  lat: ")
                            .append(tsc.yOrdinate);
                    _logger.log(Level.FINER, sb.toString());
                    }
                }
            }

        sb.setLength(0);
        sb.append("Finished processing DSS metadata. un-georeferenced hyetograph count initial: ")
                .append(counter)
                .append(" final: ")
                .append(notApplicable);
        _logger.log(Level.FINEST, sb.toString());
        _logger.log(Level.INFO, "***Finished georeferencing hyetographs using DSS metadata");
        return succeeded;
        }

    /**
     * Matches unplaced series to point shapes by location name, using upper-case keys, and copies
     * the first point of each matching shape. Returns false for a repeated location, an unusable
     * shapefile setting or an exception, and true early on cancel.
     */
    private boolean georeferenceFromShapefile(Map<DssDataObject, TimeSeriesContainer> mapOfHyetographs)
        {
        _logger.log(Level.INFO, "");
        _logger.log(Level.INFO, "***Started georeferencing hyetographs using shapefile");
        boolean succeeded = true;

        final IHyetographSurfaceToolSettings set = _mapPanel.getMapPanelSettings().getHyetographSurfaceToolSettings();
        StringBuilder sb = new StringBuilder();

        try
            {

            Map<String, TimeSeriesContainer> locationMap = new HashMap<>();
            //create a  map of location (B) to unreferenced hyetographs
            for (Entry<DssDataObject, TimeSeriesContainer> tscEntry : mapOfHyetographs.entrySet())
                {
                // A cancel returns true at once, leaving the remaining series unplaced.
                if (abortIfCancelled()) return true;

                if (tscEntry.getValue().coordinateSystem != 1)
                    {
                    //add to list
                    if (locationMap.containsKey(tscEntry.getValue().location))
                        {
                        // A repeated location is logged and marks failure, but the loop goes on so
                        // each repeat is reported before returning false; two series at one
                        // location could not be told apart by a shape name.
                        succeeded = false;
                        sb.setLength(0);
                        sb.append("The DSS path ")
                                .append(tscEntry.getKey())
                                .append(" has the same location (B Part) as ")
                                .append(locationMap.get(tscEntry.getValue().location))
                                .append(" and can therefore not be georeferenced correctly using shapefiles. Each hyetograph must be located at a different geographic coordinate.");
                        _logger.log(Level.SEVERE, sb.toString());
                        }
                    // Keys are upper-cased so shape attribute values match regardless of case.
                    locationMap.put(tscEntry.getValue().location.toUpperCase(), tscEntry.getValue());
                    }
                }

            if (!succeeded)
                {
                return succeeded;
                }

            int counter = locationMap.size();
            int bProblemFind;

            //search through available shapefiles to see if any shapes that match
                {

                sb.setLength(0);
                sb.append("Processing shapefile/shapefile container ")
                        .append(set.getShapefileForLocationInformation());
                _logger.log(Level.OFF, sb.toString());

                List<IGeoData> geoDataList = new ArrayList<>();
                try
                    {
                    // The setting is first tried as the second argument, with any error ignored,
                    // then as the first argument; only when both give nothing is it reported
                    // invalid.
                    geoDataList = GeoDataFactory.getGeoDataProcessors(null, set
                                                                                 .getShapefileForLocationInformation(),
                                                                         WorkstationManager.getWorkstationManager()
                                                                                 .getTempfilesLocation(),
                                                                         FILEOVERWRITEOPTION.never, true);
                    }
                catch (Exception ignored)
                    {
                    }
                if (geoDataList.isEmpty())
                    {
                    geoDataList = GeoDataFactory.getGeoDataProcessors(set.getShapefileForLocationInformation(),
                                                                         null,
                                                                         WorkstationManager.getWorkstationManager()
                                                                                 .getTempfilesLocation(),
                                                                         FILEOVERWRITEOPTION.never, true);
                    }
                if (geoDataList.isEmpty())
                    {
                    // An empty list only marks failure; the loop below then does nothing and the
                    // summary is still logged.
                    succeeded = false;
                    _logger.log(Level.SEVERE, "The shapefile/shapefile container specified is invalid.");
                    }

                for (IGeoData geoData : geoDataList)
                    {
                    if (abortIfCancelled()) return true;

                    sb.setLength(0);
                    sb.append("Processing shapefile ").append(geoData.getMapName());
                    _logger.log(Level.OFF, sb.toString());

                    for (AiShapeObject shp : geoData.getShapesRaw())
                        {
                        // The first non-point shape ends the scan of that layer, so a layer is
                        // used only while its shapes are points; break leaves the shape loop, not
                        // the layer loop.
                        if (geoData.getShapeType(shp) != SHAPETYPE.point)
                            {
                            sb.setLength(0);
                            sb.append("Skipping shapefile ")
                                    .append(geoData.getMapContainerDisplayName())
                                    .append(" because shape type is ")
                                    .append(geoData.getShapeType(geoData).toString());
                            _logger.log(Level.FINEST, sb.toString());
                            break;
                            }

                        // The location name is read from the attribute column named in the
                        // settings for the B part; shapes without a value are skipped.
                        Object locationB = MapObjectUtil
                                .getMapObjectLocationName(geoData.getSegmentMetaData(shp),
                                                          _mapPanel.getMapPanelSettings()
                                                                  .getHyetographSurfaceToolSettings()
                                                                  .getShapefileColumnNameForBPart(), true);
                        if (locationB != null)
                            {
                            TimeSeriesContainer tsc = locationMap.get(locationB.toString().toUpperCase());
                            if (tsc != null)
                                {
                                // Only the first converted point of the shape is used for the
                                // coordinates.
                                List<ILatLonPoint> points = geoData.convertRawShapeToLL(shp, 0, null, false);
                                tsc.coordinateSystem = 1;
                                tsc.xOrdinate = points.get(0).getLon();
                                tsc.yOrdinate = points.get(0).getLat();
                                sb.setLength(0);
                                sb.append("Found match for ")
                                        .append(locationB)
                                        .append(" setting coordinates. lon:")
                                        .append(points.get(0).getLon())
                                        .append("  lat: ")
                                        .append(points.get(0).getLat());
                                _logger.log(Level.FINER, sb.toString());
                                locationMap.remove(tsc.location);
                                sb.setLength(0);
                                sb.append("Removing ")
                                        .append(locationB)
                                        .append(" from unreferenced map container");
                                _logger.log(Level.FINEST, sb.toString());
                                }
                            }
                        }
                    }
                }

            // Series still in locationMap were not matched here and may yet be placed by the TIN
            // image step or fail the final check.
            bProblemFind = locationMap.size();

            sb.setLength(0);
            sb.append("Finished processing shapefiles. un-georeferenced hyetograph count initial: ")
                    .append(counter)
                    .append(" final: ")
                    .append(bProblemFind);
            _logger.log(Level.FINEST, sb.toString());
            }
        catch (Exception ee)
            {
            _logger.log(Level.SEVERE, "Error processing shapefile container", ee);
            succeeded = false;
            }
        finally
            {
            _logger.log(Level.INFO, "***Finished georeferencing hyetographs using shapefile");
            }
        return succeeded;
        }

    /**
     * Matches unplaced series to TIN points by each point's tag, upper-cased, and copies the
     * point's longitude and latitude. Only ungridded TINs are searched; any other grid type
     * returns true with nothing changed.
     */
    private boolean georeferenceFromTinImage(Map<DssDataObject, TimeSeriesContainer> mapOfHyetographs)
        {
        _logger.log(Level.INFO, "");
        _logger.log(Level.INFO, "***Started georeferencing hyetographs using TIN image");
        boolean succeeded = true;

        IHyetographSurfaceToolSettings set = _mapPanel.getMapPanelSettings().getHyetographSurfaceToolSettings();
        ITINGrid tinGrid = _mapPanel.getTinEditor().getTinGrid();
        StringBuilder sb = new StringBuilder();

            {
            if (tinGrid.getTINMetaData().getGridType() != GridType.UnGridded)
                {
                //we are done if there is no parsable information in the tin
                _logger.log(Level.ALL,
                            "The TIN image does not contain any information which can be correlated to hyetograph locations. No georeferencing will be attempted.");
                // Returning true keeps a gridded TIN from being an error here; any series still
                // unplaced then fails the system check in georeferenceHyetographs.
                return true;
                }
            }

        try
            {
            Map<String, TimeSeriesContainer> locationMap = new HashMap<>();
            //create a  map of location (B) to unreferenced hyetographs
            for (Entry<DssDataObject, TimeSeriesContainer> tscEntry : mapOfHyetographs.entrySet())
                {
                // A cancel returns true at once, leaving the remaining series unplaced.
                if (abortIfCancelled()) return true;
                if (tscEntry.getValue().coordinateSystem != 1)
                    {
                    //add to list
                    if (locationMap.containsKey(tscEntry.getValue().location))
                        {
                        succeeded = false;
                        sb.setLength(0);
                        sb.append("The DSS path ")
                                .append(tscEntry.getKey())
                                .append(" has the same location (B Part) as ")
                                .append(locationMap.get(tscEntry.getValue().location))
                                .append(" and can therefore not be georeferenced correctly using the TIM image. Each hyetograph must be located at a different geographic coordinate.");
                        _logger.log(Level.SEVERE, sb.toString());
                        }
                    // Keys are upper-cased to match the upper-cased tags below.
                    locationMap.put(tscEntry.getValue().location.toUpperCase(), tscEntry.getValue());
                    }
                }

            if (!succeeded)
                {
                return succeeded;
                }

            int counter = locationMap.size();
            int bProblemFind;

                {

                List<ITINPoint> points = tinGrid.getTinPoints();
                for (ITINPoint tinPoint : points)
                    {
                    // Tags are cast to String; a tag of another type throws, is caught below and
                    // fails the step.
                    Object tag = tinPoint.getTag(false, _coordinateConversion);
                    String locationB = tag == null ? null : ((String) tag).toUpperCase();
                    if (locationB != null)
                        {
                        TimeSeriesContainer tsc = locationMap.get(locationB);
                        if (tsc != null)
                            {
                            tsc.coordinateSystem = 1;
                            tsc.xOrdinate = tinPoint.getLon();
                            tsc.yOrdinate = tinPoint.getLat();

                            sb.setLength(0);
                            sb.append("Found match for ")
                                    .append(locationB)
                                    .append(" setting coordinates. lon:")
                                    .append(tinPoint.getLon())
                                    .append("  lat: ")
                                    .append(tinPoint.getLat());
                            _logger.log(Level.FINER, sb.toString());

                            locationMap.remove(tsc.location);
                            sb.setLength(0);
                            sb.append("Removing ")
                                    .append(locationB)
                                    .append(" from unreferenced map container");
                            _logger.log(Level.FINEST, sb.toString());
                            }
                        }
                    }
                }

            bProblemFind = locationMap.size();

            sb.setLength(0);
            sb.append("Finished processing TIN image for georeferencing. un-georeferenced hyetograph count initial: ")
                    .append(counter)
                    .append(" final: ")
                    .append(bProblemFind);
            _logger.log(Level.FINEST, sb.toString());
            }
        catch (Exception ee)
            {
            _logger.log(Level.SEVERE, "Error processing TIM image for georeferencing purpose.", ee);
            succeeded = false;
            }
        finally
            {
            _logger.log(Level.INFO, "***Finished georeferencing hyetographs using TIN image");
            }
        return succeeded;
        }


    /**
     * Analyze Pattern to generate synthetic hyetograph and store it into the given map(DssDataObject, Hyetograph). 
     *      
     * @param dR
     *          time range for the analysis.
     *@param queryPatternName
     *          name of the pattern.              
     *@param ordinateCount
     *          The number of time intervals the pattern should be divided
     *@param mapOfHyetograph
     *          Where the pattern are to be stored.   
     *@param tin
     *          tin whose hull extent locates the synthetic hyetograph
     *@param coordinateConverter
     *          coordinate converter.                 
     */
    private static boolean analyzePattern(DateRange dR, String queryPatternName, int ordinateCount, Map<DssDataObject, HyetographPattern> mapOfHyetograph,
                                          ITINGrid tin, ICoordinateConversion coordinateConverter, Logger logger)
        {

        // Builds one synthetic series from a named pattern spread evenly over dR, places it at the
        // centre of the TIN hull box, stores it in the map and runs SpatialUtil.analyze on the
        // map. Returns false when the pattern does not exist or the analysis fails.
        IPatternDefinition pd = WorkstationManager.getWorkstationManager().getPatternManager()
                .getPattern(queryPatternName);
        if (pd == null)
            {
            logger.log(Level.SEVERE, "The pattern '" + queryPatternName + "' specified does not exist.");
            return false;
            }
        // The pattern is requested as ordinateCount values; the times below use however many
        // values come back.
        List<Double> listOfPct = pd.getSmoothedPattern(ordinateCount);

        // Compute the interoordinate elapsed interval time in milliseconds.
        double intervalInMilliseconds = (double) (dR.getEndDate().getTime() - dR.getStartDate().getTime()) / listOfPct.size();
        // Ordinates are keyed by time, so they stay sorted and a repeated time would replace the
        // earlier value.
        TreeMap<Date, Double> ordiantes = new TreeMap<>();
        // Apply uniform time interval (milliseconds) to the ordinates
        ordiantes.put(new Date(dR.getStartDate().getTime()), 0.0d);

            {
            // The first ordinate is zero at the start, and value i goes at start + round(interval
            // * (i + 1)), so the last lands on the end. Example: a 6 hour range (21,600,000 ms)
            // with 4 values gives 5,400,000 ms steps, at 0, 90, 180, 270 and 360 minutes. An empty
            // list adds nothing after the zero start.
            for (int i = 0; i < listOfPct.size(); i++)
                {
                long elapsedTImeFromStart = dR.getStartDate().getTime() + Math.round(intervalInMilliseconds * (i + 1));
                ordiantes.put(new Date(elapsedTImeFromStart), listOfPct.get(i));
                }
            }

        // The series is placed at the midpoint of the hull box's longitude and latitude ranges.
        LatLonBox bounds = tin.getHullExtentLL();
        HyetographPattern hyetographPattern = new HyetographPattern(queryPatternName + " pattern",
                                                    (bounds.max().getLon() + bounds.min().getLon()) / 2,
                                                    (bounds.max().getLat() + bounds.min().getLat()) / 2, ordiantes);
        
        // Fixed key with a GMT time zone; run clears the map before each period, so this is the
        // only series in it when the analysis runs.
        DssDataObject dd = new DssDataObject("~Pattern-hyetograph~", "/CONVEXHULL/" + queryPatternName + "////SYNTHETIC/",TimeZone.getTimeZone("GMT") );
        mapOfHyetograph.put(dd, hyetographPattern);
                
        boolean analyzeSucceeded = SpatialUtil.analyze(dR, mapOfHyetograph, 0, logger, null);
        logger.log(Level.OFF, "Analyzing Hyetograph pattern {0}", analyzeSucceeded ? "succeeded" : "failed");
        return analyzeSucceeded;
        }


    /**
     * Sets or clears the shared flag; passing false is the only way a pending cancel is reset.
     */
    @Override
    public void cancelTask(boolean cancelled)
        {
        _cancelled.set(cancelled);
        }

    public boolean isTaskCancelled()
        {
        return _cancelled.get();
        }


    /**
     * Add an interface object so that it can send information back to the starting session.
     */
    public void addStatusEventListener(IStatusChangeListener listener)
        {
        //do not allow the same listener to get hooked up twice
        removeStatusEventListener(listener);
        // Removing first keeps at most one copy of the listener, since ArrayList.remove drops the
        // first equal element.
        _statusListeners.add(listener);
        }

    /**
     * Remove an interface observer.
     */
    public void removeStatusEventListener(IStatusChangeListener listener)
        {
        _statusListeners.remove(listener);

        }

    /**
     * Send event derived from event from the session.
     */
    public boolean sendStatusEvent(ICancellableEvent evt)
        {
        // Listeners are called in order and may cancel the event; the first cancel stops delivery
        // to the rest and returns true, which run turns into setting _cancelled.
        for (IStatusChangeListener listner : _statusListeners)
            {
            listner.StatusChanged(evt);
            if (evt.isCancelled())// once cancelled, we no need to run other event listeners, just return.
                {
                return true;
                }
            }
        return false;
        }


    /**
     * Checks the shared flag and, on cancel, sets the result to null and logs it, so callers only
     * need to return. It writes to _logger, so it only works once run has set the logger up.
     */
    private boolean abortIfCancelled()
        {
        if (_cancelled.get())
            {
            _taskSucceeded = null;
            _logger.log(Level.OFF, "Task Cancelled");
            return true;
            }
        return false;
        }


    /**
     * @return the _taskSucceeded
     */
    public Boolean getTaskSucceeded()
        {
        // Null before any run or after a cancel; a caller polling during run sees true, since run
        // sets it at the start.
        return _taskSucceeded;
        }

    }
