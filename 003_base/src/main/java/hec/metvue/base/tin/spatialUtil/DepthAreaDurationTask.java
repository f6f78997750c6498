package hec.metvue.base.tin.spatialUtil;

import hec.heclib.dss.HecDss;
import hec.io.PairedDataContainer;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.ComputationMethod;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.CurveCreationMethod;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.DepthAreaDurationOrder;
import hec.metvue.util.geometry.GeometryUtil;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.ProgressEvent;
import hec.metvue.util.util.StatusMessage;

import java.awt.Window;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

/**
 * Depth-area-duration analysis of a sequence of TIN images. For each duration (a whole number of
 * image intervals) the images of every window of that length are summed; the area where the summed
 * depth exceeds each depth threshold gives the window's depth-area curve. The curve of a duration
 * is that of its window of largest volume (MaxVolume) or the largest area at each depth over all
 * windows (Envelope), turned into mean depth over area by DepthAreaSummary. AverageOverArea takes
 * the areas of regular grids from their grid cells, PointValue from the TIN surface. Runs as a task of a ProgressDialog;
 * the results and a tabulation go to a private log (file and/or the Output window).
 */
public class DepthAreaDurationTask implements ITaskCancel
{
	private final Window parent;
	private final Object[] objects;
	private final ChartConfig readConstraint;
	private final List<Double> depths;
	private final List<Long> durations;
	private final boolean adjustDurationsToInterval;
	private final boolean constrainDurations;
	private final ComputationMethod computationMethod;
	private final CurveCreationMethod curveCreationMethod;
	private final ICoordinateConversion equalAreaProj;
	private final TimeZone displayTimeZone;

	/**
	 * Set from the thread that cancels and read by the task's own thread.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean(false);
	/**
	 * Listeners may be added or removed while the task thread is sending events.
	 */
	private final List<IStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
	private final List<StatusMessage> errors = new ArrayList<>();
	private final Logger privateLogger;
	private final List<Handler> handlers = new ArrayList<>();
	private List<DurationCurveResult> results;

	/**
	 * @param objects the storage objects of the images
	 * @param depths the depth thresholds, ascending
	 * @param durations the durations in milliseconds; null to take every whole number of image
	 *            intervals
	 * @param adjustDurationsToInterval a duration that is no whole number of intervals is rounded
	 *            to the nearest one instead of being dropped
	 * @param constrainDurations drop durations longer than the span of the images
	 * @param equalAreaProj the equal-area projection the areas are measured in
	 * @param asynchronous the task is run on its own thread (by a progress dialog)
	 */
	public DepthAreaDurationTask(Window parent, Object[] objects, ChartConfig readConstraint, List<Double> depths,
			List<Long> durations, boolean adjustDurationsToInterval, boolean constrainDurations, ComputationMethod computationMethod,
			CurveCreationMethod curveCreationMethod, ICoordinateConversion equalAreaProj, boolean asynchronous, boolean logToFile,
			String outputFile, Level logLevel, boolean logToScreen, TimeZone displayTimeZone)
	{
		this.parent = parent;
		this.objects = objects == null ? new Object[0] : objects;
		this.readConstraint = readConstraint;
		this.depths = depths == null ? new ArrayList<>() : new ArrayList<>(depths);
		this.durations = durations;
		this.adjustDurationsToInterval = adjustDurationsToInterval;
		this.constrainDurations = constrainDurations;
		this.computationMethod = computationMethod == null ? ComputationMethod.PointValue : computationMethod;
		this.curveCreationMethod = curveCreationMethod == null ? CurveCreationMethod.MaxVolume : curveCreationMethod;
		this.equalAreaProj = equalAreaProj;
		this.displayTimeZone = displayTimeZone == null ? TimeZone.getTimeZone("UTC") : displayTimeZone;
		// The copy is sorted, so the caller's list stays as given and the thresholds are always
		// ascending.
		this.depths.sort(null);

		// An anonymous logger is not shared by name, so every task gets a logger of its own.
		privateLogger = Logger.getAnonymousLogger();
		// Records go only to the handlers added here, never to the application's log.
		privateLogger.setUseParentHandlers(false);
		privateLogger.setLevel(logLevel == null ? Level.INFO : logLevel);
		if (logToScreen)
		{
			// the analysis' tab of the Output window, opened and brought to the front
			InputOutput io = IOProvider.getDefault().getIO("Depth-Area-Duration", false);
			io.select();
			PrintWriter screen = io.getOut();
			addHandler(new Handler()
			{
				@Override
				public void publish(LogRecord record)
				{
					// publish is called for every record the logger passes, so this handler
					// applies its own level here.
					if (isLoggable(record))
					{
						screen.print(getFormatter().format(record));
						screen.flush();
					}
				}

				@Override
				public void flush()
				{
					screen.flush();
				}

				@Override
				public void close()
				{
					screen.flush();
				}
			}, logLevel);
		}
		// An empty file name means no log file.
		if (logToFile && outputFile != null && !outputFile.isEmpty())
		{
			try
			{
				addHandler(new FileHandler(outputFile, true), logLevel);
			}
			catch (Exception ex)
			{
				// without its log file the run would leave no results behind
				Logger.getLogger(DepthAreaDurationTask.class.getName()).log(Level.SEVERE, "Cannot open the log file " + outputFile, ex);
				// A cancelled task reads no image, so run ends with null results.
				cancelled.set(true);
			}
		}
		// nothing to compute
		if (this.objects.length == 0 || this.depths.isEmpty())
		{
			cancelled.set(true);
		}
	}

