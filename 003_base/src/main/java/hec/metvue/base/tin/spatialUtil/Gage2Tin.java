package hec.metvue.base.tin.spatialUtil;

import hec.heclib.dss.HecDss;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.io.dss.AlbersDssMeshIo;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.base.tin.util.TinGridBuilder;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.prefs.IGage2TinOptions;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.ProgressEvent;
import hec.metvue.util.util.StatusMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gages to TIN: reads a gage interpolation control file, takes each gage's precipitation for every
 * time step of the period from its DSS time series, adjusts the values (lapse to a base elevation,
 * or leaving out gages that disagree with their neighbours), builds a TIN of the gage values for the
 * step and writes it out (TIN files, or SHG grids in DSS).
 * <p>
 * The control file holds one keyword per line; text after '#' is a comment and keywords are not
 * case-sensitive:
 * <pre>
 * LABEL     text
 * DSSIN     file of the gage time series (the DSS file given to prep wins)
 * OUTPUT    FILE pattern          TIN files; {yyyyMMddHHmm} in the pattern becomes the step end
 * OUTPUT    DSS file pathname     grids in DSS under the pathname (D and E parts are filled in)
 * GRIDTYPE  tin | hrap | shg
 * TIMESTEP  minutes
 * TIMEZONE  time zone id of the gage times
 * UNITS     units of the output values
 * DATUM     nad27 | nad83 | wgs84 (for the gages that follow)
 * ADJUST    none | bias | lapse
 * LAPSE     constant rate-per-1000-m | calculated
 * BASEELEV  elevation in metres the lapse adjustment brings values to
 * BIASLIMIT ratio beyond which a gage disagrees with its neighbours (bias adjustment; default 2)
 * START     ddMMMyyyy,HHmmss       STOP ddMMMyyyy,HHmmss (a range given to prep wins)
 * GAGE      name lat lon elevation-m pathname [radius-m [description]]
 * DELETE    name                   the named gage is left out of the TINs (one line per gage)
 * RANGE     metres                 range extrapolation distance of the gage TIN (unset: infinite)
 * </pre>
 * Latitudes and longitudes are decimal degrees or degrees:minutes:seconds.
 * Relative file paths are taken from the control file's folder.
 */
public class Gage2Tin implements ITaskCancel
{
	/**
	 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
	 * end.
	 */
	public enum Datum
	{
		nad27,
		nad83,
		wgs84
	}

	/**
	 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
	 * end.
	 */
	public enum AdjustmentMethod
	{
		none,
		bias,
		lapse
	}

	/**
	 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
	 * end.
	 */
	public enum LapseMethod
	{
		constant,
		calculated
	}

	/**
	 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
	 * end.
	 */
	public enum OutputTarget
	{
		dss,
		file,
		unknown
	}

	/**
	 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
	 * end.
	 */
	public enum RecomputeOptimizingType
	{
		RecomputeMissingOnly,
		RecomputeEndOfTimespanMissingOnly,
		RecomputeEndOfTimespanMissingAndStale,
		RecomputeAll

	}
	/**
	 * One minute in milliseconds.
	 */
	private static final long MINUTE = 60000L;

	private final boolean parseOnly;
	private final int maxTinObjects;

	private final List<StatusMessage> errors = new ArrayList<>();
	private final List<GageRecord> gages = new ArrayList<>();
	private final List<IStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
	private final AtomicBoolean cancelled = new AtomicBoolean(false);
	private Logger logger = Logger.getLogger(Gage2Tin.class.getName());

	private String controlFile;
	private DateRange range;
	private RecomputeOptimizingType recompute = RecomputeOptimizingType.RecomputeAll;
	private String dssIn;
	private String dssOutOverride;
	private String outputPatternOverride;
	private boolean extrapolate;
	private IGage2TinOptions.GridType gridTypeOverride;
	private boolean lenient;

	private String label;
	private OutputTarget outputTarget = OutputTarget.unknown;
	private String outputFile;
	private String outputDssPath;
	private IGage2TinOptions.GridType gridType = IGage2TinOptions.GridType.tin;
	private int timeStepMinutes = 60;
	private TimeZone timeZone = TimeZone.getTimeZone("GMT");
	private String units;
	private AdjustmentMethod adjustment = AdjustmentMethod.none;
	private LapseMethod lapseMethod = LapseMethod.constant;
	private double lapseRate = 0;
	private double baseElevation = 0;
	private double biasLimit = 2.0;
	private Date fileStart;
	private Date fileEnd;
	private boolean timespanError = false;
	/**
	 * Float.NEGATIVE_INFINITY stands for a RANGE that is not set.
	 */
	private double rangeDistance = Float.NEGATIVE_INFINITY;
	private final List<ITINGrid> results = new ArrayList<>();