	/**
	 * Records reach a handler only at or above its level, which is INFO when none is given.
	 */
	private void addHandler(Handler handler, Level level)
	{
		handler.setFormatter(new SimpleFormatter());
		handler.setLevel(level == null ? Level.INFO : level);
		privateLogger.addHandler(handler);
		handlers.add(handler);
	}

	/**
	 * The log the task writes its results and messages to.
	 */
	public Logger getPrivateLogger()
	{
		return privateLogger;
	}

	/**
	 * Closes the log handlers (the log file).
	 */
	public void closeLogFiles()
	{
		// Each handler is removed before it is closed, so no record reaches a closed handler.
		// Afterwards the logger writes nowhere.
		for (Handler h : handlers)
		{
			privateLogger.removeHandler(h);
			h.close();
		}
		handlers.clear();
	}

	/**
	 * At most maxErrors of the run's errors as text.
	 */
	public String tabulateErrors(int maxErrors)
	{
		return StatusMessage.errorsToString(errors, maxErrors);
	}

	/**
	 * The curves of the last run, ordered by duration; null when the run failed or was cancelled.
	 */
	public List<DurationCurveResult> getResultsFromAsyncRun()
	{
		return results;
	}

	@Override
	public void run()
	{
		// Cleared first, so a failed or cancelled run never leaves the curves of an earlier run
		// behind.
		results = null;
		try
		{
			List<ITINGrid> images = readImages();
			if (images == null)
			{
				return;
			}
			results = computeCurves(images);
		}
		catch (Exception ex)
		{
			privateLogger.log(Level.SEVERE, ex.getMessage(), ex);
			errors.add(new StatusMessage(Level.SEVERE, "The depth-area-duration computation failed: " + ex.getMessage(), ex));
			results = null;
		}
	}