	public Gage2Tin()
	{
		this(false, Integer.MAX_VALUE);
	}

	/**
	 * @param parseOnly only check the control file: the gage series are not read
	 * @param maxTinObjects the most time steps a run may have
	 */
	public Gage2Tin(boolean parseOnly, int maxTinObjects)
	{
		this.parseOnly = parseOnly;
		this.maxTinObjects = maxTinObjects;
	}

	/**
	 * Sets up a run.
	 *
	 * @param range the period; null to use the START and STOP of the control file
	 * @param dssIn DSS file of the gage series; null or empty to use DSSIN of the control file
	 * @param dssOut DSS file for the output grids; null or empty to use OUTPUT of the control file
	 * @param outputPattern TIN file pattern replacing OUTPUT FILE of the control file, or null
	 * @param extrapolate extend each TIN beyond the hull of its gages
	 * @param gridTypeOverride grid type replacing GRIDTYPE of the control file, or null
	 * @param lenient unknown keywords are warnings instead of errors
	 */
	public void prep(String controlFile, DateRange range, RecomputeOptimizingType recompute, String dssIn, String dssOut,
			String outputPattern, boolean extrapolate, IGage2TinOptions.GridType gridTypeOverride, boolean lenient, Logger logger)
	{
		this.controlFile = controlFile;
		this.range = range;
		this.recompute = recompute == null ? RecomputeOptimizingType.RecomputeAll : recompute;
		this.dssIn = dssIn;
		this.dssOutOverride = dssOut;
		this.outputPatternOverride = outputPattern;
		this.extrapolate = extrapolate;
		this.gridTypeOverride = gridTypeOverride;
		this.lenient = lenient;
		if (logger != null)
		{
			this.logger = logger;
		}
	}