	private List<ITINGrid> readImages() throws Exception
	{
		List<ITINGrid> images = new ArrayList<>();
		ProgressEvent event = new ProgressEvent(this);
		event.setEventName("Read images");
		event.setMaxIndex(objects.length);
		for (int i = 0; i < objects.length; i++)
		{
			event.setCurrentIndex(i);
			event.setProgressMessageToDisplay("Reading image " + (i + 1) + " of " + objects.length);
			// sendStatusEvent is true when a listener cancelled the event, and that also sets
			// cancelled.
			if (sendStatusEvent(event) || cancelled.get())
			{
				return null;
			}
			List<StatusMessage> messages = new ArrayList<>();
			// The cancel flag is passed on, so a read in progress can stop as well.
			ITINGrid grid = TinFileIO.readTINObject(null, false, true, objects[i], readConstraint, null, messages, cancelled);
			errors.addAll(messages);
			if (grid == null)
			{
				errors.add(new StatusMessage(Level.SEVERE, "The image could not be read: " + objects[i]));
				// A window needs consecutive images, so one unreadable image ends the whole run.
				return null;
			}
			images.add(grid);
		}
		// Windows are runs of consecutive indexes. Sorting by begin time makes them consecutive in
		// time, whatever order the objects came in.
		images.sort(Comparator.comparing(g -> g.getTINMetaData().getImageBegTime()));
		return images;
	}

	/**
	 * The curves of every duration over the images, sorted by begin time.
	 */
	List<DurationCurveResult> computeCurves(List<ITINGrid> images) throws Exception
	{
		// Durations are counted in the shortest image span. Images of 1 h and 6 h give an interval
		// of 1 h.
		long interval = Long.MAX_VALUE;
		for (ITINGrid g : images)
		{
			interval = Math.min(interval, g.getTINMetaData().getImageEndTime().getTime() - g.getTINMetaData().getImageBegTime().getTime());
		}
		// A span of zero or less would make intervalCounts divide by zero.
		if (interval <= 0)
		{
			errors.add(new StatusMessage(Level.SEVERE, "The images have no time interval."));
			return null;
		}
		List<Integer> counts = intervalCounts(interval, images.size());
		List<DurationCurveResult> ret = new ArrayList<>();
		ProgressEvent event = new ProgressEvent(this);
		event.setEventName("Depth-area-duration");
		event.setMaxIndex(counts.size());
		for (int c = 0; c < counts.size(); c++)
		{
			int k = counts.get(c);
			event.setCurrentIndex(c);
			event.setProgressMessageToDisplay("Duration of " + k + " interval(s)");
			if (sendStatusEvent(event) || cancelled.get())
			{
				return null;
			}
			TreeMap<Double, Double> best = null;
			// The lowest finite volume, so the first window with a finite volume always becomes
			// the best.
			double bestVolume = -Double.MAX_VALUE;
			int bestStart = 0;
			// With n images there are n - k + 1 windows. For 5 images and k = 3 they start at 0, 1
			// and 2.
			for (int s = 0; s + k <= images.size(); s++)
			{
				// For k = 1 nothing is merged and the image itself is measured.
				ITINGrid sum = images.get(s);
				for (int i = s + 1; i < s + k; i++)
				{
					if (i == s + 1)
					{
						// the first image is kept unchanged for the other windows
						sum = sum.clone(null, true, true, true, null);
					}
					// Each further image of the window is merged into the running sum.
					sum = new AddTin().mergeTinGrids(sum, images.get(i), true, ITINGrid.COINCIDENTPOINTACTION.Aggregate,
							AddTin.TRNCombineOption.Union, null);
				}
				TreeMap<Double, Double> exceedance = areasExceeding(sum);
				// Only the volume is used here, to rank the windows.
				double volume = new DepthAreaSummary(k * interval, null, null, exceedance, Double.NaN).getComputedVolume();
				// In Envelope mode the first window's curve becomes best through the branch below.
				// Every later window only raises its area at each depth.
				if (curveCreationMethod == CurveCreationMethod.Envelope && best != null)
				{
					for (Map.Entry<Double, Double> e : exceedance.entrySet())
					{
						best.merge(e.getKey(), e.getValue(), Math::max);
					}
				}
				else if (volume > bestVolume)
				{
					best = exceedance;
				}
				// The largest-volume window is tracked in both modes. For an envelope it is only
				// the window that is reported.
				if (volume > bestVolume)
				{
					bestVolume = volume;
					bestStart = s;
				}
			}
			privateLogger.log(Level.FINE, "Duration of " + k + " interval(s): largest volume in the window starting "
					+ format(images.get(bestStart).getTINMetaData().getImageBegTime()));
			// The duration is k whole intervals. The window runs from the begin of its first image
			// to the end of its last one.
			ret.add(new DurationCurveResult(new DepthAreaSummary(k * interval, images.get(bestStart).getTINMetaData().getImageBegTime(),
					images.get(bestStart + k - 1).getTINMetaData().getImageEndTime(), best, Double.NaN)));
		}
		return ret;
	}

	/**
	 * The numbers of image intervals the durations come to.
	 */
	private List<Integer> intervalCounts(long interval, int imageCount)
	{
		List<Integer> counts = new ArrayList<>();
		if (durations == null)
		{
			// With no durations given, every whole number of intervals up to the image count is
			// taken.
			for (int k = 1; k <= imageCount; k++)
			{
				counts.add(k);
			}
			return counts;
		}
		for (long d : durations)
		{
			int k;
			// Interval 1 h and duration 6 h give k = 6. With 90 min, k is round(1.5) = 2 when
			// adjusting; otherwise that duration is dropped.
			if (d % interval == 0)
			{
				k = (int) (d / interval);
			}
			else if (adjustDurationsToInterval)
			{
				k = (int) Math.round((double) d / interval);
			}
			else
			{
				continue;
			}
			// Too-long durations are dropped when constrained. Otherwise they are cut to a window
			// of all images.
			if (k > imageCount && constrainDurations)
			{
				continue;
			}
			k = Math.min(k, imageCount);
			// A duration that rounds to 0 intervals is dropped. Two durations that come to the
			// same k give one curve.
			if (k >= 1 && !counts.contains(k))
			{
				counts.add(k);
			}
		}
		// Sorted, so the results come in ascending duration.
		counts.sort(null);
		return counts;
	}

	/**
	 * The area of the grid exceeding each depth threshold, in equal-area units: from the grid cells
	 * of a regular grid averaged over the area, else from the TIN surface.
	 */
	private TreeMap<Double, Double> areasExceeding(ITINGrid grid) throws Exception
	{
		// Grids other than ITRNGrid always use the point value method, even when AverageOverArea
		// is chosen.
		if (computationMethod == ComputationMethod.AverageOverArea && grid instanceof ITRNGrid)
		{
			return GeometryUtil.getTinAreasExceedingMeasurementsAverageGridCellmethod1((ITRNGrid) grid, depths, new HashMap<>(), equalAreaProj);
		}
		return GeometryUtil.getTinAreasExceedingMeasurementsPointValueMethod(grid, depths, equalAreaProj);
	}

	/**
	 * Rows of depth, area and duration (ms) at each depth scale value for every curve.
	 */
	public List<List<Double>> getCurvesForScale(List<DurationCurveResult> curves, List<Double> depthScale)
	{
		List<List<Double>> rows = new ArrayList<>();
		for (DurationCurveResult r : curves)
		{
			for (double depth : depthScale)
			{
				double area = r.getAreaForDepth(depth);
				if (!Double.isNaN(area))
				{
					// Every row is [depth, area, duration ms]; table, storeCurves and
					// tabulateResults read the columns by these indexes. Scale values outside a
					// curve give no row.
					rows.add(List.of(depth, area, (double) r.getDurationMs()));
				}
			}
		}
		return rows;
	}

	/**
	 * Rows of depth, area and duration (ms) at each area scale value for every curve.
	 */
	public List<List<Double>> convertResultsToAreaMajor(List<DurationCurveResult> curves, List<Double> areaScale)
	{
		List<List<Double>> rows = new ArrayList<>();
		for (DurationCurveResult r : curves)
		{
			for (double area : areaScale)
			{
				double depth = r.getDepthForArea(area);
				if (!Double.isNaN(depth))
				{
					rows.add(List.of(depth, area, (double) r.getDurationMs()));
				}
			}
		}
		return rows;
	}