	/**
	 * Reads the control file and, unless only checking it, the gages' time series. Problems are
	 * collected in getErrors.
	 */
	public void processGageInterpControlFile()
	{
		// Reset before reading, so reading the file again does not add its gages twice.
		errors.clear();
		gages.clear();
		timespanError = false;
		rangeDistance = Float.NEGATIVE_INFINITY;
		// Deletions are applied after all lines are read, so a DELETE may come before its GAGE.
		List<String> deleted = new ArrayList<>();
		if (controlFile == null || !new File(controlFile).isFile())
		{
			error("Control file not found: " + controlFile);
			return;
		}
		// Applies to the GAGE lines after each DATUM line; nad27 until one is given.
		Datum datum = Datum.nad27;
		int lineNo = 0;
		try (BufferedReader in = new BufferedReader(new FileReader(controlFile)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				lineNo++;
				int hash = line.indexOf('#');
				String text = (hash >= 0 ? line.substring(0, hash) : line).trim();
				if (text.isEmpty())
				{
					continue;
				}
				String[] f = text.split("\\s+");
				// Locale.ROOT keeps the default locale from changing how the keyword is
				// upper-cased.
				String key = f[0].toUpperCase(Locale.ROOT);
				try
				{
					switch (key)
					{
						case "LABEL":
							// Keeps the rest of the line with its inner spaces.
							label = text.substring(f[0].length()).trim();
							break;
						case "DSSIN":
							// A DSS file given to prep wins. GAGE lines take the DSS file known
							// when they are read, so a later DSSIN does not reach earlier gages.
							if (dssIn == null || dssIn.isEmpty())
							{
								dssIn = resolve(f[1]);
							}
							break;
						case "OUTPUT":
							// An unknown word, or a missing field, throws a RuntimeException. It
							// is reported as an error of this line.
							outputTarget = OutputTarget.valueOf(f[1].toLowerCase(Locale.ROOT));
							outputFile = resolve(f[2]);
							// DSS output needs a fourth field, the pathname.
							outputDssPath = outputTarget == OutputTarget.dss ? f[3] : null;
							break;
						case "GRIDTYPE":
							gridType = IGage2TinOptions.GridType.valueOf(f[1].toLowerCase(Locale.ROOT));
							break;
						case "TIMESTEP":
							timeStepMinutes = Integer.parseInt(f[1]);
							if (timeStepMinutes <= 0)
							{
								throw new IllegalArgumentException("time step must be positive");
							}
							break;
						case "TIMEZONE":
							// An unknown id gives GMT. Only START, STOP and GAGE lines after this
							// one use the zone.
							timeZone = TimeZone.getTimeZone(f[1]);
							break;
						case "UNITS":
							units = f[1];
							break;
						case "DATUM":
							datum = Datum.valueOf(f[1].toLowerCase(Locale.ROOT));
							break;
						case "ADJUST":
							adjustment = AdjustmentMethod.valueOf(f[1].toLowerCase(Locale.ROOT));
							break;
						case "LAPSE":
							lapseMethod = LapseMethod.valueOf(f[1].toLowerCase(Locale.ROOT));
							if (lapseMethod == LapseMethod.constant)
							{
								// A constant lapse needs its rate as the third field.
								lapseRate = Double.parseDouble(f[2]);
							}
							break;
						case "BASEELEV":
							baseElevation = Double.parseDouble(f[1]);
							break;
						case "BIASLIMIT":
							biasLimit = Double.parseDouble(f[1]);
							break;
						case "START":
							fileStart = parseDate(f[1]);
							break;
						case "STOP":
							fileEnd = parseDate(f[1]);
							break;
						case "GAGE":
							gages.add(parseGage(f, datum, lineNo));
							break;
						case "DELETE":
							deleted.add(f[1]);
							break;
						case "RANGE":
							rangeDistance = Double.parseDouble(f[1]);
							break;
						default:
							if (lenient)
							{
								messages(Level.WARNING, "Line " + lineNo + ": unknown keyword " + f[0]);
							}
							else
							{
								error("Line " + lineNo + ": unknown keyword " + f[0]);
							}
					}
				}
				catch (RuntimeException ex)
				{
					// A bad line is reported and reading goes on with the next line.
					error("Line " + lineNo + ": cannot read \"" + text + "\" (" + ex.getMessage() + ")");
				}
			}
		}
		catch (IOException ex)
		{
			error("Cannot read control file " + controlFile + ": " + ex.getMessage());
			return;
		}
		for (GageRecord g : gages)
		{
			// Names are matched exactly, case included. A deleted gage stays in the list, marked
			// deleted.
			if (deleted.contains(g.getPoint().getTag()))
			{
				g.getPoint().deletePoint();
			}
		}
		// A triangle needs three gages. Deleted gages still count here.
		if (gages.size() < 3)
		{
			error("At least three gages are needed; the control file names " + gages.size());
		}
		if (getStart() == null || getEnd() == null || !getStart().before(getEnd()))
		{
			timespanError = true;
			error("The period to compute is not set or ends before it begins");
		}
		else if (getPossibleTinObjectCount() > maxTinObjects)
		{
			timespanError = true;
			error("The period holds " + getPossibleTinObjectCount() + " time steps; at most " + maxTinObjects + " are allowed");
		}
		// Only SEVERE messages stop the series from being read. Warnings such as unknown keywords
		// in lenient mode do not.
		if (!parseOnly && !isErrorsEncountered())
		{
			readGageSeries();
		}
	}

	private GageRecord parseGage(String[] f, Datum datum, int lineNo)
	{
		GageRecord g = new GageRecord(this);
		// Fields are name, latitude, longitude, elevation in metres and pathname, then an optional
		// radius and description.
		double lat = parseAngle(f[2]);
		double lon = parseAngle(f[3]);
		g.getPoint().setLonLat(lon, lat);
		g.getPoint().setTag(f[1]);
		g.setGageLLWasInDMS(f[2].contains(":") || f[3].contains(":"));
		g.setElevationInMeters(Double.parseDouble(f[4]));
		g.setDssLoc(new DssDataObject(dssIn, f[5], timeZone));
		g.setTz(timeZone);
		g.setDatum(datum);
		if (f.length > 6)
		{
			g.setRadiusMeters(Double.parseDouble(f[6]));
		}
		if (f.length > 7)
		{
			StringBuilder d = new StringBuilder();
			for (int i = 7; i < f.length; i++)
			{
				// The description's words are joined again with single spaces.
				d.append(i > 7 ? " " : "").append(f[i]);
			}
			g.setDescription(d.toString());
		}
		g.setLineIndexesInFile(lineNo, lineNo);
		return g;
	}

	/** Decimal degrees, or degrees:minutes[:seconds] (the sign of the degrees applies to all). */
	static double parseAngle(String s)
	{
		if (!s.contains(":"))
		{
			return Double.parseDouble(s);
		}
		String[] p = s.split(":");
		double deg = Double.parseDouble(p[0]);
		double v = Math.abs(deg) + Double.parseDouble(p[1]) / 60.0 + (p.length > 2 ? Double.parseDouble(p[2]) / 3600.0 : 0);
		// The sign comes from the text, because the degrees may be zero. "-0:30" gives -0.5, where
		// the parsed -0 alone would lose the sign.
		return s.trim().startsWith("-") ? -v : v;
	}

	private Date parseDate(String s)
	{
		// Locale.US so the month abbreviation is read in English whatever the default locale. The
		// time is in the zone read so far.
		SimpleDateFormat fmt = new SimpleDateFormat("ddMMMyyyy,HHmmss", Locale.US);
		fmt.setTimeZone(timeZone);
		try
		{
			return fmt.parse(s);
		}
		catch (java.text.ParseException ex)
		{
			throw new IllegalArgumentException("date " + s + " is not ddMMMyyyy,HHmmss");
		}
	}

	private void readGageSeries()
	{
		if (dssIn == null || dssIn.isEmpty())
		{
			error("No DSS file of gage data is given");
			return;
		}
		HecDss dss = null;
		try
		{
			dss = HecDss.open(dssIn, true);
			for (GageRecord g : gages)
			{
				DataContainer dc = dss.get(g.getDssLoc().getDssPath());
				if (dc instanceof TimeSeriesContainer)
				{
					g.setTimeSeries((TimeSeriesContainer) dc);
				}
				else
				{
					// Only a warning. A gage without a series has no value in any step and is
					// skipped there.
					messages(Level.WARNING, "No time series for gage " + g.getPoint().getTag() + " at " + g.getDssLoc().getDssPath());
				}
			}
		}
		catch (IOException ex)
		{
			error("Cannot read DSS file " + dssIn + ": " + ex.getMessage());
		}
		finally
		{
			if (dss != null)
			{
				dss.done();
			}
		}
	}

	//==================================================  R U N

	/**
	 * Computes the TINs of every time step the recompute choice selects and writes them out.
	 */
	@Override
	public void run()
	{
		results.clear();
		// Reads the control file first when run without a processed one.
		if (gages.isEmpty())
		{
			processGageInterpControlFile();
		}
		if (isErrorsEncountered())
		{
			return;
		}
		Map<Date, Date> steps = getStepsToCompute(maxTinObjects, true);
		ProgressEvent event = new ProgressEvent(this);
		event.setEventName("Gages to TIN");
		event.setMaxIndex(steps.size());
		int n = 0;
		for (Map.Entry<Date, Date> step : steps.entrySet())
		{
			event.setCurrentIndex(n++);
			event.setProgressMessageToDisplay("Time step ending " + step.getValue());
			if (sendStatusEvent(event) || cancelled.get())
			{
				return;
			}
			try
			{
				ITINGrid tin = computeTin(step.getKey(), step.getValue());
				// Steps with fewer than three gage values are skipped; computeTin has already
				// warned.
				if (tin != null)
				{
					writeOutput(tin, step.getValue());
					results.add(tin);
				}
			}
			catch (Exception ex)
			{
				logger.log(Level.WARNING, "Time step ending " + step.getValue(), ex);
				// A failing step is recorded and the run goes on with the next one.
				error("Time step ending " + step.getValue() + ": " + ex.getMessage());
			}
		}
	}