	/**
	 * Logs (at FINE) each curve's own points and its window, then the rows taken from them.
	 */
	public void outputRawCurveInfo(List<DurationCurveResult> curves, List<List<Double>> rows, DepthAreaDurationOrder[] orders,
			String[] headers, DURATIONCHOICES durationUnits, String measurementType, boolean envelope)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(envelope ? "Envelope" : "Maximum volume").append(" curves of ").append(measurementType).append("\n");
		for (DurationCurveResult r : curves)
		{
			sb.append("Duration ").append((double) r.getDurationMs() / durationUnits.getMilliseconds()).append(' ')
					.append(durationUnits.name()).append(", ").append(format(r.getSummary().getBegDate())).append(" - ").append(format(r.getSummary().getEndDate()))
					.append("\n");
			for (Map.Entry<Double, Double> e : r.getSummary().getDepthAreaCurve().entrySet())
			{
				sb.append('\t').append(e.getKey()).append('\t').append(e.getValue()).append("\n");
			}
		}
		sb.append(table(rows, orders, headers, durationUnits, true));
		privateLogger.log(Level.FINE, sb.toString());
	}

	/**
	 * Writes the rows as a table with the columns in the given order to the log.
	 *
	 * @param areaOutput the rows were taken at depth scale values (area is the result)
	 * @param sortByDepth order the rows by depth within each duration, else by area
	 * @param includeHeader start with a line of the column headers
	 * @param dssDataObject where the curves are also to be stored; null for none
	 * @param depthScale the depth scale the curves were built on
	 * @param log write the table at INFO level
	 * @return the table
	 */
	public String tabulateResults(List<List<Double>> rows, boolean areaOutput, DepthAreaDurationOrder[] orders, String[] headers,
			DURATIONCHOICES durationUnits, boolean sortByDepth, boolean includeHeader, DssDataObject dssDataObject, List<Double> depthScale,
			String measurementType, boolean log)
	{
		List<List<Double>> sorted = new ArrayList<>(rows);
		final int key = sortByDepth ? 0 : 1;
		// Orders rows by duration, then by depth or by area within each duration.
		sorted.sort(Comparator.<List<Double>>comparingDouble(r -> r.get(2)).thenComparingDouble(r -> r.get(key)));
		String text = (areaOutput ? "Area" : "Depth") + " results for " + measurementType + " over " + depthScale.size()
				+ " depth scale values\n" + table(sorted, orders, headers, durationUnits, includeHeader);
		// A failure to store is recorded, but the table is still logged and returned.
		if (dssDataObject != null)
		{
			try
			{
				storeCurves(sorted, areaOutput, orders, headers, durationUnits, dssDataObject);
				privateLogger.log(Level.INFO, "The curves were stored in " + dssDataObject);
			}
			catch (Exception ex)
			{
				errors.add(new StatusMessage(Level.SEVERE, "The curves could not be stored in " + dssDataObject + ": " + ex.getMessage(), ex));
				privateLogger.log(Level.SEVERE, "The curves could not be stored in " + dssDataObject, ex);
			}
		}
		if (log)
		{
			privateLogger.log(Level.INFO, text);
		}
		return text;
	}

	/**
	 * Stores the rows as paired data, one curve per duration over the scale values the rows were
	 * taken at (depths for area output, else areas); a curve without a value at a scale value
	 * has NaN there.
	 */
	private static void storeCurves(List<List<Double>> rows, boolean areaOutput, DepthAreaDurationOrder[] orders, String[] headers,
			DURATIONCHOICES durationUnits, DssDataObject dssDataObject) throws Exception
	{
		// Area output has rows taken at depths, so depth (column 0) is x and area (1 - x = 1) is
		// y. Otherwise the two are swapped.
		int x = areaOutput ? 0 : 1;
		// The TreeMaps sort and merge the repeated x values and durations. Their values are then
		// set to each key's array position.
		TreeMap<Double, Integer> xs = new TreeMap<>();
		TreeMap<Double, Integer> curves = new TreeMap<>();
		for (List<Double> r : rows)
		{
			xs.put(r.get(x), 0);
			curves.put(r.get(2), 0);
		}
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = dssDataObject.getDssPath();
		pdc.xOrdinates = new double[xs.size()];
		pdc.yOrdinates = new double[curves.size()][xs.size()];
		pdc.labels = new String[curves.size()];
		int i = 0;
		for (Map.Entry<Double, Integer> e : xs.entrySet())
		{
			pdc.xOrdinates[i] = e.getKey();
			e.setValue(i++);
		}
		i = 0;
		for (Map.Entry<Double, Integer> e : curves.entrySet())
		{
			// A curve without a row at some x keeps NaN there.
			Arrays.fill(pdc.yOrdinates[i], Double.NaN);
			// 21,600,000 ms in units of 3,600,000 ms labels the curve "6.0" and the unit's name.
			pdc.labels[i] = e.getKey() / durationUnits.getMilliseconds() + " " + durationUnits.name();
			e.setValue(i++);
		}
		for (List<Double> r : rows)
		{
			pdc.yOrdinates[curves.get(r.get(2))][xs.get(r.get(x))] = r.get(1 - x);
		}
		for (int o = 0; o < orders.length; o++)
		{
			// The header of the x column becomes the x units, and the header of the result column
			// the y units.
			if (orders[o] == (areaOutput ? DepthAreaDurationOrder.Depth : DepthAreaDurationOrder.Area))
			{
				pdc.xunits = headers[o];
			}
			else if (orders[o] == (areaOutput ? DepthAreaDurationOrder.Area : DepthAreaDurationOrder.Depth))
			{
				pdc.yunits = headers[o];
			}
		}
		HecDss dss = HecDss.open(dssDataObject.getDssFileName(), false);
		try
		{
			dss.put(pdc);
		}
		finally
		{
			// The file is closed even when put fails.
			dss.done();
		}
	}

	private static String table(List<List<Double>> rows, DepthAreaDurationOrder[] orders, String[] headers, DURATIONCHOICES durationUnits,
			boolean includeHeader)
	{
		StringBuilder sb = new StringBuilder();
		if (includeHeader)
		{
			// The headers are written as given. The row columns follow orders.
			sb.append(String.join("\t", headers)).append("\n");
		}
		for (List<Double> r : rows)
		{
			for (int i = 0; i < orders.length; i++)
			{
				if (i > 0)
				{
					sb.append('\t');
				}
				switch (orders[i])
				{
					case Depth:
						sb.append(r.get(0));
						break;
					case Area:
						sb.append(r.get(1));
						break;
					case Duration:
						// Durations are held in milliseconds and shown in the chosen units.
						sb.append(r.get(2) / durationUnits.getMilliseconds());
						break;
				}
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	private String format(Date date)
	{
		// A new formatter on each call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy HHmm");
		f.setTimeZone(displayTimeZone);
		return f.format(date);
	}

	//==================================================  T A S K

	@Override
	public void cancelTask(boolean doCancel)
	{
		cancelled.set(doCancel);
	}

	@Override
	public boolean isTaskCancelled()
	{
		return cancelled.get();
	}

	@Override
	public void addStatusEventListener(IStatusChangeListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeStatusEventListener(IStatusChangeListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public boolean sendStatusEvent(ICancellableEvent event)
	{
		for (IStatusChangeListener l : listeners)
		{
			l.StatusChanged(event);
		}
		// A listener that cancels the event cancels the task. It stays cancelled until
		// cancelTask(false).
		if (event.isCancelled())
		{
			cancelled.set(true);
		}
		return event.isCancelled();
	}
}