	/**
	 * The TIN of the gage values in the step from begin (exclusive) to end (inclusive); null when
	 * fewer than three gages have a value.
	 */
	public ITINGrid computeTin(Date begin, Date end) throws Exception
	{
		List<GageRecord> used = new ArrayList<>();
		List<ITINPoint> points = new ArrayList<>();
		String seriesUnits = null;
		for (GageRecord g : gages)
		{
			// The step bounds are shifted by the zone's offset at each bound, to compare with the
			// series times read with getJavaDate(0). With an offset of -21,600,000 ms, a bound of
			// 12:00 becomes 06:00.
			double v = stepTotal(g.getTimeSeries(), new Date(begin.getTime() + timeZone.getOffset(begin.getTime())),
					new Date(end.getTime() + timeZone.getOffset(end.getTime())));
			if (Double.isNaN(v) || g.getPoint().isDeleted())
			{
				continue;
			}
			// The first gage with units gives the units of the series.
			if (seriesUnits == null && g.getTimeSeries().units != null && !g.getTimeSeries().units.isEmpty())
			{
				seriesUnits = g.getTimeSeries().units;
			}
			used.add(g);
			// points and used keep the same order. The lapse and bias steps pair them by index.
			points.add(new TINPoint(g.getPoint().getLon(), g.getPoint().getLat(), v, (short) 0, g.getPoint().getTag()));
		}
		if (adjustment == AdjustmentMethod.lapse)
		{
			applyLapse(used, points);
		}
		else if (adjustment == AdjustmentMethod.bias)
		{
			removeBiasedGages(used, points);
		}
		// Checked after the adjustment, which may leave gages out.
		if (points.size() < 3)
		{
			messages(Level.WARNING, "Time step ending " + end + " has fewer than three gage values");
			return null;
		}
		BaseTinGrid tin = new BaseTinGrid(points);
		RainFileMetaData md = new RainFileMetaData();
		md.setImageBegTime(begin);
		md.setImageEndTime(end);
		md.setTitle(label == null ? "Gage interpolation" : label);
		md.setDataOrigin(controlFile);
		String z = units != null ? units : seriesUnits;
		if (z != null)
		{
			md.setZUnits(z);
			md.setZUnitsOriginal(seriesUnits == null ? z : seriesUnits);
		}
		md.setTimezoneOfDataEncoding(timeZone);
		tin.setTINMetaData(md);
		// The grid starts in the series' units. It is converted to UNITS only after triangulating
		// and extending.
		tin.setGridZUnits(seriesUnits != null ? seriesUnits : z);
		tin.triangulate(true, null, cancelled);
		if (extrapolate)
		{
			TinExtender.extendTINGrid(tin, ExtendTin.VertexDistanceMethod.UseAvg, 0, new GeographicConversion());
		}
		if (units != null && seriesUnits != null && !units.equalsIgnoreCase(seriesUnits))
		{
			TinFileIO.modifyUnits(units, tin);
		}
		// Updated last, so the metadata describes the converted, extended grid.
		md.updateMetaDataFromGrid(tin);
		return tin;
	}

	/** Sum of the series values with times in (begin, end]; NaN when none or one is missing. */
	static double stepTotal(TimeSeriesContainer ts, Date begin, Date end)
	{
		if (ts == null)
		{
			return Double.NaN;
		}
		double sum = 0;
		int count = 0;
		for (int i = 0; i < ts.times.length; i++)
		{
			Date t = new HecTime(ts.times[i], HecTime.MINUTE_GRANULARITY).getJavaDate(0);
			// The interval is (begin, end], so a value at a step boundary counts only in the step
			// it ends. Values 0.1 at 01:00 and 0.2 at 02:00 give 0.3 for (00:00, 02:00].
			if (t.after(begin) && !t.after(end))
			{
				double v = ts.values[i];
				// One missing or negative value makes the whole step missing for this gage.
				if (Double.isNaN(v) || v < 0)
				{
					return Double.NaN;
				}
				sum += v;
				count++;
			}
		}
		return count == 0 ? Double.NaN : sum;
	}

	/**
	 * Brings every value to the base elevation: value + rate * (base - elevation) / 1000, the rate
	 * given per 1000 m or fitted to the values by least squares.
	 */
	private void applyLapse(List<GageRecord> used, List<ITINPoint> points)
	{
		double rate = lapseRate;
		if (lapseMethod == LapseMethod.calculated)
		{
			double n = 0, sx = 0, sy = 0, sxx = 0, sxy = 0;
			for (int i = 0; i < used.size(); i++)
			{
				// Elevations in kilometres, so the fitted slope is a rate per 1000 m.
				double x = used.get(i).getElevationInMeters() / 1000.0, y = points.get(i).getZ();
				n++;
				sx += x;
				sy += y;
				sxx += x * x;
				sxy += x * y;
			}
			double den = n * sxx - sx * sx;
			// All gages at one elevation, or a single gage, give no slope, so the rate is 0.
			rate = den == 0 ? 0 : (n * sxy - sx * sy) / den;
		}
		for (int i = 0; i < used.size(); i++)
		{
			double elev = used.get(i).getElevationInMeters();
			// A gage without an elevation keeps its value.
			if (!Double.isNaN(elev))
			{
				ITINPoint p = points.get(i);
				// A rate of 2 per 1000 m with base 0 lowers a gage at 500 m by 2 * (0 - 500) /
				// 1000 = -1.
				p.setZ(p.getZ() + rate * (baseElevation - elev) / 1000.0);
			}
		}
	}

	/**
	 * Compares each gage with the TIN of the other gages at its place and leaves out the ones whose
	 * value differs from it by more than the bias limit (as a ratio either way).
	 */
	private void removeBiasedGages(List<GageRecord> used, List<ITINPoint> points) throws Exception
	{
		List<Integer> biased = new ArrayList<>();
		for (int i = 0; i < used.size(); i++)
		{
			used.get(i).resetBias();
			List<ITINPoint> others = new ArrayList<>();
			for (int j = 0; j < points.size(); j++)
			{
				if (j != i)
				{
					// Clones with their links cleared, so triangulating the others leaves the
					// gages' own points as they were.
					ITINPoint c = points.get(j).clone();
					c.contigClear();
					others.add(c);
				}
			}
			// Each gage is judged against all the others, biased ones included. A gage with fewer
			// than three others, or outside their hull, is not judged.
			if (others.size() < 3)
			{
				continue;
			}
			BaseTinGrid tin = new BaseTinGrid(others);
			tin.triangulate(false, null, null);
			int t = tin.getEnclosingTriangleIndex(points.get(i), 0.0);
			if (t < 0)
			{
				continue;
			}
			double expected = tin.interpolate(t, points.get(i).getLon(), points.get(i).getLat());
			// An expected 0 gives ratio 1 when the gage is 0 too, else infinity, which always
			// counts as biased.
			double ratio = expected == 0 ? (points.get(i).getZ() == 0 ? 1 : Double.POSITIVE_INFINITY) : points.get(i).getZ() / expected;
			// With a limit of 2, ratios of 2.5 or 0.4 are biased; 2 and 0.5 are not.
			boolean isBiased = ratio > biasLimit || ratio < 1 / biasLimit;
			used.get(i).setBias(tin.getTriangles().get(t), ratio, isBiased);
			if (isBiased)
			{
				biased.add(i);
			}
		}
		// Removing from the last index backwards keeps the indexes of the earlier biased gages
		// valid.
		for (int k = biased.size() - 1; k >= 0; k--)
		{
			int i = biased.get(k);
			messages(Level.INFO, "Gage " + used.get(i).getPoint().getTag() + " left out: " + used.get(i).getBiasValue() + " times its neighbours");
			// i is an int, so remove takes it as an index.
			used.remove(i);
			points.remove(i);
		}
	}

	private void writeOutput(ITINGrid tin, Date end) throws Exception
	{
		OutputTarget target = getOutputTarget();
		if (target == OutputTarget.dss)
		{
			IGage2TinOptions.GridType type = gridTypeOverride != null ? gridTypeOverride : gridType;
			if (type != IGage2TinOptions.GridType.shg)
			{
				// DSS output is written only as SHG grids.
				throw new IOException("DSS output is written as SHG grids; grid type " + type + " is written to TIN files");
			}
			DssDataObject record = (DssDataObject) getTinObject(end);
			ITINGrid grid = TinGridBuilder.convertTINGridToSHG(tin, null, timeZone, cancelled);
			HecDss dss = HecDss.open(record.getDssFileName(), false);
			try
			{
				new AlbersDssMeshIo().writeMesh(grid, dss, record);
			}
			finally
			{
				// The DSS file is closed even when the write fails.
				dss.done();
			}
		}
		else if (target == OutputTarget.file)
		{
			tin.getTINMetaData().setStorageObject(outputFileFor(end));
			TinFileIO.writeTINObject(tin);
		}
	}

	private String outputFileFor(Date end)
	{
		String pattern = outputPatternOverride != null && !outputPatternOverride.isEmpty() ? resolve(outputPatternOverride) : outputFile;
		// The text between the first '{' and the first '}' is a SimpleDateFormat pattern for the
		// step end, in the gage time zone.
		int a = pattern.indexOf('{'), b = pattern.indexOf('}');
		if (a < 0 || b < a)
		{
			// Without a placeholder every step writes the same file.
			return pattern;
		}
		SimpleDateFormat fmt = new SimpleDateFormat(pattern.substring(a + 1, b), Locale.US);
		fmt.setTimeZone(timeZone);
		return pattern.substring(0, a) + fmt.format(end) + pattern.substring(b + 1);
	}

	/** A path relative to the control file's folder made absolute. */
	private String resolve(String path)
	{
		return new File(path).isAbsolute() ? path : new File(new File(controlFile).getAbsoluteFile().getParentFile(), path).getPath();
	}

	/**
	 * Where the TIN of the step ending at end is written: a File for TIN file output, the grid
	 * record of a DSS file for DSS output; null when the control file names no output.
	 */
	public Object getTinObject(Date end)
	{
		OutputTarget target = getOutputTarget();
		if (target == OutputTarget.file)
		{
			return new File(outputFileFor(end));
		}
		if (target != OutputTarget.dss || outputDssPath == null)
		{
			return null;
		}
		String[] parts = DssDataObject.splitPath(outputDssPath);
		// The D part gets the step begin and the E part the step end.
		parts[3] = DssDataObject.formatDssCatalogImageDate(stepBegin(end), timeZone, false);
		parts[4] = DssDataObject.formatDssCatalogImageDate(end, timeZone, true);
		// The DSS file given to prep wins over the one of OUTPUT.
		return new DssDataObject(dssOutOverride != null && !dssOutOverride.isEmpty() ? dssOutOverride : outputFile,
				DssDataObject.makePath(parts), timeZone);
	}

	/**
	 * Computes the TIN of the step ending at end and writes it out.
	 *
	 * @return the TIN; null when fewer than three gages have a value in the step
	 */
	public ITINGrid computeStep(Date end) throws Exception
	{
		ITINGrid tin = computeTin(stepBegin(end), end);
		if (tin != null)
		{
			writeOutput(tin, end);
		}
		return tin;
	}

	/** The begin of the step ending at end: a time step before it, or the period's start for its first step. */
	private Date stepBegin(Date end)
	{
		long stepMs = timeStepMinutes * MINUTE;
		Date start = getStart();
		if (start == null || !start.before(end))
		{
			return new Date(end.getTime() - stepMs);
		}
		// With start 00:00 and 60-min steps, end 02:30 gives 02:00 and end 02:00 gives 01:00. The
		// -1 puts an end on a step boundary in the step before it.
		return new Date(start.getTime() + (end.getTime() - start.getTime() - 1) / stepMs * stepMs);
	}

	//==================================================  Q U E R I E S

	private Date getStart()
	{
		return range != null && range.getStartDate() != null ? range.getStartDate() : fileStart;
	}

	private Date getEnd()
	{
		return range != null && range.getEndDate() != null ? range.getEndDate() : fileEnd;
	}

	/** How many time steps the period holds; -1 when the period is not set. */
	public int getPossibleTinObjectCount()
	{
		if (getStart() == null || getEnd() == null || !getStart().before(getEnd()))
		{
			return -1;
		}
		// Rounds up, so a 150-min period in 60-min steps holds 3 steps, the last one 30 min long.
		long steps = (getEnd().getTime() - getStart().getTime() + timeStepMinutes * MINUTE - 1) / (timeStepMinutes * MINUTE);
		return (int) Math.min(Integer.MAX_VALUE, steps);
	}

	/**
	 * The TIN objects of the period in order: each step's end time (the TIN's identifier) with the
	 * last-written time of its output file, or null when the output is missing or not looked up.
	 *
	 * @param checkOutputs look up the output files' last-written times
	 * @param limitTo the most entries returned
	 */
	public Map<Date, Date> getPossibleTinObjects(boolean checkOutputs, int limitTo)
	{
		Map<Date, Date> ret = new LinkedHashMap<>();
		for (Date e : getStepsToCompute(limitTo, false).values())
		{
			File out = checkOutputs && getOutputTarget() == OutputTarget.file ? new File(outputFileFor(e)) : null;
			ret.put(e, out != null && out.exists() ? new Date(out.lastModified()) : null);
		}
		return ret;
	}

	/**
	 * The time steps of the period, begin to end, in order.
	 *
	 * @param toComputeOnly leave out the steps whose TIN file exists and that the recompute choice
	 *     keeps
	 * @param limitTo the most steps returned
	 */
	private Map<Date, Date> getStepsToCompute(int limitTo, boolean toComputeOnly)
	{
		Map<Date, Date> ret = new LinkedHashMap<>();
		int count = getPossibleTinObjectCount();
		if (count < 0)
		{
			return ret;
		}
		long stepMs = timeStepMinutes * MINUTE;
		// lastModified is 0 for a missing file, so with no control file no output counts as stale.
		long control = controlFile == null ? 0 : new File(controlFile).lastModified();
		for (int i = 0; i < count && ret.size() < limitTo; i++)
		{
			Date b = new Date(getStart().getTime() + i * stepMs);
			// The last step is cut at the period's end.
			Date e = new Date(Math.min(b.getTime() + stepMs, getEnd().getTime()));
			// Only TIN file output is checked; DSS output always computes every step.
			if (toComputeOnly && getOutputTarget() == OutputTarget.file && recompute != RecomputeOptimizingType.RecomputeAll)
			{
				File out = new File(outputFileFor(e));
				boolean last = i == count - 1;
				boolean stale = out.exists() && out.lastModified() < control;
				// An existing file is kept, except for the last step or a file older than the
				// control file (MissingAndStale), or the last step (EndOfTimespanMissingOnly).
				boolean keep = out.exists() && !(recompute == RecomputeOptimizingType.RecomputeEndOfTimespanMissingAndStale && (last || stale))
						&& !(recompute == RecomputeOptimizingType.RecomputeEndOfTimespanMissingOnly && last);
				if (keep)
				{
					continue;
				}
			}
			// Keyed by step begin. Skipped steps do not count toward limitTo.
			ret.put(b, e);
		}
		return ret;
	}

	public int getTimeStepInMinutes()
	{
		return timeStepMinutes;
	}

	/** The DSS pathnames of the gages, with the DSS file in front when asked. */
	public List<String> getGageList(boolean includeFileName)
	{
		List<String> ret = new ArrayList<>();
		for (GageRecord g : gages)
		{
			ret.add(includeFileName ? g.getDssLoc().getDssFileName() + ":" + g.getDssLoc().getDssPath() : g.getDssLoc().getDssPath());
		}
		return ret;
	}

	/** The gages read from the control file. */
	public List<GageRecord> getGages()
	{
		return gages;
	}

	/** The RANGE of the control file; Float.NEGATIVE_INFINITY when not set. */
	public double getRangeDistance()
	{
		return rangeDistance;
	}

	/** The TINs the last run made. */
	public List<ITINGrid> getResults()
	{
		return results;
	}

	public IGage2TinOptions.GridType getGridTypeBeforeOverride()
	{
		return gridType;
	}

	public OutputTarget getOutputTargetTypeBeforeOverride()
	{
		return outputTarget;
	}

	private OutputTarget getOutputTarget()
	{
		// An output DSS file given to prep wins over an output pattern, and both win over the
		// control file's OUTPUT.
		if (dssOutOverride != null && !dssOutOverride.isEmpty())
		{
			return OutputTarget.dss;
		}
		if (outputPatternOverride != null && !outputPatternOverride.isEmpty())
		{
			return OutputTarget.file;
		}
		return outputTarget;
	}

	public List<StatusMessage> getErrors()
	{
		return errors;
	}

	/** True when a message of level SEVERE was recorded. */
	public boolean isErrorsEncountered()
	{
		return StatusMessage.getErrorCount(errors) > 0;
	}

	public boolean isTimespanErrorOccurred()
	{
		return timespanError;
	}

	/** The settings and gages, as HTML for a tool tip. */
	public String toHtmlString()
	{
		StringBuilder sb = new StringBuilder("<html>");
		sb.append("<b>").append(label == null ? "Gage interpolation" : label).append("</b><br>");
		sb.append("Time step: ").append(timeStepMinutes).append(" min, time zone ").append(timeZone.getID()).append("<br>");
		sb.append("Output: ").append(outputTarget).append(' ').append(outputFile == null ? "" : outputFile).append(" (").append(gridType).append(")<br>");
		sb.append("Adjustment: ").append(adjustment);
		if (adjustment == AdjustmentMethod.lapse)
		{
			sb.append(' ').append(lapseMethod);
		}
		sb.append("<br>Gages: ").append(gages.size());
		for (GageRecord g : gages)
		{
			sb.append("<br>&nbsp;").append(g.getPoint().getTag()).append(" (").append(g.getPoint().getLat()).append(", ")
					.append(g.getPoint().getLon()).append(")");
		}
		return sb.append("</html>").toString();
	}

	private void error(String text)
	{
		messages(Level.SEVERE, text);
	}

	private void messages(Level level, String text)
	{
		errors.add(new StatusMessage(level, text));
		logger.log(level, text);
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
		if (event.isCancelled())
		{
			cancelled.set(true);
		}
		return event.isCancelled();
	}
}
