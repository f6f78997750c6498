package hec.metvue.base.tin.spatialUtil;

import hec.heclib.dss.HecDss;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.base.tin.util.HyetographPattern;
import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.ProgressEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

/**
 * Steps that turn gage hyetographs and an aggregate TIN into incremental TIN surfaces: reading the
 * hyetographs, converting them to incremental values on a common time base, filling missing
 * ordinates from the nearest hyetograph, ratioing them to their totals, building mass curves and
 * finally distributing the aggregate TIN over time.
 * <p>
 * After retrieval the times of every hyetograph count minutes since 1 January 1970 UTC. An
 * incremental ordinate stands for the period that ends at its time and starts at the time of the
 * ordinate before it (the first one at its time less the record's interval). Missing ordinates are
 * held as NaN.
 * <p>
 * Every step returns false on a fatal error; the messages list, when given, receives its messages.
 */
public final class SpatialUtil
{
	/**
	 * The class holds only static steps and is not meant to be instantiated.
	 */
	private SpatialUtil()
	{
	}

	/**
	 * Reads the hyetographs of the given DSS records over the date range.
	 *
	 * @param pathNames the DSS records
	 * @param dr the time window; for cumulative records the value at its start is the base
	 * @param padMinutes minutes the window is widened by before its start
	 * @param mapOfHyetographs receives each record read, its times in UTC minutes
	 * @param requireAll when true a record that does not hold a time series is fatal; otherwise it is
	 *            skipped with a warning
	 * @return false when nothing was read or on a fatal error; true when cancelled
	 */
	public static boolean retrieveHyetographs(List<DssDataObject> pathNames, DateRange dr, int padMinutes,
			Map<DssDataObject, TimeSeriesContainer> mapOfHyetographs, Logger logger, List<String> messages,
			AtomicBoolean cancelled, boolean requireAll)
	{
		if (pathNames == null || pathNames.isEmpty())
		{
			report(logger, messages, Level.SEVERE, "No hyetographs are defined");
			return false;
		}
		for (DssDataObject ddo : pathNames)
		{
			if (cancelled != null && cancelled.get())
			{
				// Cancellation returns true, not false; callers must check the flag, and the map
				// holds only the records read so far.
				return true;
			}
			TimeZone tz = ddo.getTimezoneForPath() == null ? DssDataObject.DefaultDSSImageTimezone : ddo.getTimezoneForPath();
			SimpleDateFormat fmt = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.US);
			fmt.setTimeZone(tz);
			// The long constant keeps the product from overflowing int. A pad of 60 with a start
			// of 12:00 reads from 11:00, which can supply the cumulative base value at or before
			// the start.
			Date start = new Date(dr.getStartDate().getTime() - padMinutes * 60000L);
			HecDss dss = null;
			try
			{
				// The finally block closes the file on every path out, including continue, return
				// and an exception.
				dss = HecDss.open(ddo.getDssFileName(), true);
				DataContainer dc = dss.get(ddo.getDssPath(), fmt.format(start), fmt.format(dr.getEndDate()));
				if (!(dc instanceof TimeSeriesContainer))
				{
					report(logger, messages, requireAll ? Level.SEVERE : Level.WARNING, "No time series found for " + ddo);
					if (requireAll)
					{
						return false;
					}
					continue;
				}
				TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
				// wall-clock minutes of the path's zone to UTC minutes
				int[] times = new int[tsc.times.length];
				for (int i = 0; i < times.length; i++)
				{
					long wall = tsc.times[i] * 60000L;
					// The offset is looked up at the wall time less the raw offset, an estimate of
					// the UTC instant, so daylight saving is judged near the true instant. With a
					// raw offset of -6 h and daylight saving in force, the offset is -5 h, so wall
					// 12:00 becomes UTC 17:00.
					times[i] = tsc.times[i] - tz.getOffset(wall - tz.getRawOffset()) / 60000;
				}
				tsc.times = times;
				tsc.timeZoneID = "UTC";
				if (tsc.location == null || tsc.location.isEmpty())
				{
					// Index 2 of the split path is the B part.
					tsc.location = pathPart(tsc.fullName == null || tsc.fullName.isEmpty() ? ddo.getDssPath() : tsc.fullName, 2);
				}
				if (tsc.fullName == null || tsc.fullName.isEmpty())
				{
					tsc.fullName = ddo.getDssPath();
				}
				// Keyed by DssDataObject, so a duplicate entry in pathNames replaces the earlier
				// result.
				mapOfHyetographs.put(ddo, tsc);
				report(logger, messages, Level.FINE, "Retrieved " + tsc.values.length + " ordinates for " + ddo);
			}
			catch (Exception ex)
			{
				// Any read error is fatal, even when requireAll is false.
				report(logger, messages, Level.SEVERE, "Cannot read " + ddo + ": " + ex.getMessage());
				return false;
			}
			finally
			{
				if (dss != null)
				{
					dss.done();
				}
			}
		}
		if (mapOfHyetographs.isEmpty())
		{
			report(logger, messages, Level.SEVERE, "No hyetographs could be retrieved");
			return false;
		}
		return true;
	}

	/**
	 * Puts the incremental ordinates of each hyetograph that fall in the date range (start
	 * excluded, end included) into the output map. Records whose C part names a cumulative
	 * parameter (contains "CUM") are differenced; the value at or before the start is their base.
	 * Missing or negative values, and negative differences, become missing ordinates. A hyetograph
	 * whose share of missing ordinates exceeds maxMissingRatio is left out with a warning.
	 *
	 * @return false when no hyetograph is left
	 */
	public static boolean convertToIncremental(DateRange dr, double maxMissingRatio,
			Map<DssDataObject, TimeSeriesContainer> mapOfHyetographs, Map<DssDataObject, TimeSeriesContainer> mapOfIncremental,
			Logger logger, List<String> messages)
	{
		long start = minutes(dr.getStartDate());
		long end = minutes(dr.getEndDate());
		for (Map.Entry<DssDataObject, TimeSeriesContainer> e : mapOfHyetographs.entrySet())
		{
			TimeSeriesContainer tsc = e.getValue();
			// This is a case-insensitive substring test, so for example "PRECIP-CUM" counts as
			// cumulative.
			boolean cumulative = pathPart(tsc.fullName, 3).toUpperCase().contains("CUM");
			List<Integer> times = new ArrayList<>();
			List<Double> values = new ArrayList<>();
			// Stays NaN until a value at or before the start is seen; without one, the first
			// cumulative increment is missing.
			double previous = Double.NaN;
			int missing = 0;
			for (int i = 0; i < tsc.times.length; i++)
			{
				double v = valid(tsc.values[i]);
				// Times must ascend: earlier ordinates only set the base, and the loop stops at
				// the first time past the end.
				if (tsc.times[i] <= start)
				{
					previous = v;
					continue;
				}
				if (tsc.times[i] > end)
				{
					break;
				}
				double inc = v;
				if (cumulative)
				{
					inc = v - previous;
					// Updated even when v is NaN, so the ordinate after a missing cumulative value
					// is missing too. For example, 1.0 at the start, then NaN, then 1.5 gives two
					// missing increments.
					previous = v;
					if (inc < 0)
					{
						// A drop in a cumulative record becomes missing. NaN fails the test and
						// stays NaN.
						inc = Double.NaN;
					}
				}
				if (Double.isNaN(inc))
				{
					missing++;
				}
				times.add(tsc.times[i]);
				values.add(inc);
			}
			// A window with no ordinates counts as all missing. For example, 3 missing of 12 gives
			// 0.25, which is kept when maxMissingRatio is 0.25 because the test is strict.
			double ratio = times.isEmpty() ? 1 : (double) missing / times.size();
			if (ratio > maxMissingRatio)
			{
				report(logger, messages, Level.WARNING, "The hyetograph " + e.getKey() + " is missing " + missing + " of "
						+ times.size() + " ordinates in " + dr + " and will not be used");
				continue;
			}
			TimeSeriesContainer inc = copyHeader(tsc);
			inc.times = new int[times.size()];
			inc.values = new double[times.size()];
			for (int i = 0; i < times.size(); i++)
			{
				inc.times[i] = times.get(i);
				inc.values[i] = values.get(i);
			}
			mapOfIncremental.put(e.getKey(), inc);
		}
		if (mapOfIncremental.isEmpty())
		{
			report(logger, messages, Level.SEVERE, "No hyetograph has enough ordinates in " + dr);
			return false;
		}
		return true;
	}

	/**
	 * Replaces each incremental hyetograph by one with a regular step of the given duration from the
	 * start of the date range; the last step ends at the end of the range. Each ordinate is spread
	 * evenly over its period, so a step takes the share of every ordinate it overlaps. A step that
	 * overlaps a missing ordinate or is not covered by the hyetograph is missing.
	 */
	public static boolean convertIncrementalToRegularTimeSeries(DateRange dr, long durationInMs,
			Map<DssDataObject, TimeSeriesContainer> mapOfIncremental, Logger logger, List<String> messages)
	{
		// Integer division drops seconds, so a duration under 60000 ms gives a step of 0 and is
		// rejected.
		long step = durationInMs / 60000L;
		long start = minutes(dr.getStartDate());
		long end = minutes(dr.getEndDate());
		if (step <= 0 || end <= start)
		{
			report(logger, messages, Level.SEVERE, "Cannot make a regular time series with a step of " + durationInMs + " ms over " + dr);
			return false;
		}
		List<Long> b = new ArrayList<>();
		// Over 0..150 with a step of 60 the bounds are 0, 60, 120, 150, so the last period is
		// shorter. Over 0..120 they are 0, 60, 120, because the loop stops before the end and the
		// end is added once.
		for (long t = start; t < end; t += step)
		{
			b.add(t);
		}
		b.add(end);
		long[] bounds = new long[b.size()];
		for (int i = 0; i < bounds.length; i++)
		{
			bounds[i] = b.get(i);
		}
		for (Map.Entry<DssDataObject, TimeSeriesContainer> e : mapOfIncremental.entrySet())
		{
			TimeSeriesContainer r = resample(e.getValue(), bounds);
			// This is the nominal step, even when the last period is shorter.
			r.interval = (int) step;
			// setValue on an entry changes no map structure, so it is allowed during this
			// iteration.
			e.setValue(r);
		}
		return true;
	}

	/**
	 * Checks the hyetograph locations against the TIN. Every hyetograph must be georeferenced
	 * (coordinate system 1, longitude and latitude). TIN points outside the convex hull of the
	 * hyetographs take the values of the nearest hyetograph; this is reported. Unless the image
	 * extents are set explicitly, at least one hyetograph must lie inside the TIN's extent.
	 */
	public static boolean checkConvexHull(Map<DssDataObject, TimeSeriesContainer> mapOfIncremental, ITINGrid tin,
			ICoordinateConversion conversion, boolean imageExtentsExplicitlySet, Logger logger, List<String> messages,
			AtomicBoolean cancelled)
	{
		if (mapOfIncremental.isEmpty())
		{
			report(logger, messages, Level.SEVERE, "There are no hyetographs");
			return false;
		}
		List<double[]> locations = new ArrayList<>();
		for (Map.Entry<DssDataObject, TimeSeriesContainer> e : mapOfIncremental.entrySet())
		{
			TimeSeriesContainer tsc = e.getValue();
			// Coordinate system 1 is read as x = longitude, y = latitude.
			if (tsc.coordinateSystem != 1 || Double.isNaN(tsc.xOrdinate) || Double.isNaN(tsc.yOrdinate))
			{
				report(logger, messages, Level.SEVERE, "The hyetograph " + e.getKey() + " is not georeferenced");
				return false;
			}
			locations.add(new double[] {tsc.xOrdinate, tsc.yOrdinate});
		}
		if (!imageExtentsExplicitlySet)
		{
			hec.metvue.util.primitives.LatLonBox box = tin.getHullExtentLL();
			boolean anyInside = false;
			for (double[] p : locations)
			{
				// This tests only the bounding box, boundaries included, not the TIN's hull
				// itself.
				if (p[0] >= box.min().getLon() && p[0] <= box.max().getLon() && p[1] >= box.min().getLat() && p[1] <= box.max().getLat())
				{
					anyInside = true;
					break;
				}
			}
			if (!anyInside)
			{
				report(logger, messages, Level.SEVERE, "None of the hyetographs lies within the extent of the TIN image");
				return false;
			}
		}
		// With fewer than 3 hyetographs, or all of them on one line, the hull has under 3 corners,
		// so every TIN point counts as outside.
		List<double[]> hull = convexHull(locations);
		int outside = 0;
		for (ITINPoint p : tin.getTinPoints())
		{
			if (cancelled != null && cancelled.get())
			{
				return true;
			}
			if (!insideHull(hull, p.getLon(), p.getLat()))
			{
				outside++;
			}
		}
		if (outside > 0)
		{
			// INFO is logged only; report adds only WARNING and above to messages.
			report(logger, messages, imageExtentsExplicitlySet ? Level.INFO : Level.WARNING, outside + " of "
					+ tin.getTinPoints().size() + " TIN points lie outside the convex hull of the hyetographs and take the values of the nearest hyetograph");
		}
		return true;
	}

	/**
	 * Brings all hyetographs onto one time base over the date range: the union of their ordinate
	 * times inside the range, with the range's start and end. Each adjusted hyetograph is the
	 * incremental one spread over those periods (see convertIncrementalToRegularTimeSeries).
	 */
	public static boolean adjustHyetographs(DateRange dr, Map<DssDataObject, TimeSeriesContainer> mapOfIncremental,
			Map<DssDataObject, TimeSeriesContainer> mapOfAdjusted, ICoordinateConversion conversion, Logger logger,
			List<String> messages, AtomicBoolean cancelled)
	{
		long start = minutes(dr.getStartDate());
		long end = minutes(dr.getEndDate());
		if (mapOfIncremental.isEmpty() || end <= start)
		{
			report(logger, messages, Level.SEVERE, "There are no hyetographs to adjust over " + dr);
			return false;
		}
		// The sorted set orders the times and drops duplicates. A at 60,120 and B at 90,120 over
		// 0..180 give bounds 0, 60, 90, 120, 180. Periods a hyetograph does not cover come out
		// missing.
		TreeSet<Long> all = new TreeSet<>();
		all.add(start);
		all.add(end);
		for (TimeSeriesContainer tsc : mapOfIncremental.values())
		{
			for (int t : tsc.times)
			{
				if (t > start && t < end)
				{
					all.add((long) t);
				}
			}
		}
		long[] bounds = new long[all.size()];
		int i = 0;
		for (long t : all)
		{
			bounds[i++] = t;
		}
		for (Map.Entry<DssDataObject, TimeSeriesContainer> e : mapOfIncremental.entrySet())
		{
			if (cancelled != null && cancelled.get())
			{
				return true;
			}
			mapOfAdjusted.put(e.getKey(), resample(e.getValue(), bounds));
		}
		return true;
	}

	/**
	 * Fills each missing ordinate of the adjusted hyetographs from the nearest hyetograph that has
	 * that ordinate, scaled by the ratio of the two hyetographs' totals over the ordinates both
	 * have (1 when they share none or the neighbour's total there is 0). Every adjusted hyetograph
	 * must come from one of the incremental ones.
	 *
	 * @return false when an ordinate is missing in every hyetograph
	 */
	public static boolean correlateHyetographs(Map<DssDataObject, TimeSeriesContainer> mapOfIncremental,
			Map<DssDataObject, TimeSeriesContainer> mapOfAdjusted, Logger logger, List<String> messages)
	{
		List<DssDataObject> keys = new ArrayList<>(mapOfAdjusted.keySet());
		List<double[]> original = new ArrayList<>();
		for (DssDataObject key : keys)
		{
			if (!mapOfIncremental.containsKey(key))
			{
				report(logger, messages, Level.SEVERE, "The adjusted hyetograph " + key + " has no incremental hyetograph");
				return false;
			}
			// Fills read only these copies, so a filled value never becomes the source for another
			// fill.
			original.add(mapOfAdjusted.get(key).values.clone());
		}
		for (int a = 0; a < keys.size(); a++)
		{
			TimeSeriesContainer tsc = mapOfAdjusted.get(keys.get(a));
			double[] own = original.get(a);
			for (int k = 0; k < own.length; k++)
			{
				if (!Double.isNaN(own[k]))
				{
					continue;
				}
				int best = -1;
				double bestD = Double.POSITIVE_INFINITY;
				for (int n = 0; n < keys.size(); n++)
				{
					double[] other = original.get(n);
					// The length check guards against hyetographs of different lengths.
					if (n == a || k >= other.length || Double.isNaN(other[k]))
					{
						continue;
					}
					double d = distanceSq(tsc, mapOfAdjusted.get(keys.get(n)));
					// The test is strict, so on ties the hyetograph earlier in the map's iteration
					// order wins.
					if (d < bestD)
					{
						bestD = d;
						best = n;
					}
				}
				if (best < 0)
				{
					report(logger, messages, Level.SEVERE, "The ordinate " + (k + 1) + " of " + keys.get(a)
							+ " is missing in every hyetograph");
					return false;
				}
				double[] other = original.get(best);
				double ownSum = 0, otherSum = 0;
				for (int j = 0; j < own.length && j < other.length; j++)
				{
					if (!Double.isNaN(own[j]) && !Double.isNaN(other[j]))
					{
						ownSum += own[j];
						otherSum += other[j];
					}
				}
				// If the own series sums to 8 and the neighbour to 10 over their shared ordinates,
				// the scale is 0.8, and a neighbour value of 2.5 fills as 2.0.
				double scale = otherSum > 0 ? ownSum / otherSum : 1;
				tsc.values[k] = other[k] * scale;
				report(logger, messages, Level.FINE, "Ordinate " + (k + 1) + " of " + keys.get(a) + " taken from " + keys.get(best));
			}
		}
		return true;
	}

	/**
	 * Divides each ordinate of every hyetograph by the hyetograph's total, so the ordinates sum to 1.
	 * A hyetograph with a total of 0 gets equal ratios.
	 *
	 * @return false when an ordinate is missing
	 */
	public static boolean ratioHyetographs(Map<DssDataObject, TimeSeriesContainer> mapOfAdjusted, Logger logger,
			List<String> messages)
	{
		for (Map.Entry<DssDataObject, TimeSeriesContainer> e : mapOfAdjusted.entrySet())
		{
			double[] v = e.getValue().values;
			double total = 0;
			for (double d : v)
			{
				if (Double.isNaN(d))
				{
					report(logger, messages, Level.SEVERE, "The hyetograph " + e.getKey() + " still has missing ordinates");
					return false;
				}
				total += d;
			}
			// A total of 0 gives 1/n each, for example 0.25 over 4 ordinates. An empty series only
			// logs the warning.
			if (total <= 0)
			{
				report(logger, messages, Level.WARNING, "The hyetograph " + e.getKey() + " has no depth; its depth is spread evenly");
			}
			for (int i = 0; i < v.length; i++)
			{
				// The values are changed in place in the map's containers.
				v[i] = total > 0 ? v[i] / total : 1.0 / v.length;
			}
		}
		return true;
	}

	/**
	 * Turns every incremental hyetograph into its mass curve: each ordinate becomes the base value
	 * plus the sum of the ordinates up to and including it.
	 *
	 * @return false when an ordinate is missing
	 */
	public static boolean convertToCumulative(Map<DssDataObject, TimeSeriesContainer> mapOfAdjusted, double baseValue,
			Logger logger, List<String> messages)
	{
		for (Map.Entry<DssDataObject, TimeSeriesContainer> e : mapOfAdjusted.entrySet())
		{
			double[] v = e.getValue().values;
			// With a base of 0, ratios 0.2, 0.5, 0.3 become 0.2, 0.7, 1.0, changed in place.
			double sum = baseValue;
			for (int i = 0; i < v.length; i++)
			{
				if (Double.isNaN(v[i]))
				{
					report(logger, messages, Level.SEVERE, "The hyetograph " + e.getKey() + " has missing ordinates");
					return false;
				}
				sum += v[i];
				v[i] = sum;
			}
		}
		return true;
	}

	/**
	 * Distributes the TIN of the editor over the periods of the mass curves and writes one TIN per
	 * period through the write object. At each TIN point the mass curve is interpolated linearly on
	 * the triangulation of the hyetograph locations (the nearest hyetograph's curve outside it); the
	 * period's surface value is the TIN value times the rise of that curve over the period. Points
	 * without a valid value keep it.
	 *
	 * @param firstProgressIndex progress index before the first surface
	 * @param lastProgressIndex progress index after the last surface
	 */
	public static boolean createIncrementalTINSurfaces(DateRange dr, TinEditor tinEditor, TinWriteObject writeObject,
			TimeZone timeZone, ICoordinateConversion conversion, Map<DssDataObject, TimeSeriesContainer> mapOfCumulative,
			Logger logger, List<String> messages, AtomicBoolean cancelled, ITaskCancel task, ProgressEvent progressEvent,
			int firstProgressIndex, int lastProgressIndex)
	{
		ITINGrid tin = tinEditor == null ? null : tinEditor.getTinGrid();
		if (tin == null || mapOfCumulative.isEmpty())
		{
			report(logger, messages, Level.SEVERE, "There is no TIN or no hyetograph to build surfaces from");
			return false;
		}
		if (writeObject == null || writeObject.provider == null || writeObject.writeSettings == null)
		{
			report(logger, messages, Level.SEVERE, "No way of writing the TIN surfaces is chosen");
			return false;
		}
		List<TimeSeriesContainer> curves = new ArrayList<>(mapOfCumulative.values());
		// The first curve sets the time base; the other curves are checked only for equal length,
		// not equal times.
		int[] times = curves.get(0).times;
		for (TimeSeriesContainer c : curves)
		{
			if (c.values.length != times.length)
			{
				report(logger, messages, Level.SEVERE, "The mass curves do not share one time base");
				return false;
			}
		}
		try
		{
			// triangulation of the hyetograph locations, with each point's index in curves
			List<ITINPoint> hyPoints = new ArrayList<>();
			// Keyed by identity, so two hyetographs at the same location stay separate entries.
			IdentityHashMap<ITINPoint, Integer> curveOf = new IdentityHashMap<>();
			for (int i = 0; i < curves.size(); i++)
			{
				TINPoint p = new TINPoint(curves.get(i).xOrdinate, curves.get(i).yOrdinate, 0);
				hyPoints.add(p);
				curveOf.put(p, i);
			}
			BaseTinGrid hyGrid = new BaseTinGrid(hyPoints);
			// Triangulation needs at least 3 points. A failure is logged only at FINE, and every
			// point then uses the nearest curve.
			if (hyPoints.size() >= 3)
			{
				try
				{
					hyGrid.triangulate(false, conversion, cancelled);
				}
				catch (Exception ex)
				{
					report(logger, messages, Level.FINE, "The hyetograph locations cannot be triangulated: " + ex.getMessage());
				}
			}
			List<ITINPoint> gridPoints = hyGrid.getTinPoints();
			List<ITINPoint> tinPoints = tin.getTinPoints();
			int[] triangle = new int[tinPoints.size()];
			int[] nearest = new int[tinPoints.size()];
			for (int j = 0; j < tinPoints.size(); j++)
			{
				ITINPoint p = tinPoints.get(j);
				triangle[j] = hyGrid.areTrianglesMade() ? hyGrid.getEnclosingTriangleIndex(p, 0) : -1;
				// The closest index is mapped back through curveOf, which needs hyGrid to hold the
				// same point objects that were added.
				nearest[j] = curveOf.get(gridPoints.get(hyGrid.getClosestPointIndexOnTin(p, true, conversion, null)));
			}

			// Starts at 0, so the first period takes the whole first curve value. With a base of 0
			// and ratioed curves, a point's rises sum to its last curve value.
			double[] previous = new double[tinPoints.size()];
			long prevTime = minutes(dr.getStartDate());
			for (int k = 0; k < times.length; k++)
			{
				if (cancelled != null && cancelled.get())
				{
					return true;
				}
				for (ITINPoint gp : gridPoints)
				{
					// Puts the period's mass curve values on the hyetograph points before
					// interpolating.
					gp.setZ(curves.get(curveOf.get(gp)).values[k]);
				}
				ITINGrid surface = tin.clone(null, true, true, true, conversion);
				List<ITINPoint> out = surface.getTinPoints();
				// This assumes the clone keeps the points in tinPoints order, so index j matches.
				for (int j = 0; j < tinPoints.size(); j++)
				{
					ITINPoint p = tinPoints.get(j);
					double c = triangle[j] >= 0 ? hyGrid.interpolate(triangle[j], p.getLon(), p.getLat()) : Double.NaN;
					if (Double.isNaN(c))
					{
						c = curves.get(nearest[j]).values[k];
					}
					if (RMAConst.isValidValue(p.getZ()))
					{
						// A TIN value of 2.0 with a curve rising from 0.3 to 0.7 gives 0.8.
						out.get(j).setZ(p.getZ() * (c - previous[j]));
					}
					// Updated even for invalid points, so the next period's rise stays correct.
					previous[j] = c;
				}
				Date beg = new Date(prevTime * 60000L);
				Date end = new Date(times[k] * 60000L);
				ITINMetaData md = surface.getTINMetaData();
				if (md != null)
				{
					md.setImageBegTime(beg);
					md.setImageEndTime(end);
				}
				surface.setModified(true);
				Object storage = writeObject.writeSettings.getDiscreteTinStorageObject(writeObject.fileType, beg, end,
						(int) (times[k] - prevTime), timeZone);
				List errors = new ArrayList();
				if (!TinFileIO.writeTINObject(writeObject.provider, writeObject.fileType, surface, storage, new GridEditContext(), errors))
				{
					report(logger, messages, Level.SEVERE, "Cannot write the TIN surface to " + storage + " " + errors);
					return false;
				}
				report(logger, messages, Level.INFO, "Wrote the TIN surface for " + new DateRange(beg, end) + " to " + storage);
				prevTime = times[k];

				if (progressEvent != null)
				{
					// Long arithmetic avoids overflow. With first 10, last 90 and 4 periods, the
					// index after the first period is 10 + 80 * 1 / 4 = 30.
					progressEvent.setCurrentIndex(firstProgressIndex
							+ (int) ((long) (lastProgressIndex - firstProgressIndex) * (k + 1) / times.length));
					// A true result from sendStatusEvent is taken as a cancel request.
					if (task != null && task.sendStatusEvent(progressEvent))
					{
						if (cancelled != null)
						{
							cancelled.set(true);
						}
						return true;
					}
				}
			}
		}
		catch (Exception ex)
		{
			report(logger, messages, Level.SEVERE, "Error creating the TIN surfaces: " + ex.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Checks the pattern hyetographs over the date range: each needs ordinates, none missing or
	 * negative, a total above 0, and all times within the range widened by toleranceMinutes.
	 */
	public static boolean analyze(DateRange dr, Map<DssDataObject, HyetographPattern> mapOfHyetograph, int toleranceMinutes,
			Logger logger, List<String> messages)
	{
		// A range of 0..1440 with a tolerance of 30 accepts times from -30 to 1470.
		long start = minutes(dr.getStartDate()) - toleranceMinutes;
		long end = minutes(dr.getEndDate()) + toleranceMinutes;
		for (Map.Entry<DssDataObject, HyetographPattern> e : mapOfHyetograph.entrySet())
		{
			HyetographPattern p = e.getValue();
			double total = 0;
			for (int i = 0; i < p.values.length; i++)
			{
				if (!RMAConst.isValidValue(p.values[i]) || p.values[i] < 0 || p.times[i] < start || p.times[i] > end)
				{
					report(logger, messages, Level.SEVERE, "The pattern " + e.getKey() + " has an invalid ordinate " + (i + 1));
					return false;
				}
				total += p.values[i];
			}
			if (total <= 0)
			{
				report(logger, messages, Level.SEVERE, "The pattern " + e.getKey() + " has no depth");
				return false;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The incremental series spread over the periods between the bounds (minutes), one ordinate at
	 * the end of each period.
	 */
	static TimeSeriesContainer resample(TimeSeriesContainer tsc, long[] bounds)
	{
		TimeSeriesContainer r = copyHeader(tsc);
		int n = bounds.length - 1;
		r.times = new int[n];
		r.values = new double[n];
		for (int k = 0; k < n; k++)
		{
			long lo = bounds[k], hi = bounds[k + 1];
			double sum = 0, covered = 0;
			boolean missing = false;
			for (int i = 0; i < tsc.times.length; i++)
			{
				long e = tsc.times[i];
				// An ordinate spans from the previous time, or from one interval before it for the
				// first. With an interval of 0 the first ordinate has no length and is skipped.
				long s = i > 0 ? tsc.times[i - 1] : (tsc.interval > 0 ? e - tsc.interval : e);
				long overlap = Math.min(e, hi) - Math.max(s, lo);
				// Zero-length or out-of-order ordinates and those outside the period add nothing.
				if (e <= s || overlap <= 0)
				{
					continue;
				}
				if (Double.isNaN(tsc.values[i]))
				{
					// One missing overlapping ordinate makes the whole period missing.
					missing = true;
					break;
				}
				// An ordinate of 6.0 over 60..120 gives 3.0 to the period 90..150, which overlaps
				// it for 30 of its 60 minutes.
				sum += tsc.values[i] * overlap / (e - s);
				covered += overlap;
			}
			r.times[k] = (int) hi;
			// A gap in coverage makes the period missing rather than short.
			r.values[k] = missing || covered < hi - lo ? Double.NaN : sum;
		}
		return r;
	}

	private static TimeSeriesContainer copyHeader(TimeSeriesContainer tsc)
	{
		TimeSeriesContainer c = new TimeSeriesContainer();
		c.fullName = tsc.fullName;
		c.fileName = tsc.fileName;
		c.units = tsc.units;
		c.location = tsc.location;
		c.timeZoneID = tsc.timeZoneID;
		c.interval = tsc.interval;
		c.coordinateSystem = tsc.coordinateSystem;
		c.xOrdinate = tsc.xOrdinate;
		c.yOrdinate = tsc.yOrdinate;
		return c;
	}

	/** A missing or undefined value as NaN, and a negative one too. */
	private static double valid(double v)
	{
		return RMAConst.isValidValue(v) && v >= 0 ? v : Double.NaN;
	}

	private static long minutes(Date d)
	{
		// floorDiv rounds times before 1970 down, so -1 ms becomes minute -1, not 0.
		return Math.floorDiv(d.getTime(), 60000L);
	}

	/** Part number index of a pathname "/A/B/C/D/E/F/" (1 is A), or "" when it has none. */
	private static String pathPart(String path, int index)
	{
		if (path == null)
		{
			return "";
		}
		// The -1 limit keeps trailing empty parts, and parts[0] is the empty text before the
		// leading slash.
		String[] parts = path.split("/", -1);
		return index < parts.length ? parts[index] : "";
	}

	private static double distanceSq(TimeSeriesContainer a, TimeSeriesContainer b)
	{
		// Longitude differences are scaled by the cosine of the mean latitude, 0.5 at 60 degrees.
		// The squared value is used only for comparison.
		double cos = Math.cos(Math.toRadians((a.yOrdinate + b.yOrdinate) / 2));
		double dx = (a.xOrdinate - b.xOrdinate) * cos;
		double dy = a.yOrdinate - b.yOrdinate;
		return dx * dx + dy * dy;
	}

	/** Convex hull (counter-clockwise, monotone chain) of lon/lat points. */
	private static List<double[]> convexHull(List<double[]> points)
	{
		List<double[]> pts = new ArrayList<>(points);
		pts.sort((p, q) -> p[0] != q[0] ? Double.compare(p[0], q[0]) : Double.compare(p[1], q[1]));
		if (pts.size() < 3)
		{
			return pts;
		}
		double[][] hull = new double[2 * pts.size()][];
		int k = 0;
		for (double[] p : pts)
		{
			// The <= 0 test drops collinear points, so the hull holds only corners and points on
			// one line give 2.
			while (k >= 2 && cross(hull[k - 2], hull[k - 1], p) <= 0)
			{
				k--;
			}
			hull[k++] = p;
		}
		for (int i = pts.size() - 2, t = k + 1; i >= 0; i--)
		{
			double[] p = pts.get(i);
			while (k >= t && cross(hull[k - 2], hull[k - 1], p) <= 0)
			{
				k--;
			}
			hull[k++] = p;
		}
		List<double[]> ret = new ArrayList<>();
		// The last point added repeats the first and is left out.
		for (int i = 0; i < k - 1; i++)
		{
			ret.add(hull[i]);
		}
		return ret;
	}

	private static double cross(double[] o, double[] a, double[] b)
	{
		// Positive when o, a, b turn counter-clockwise.
		return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
	}

	/** True when the point lies inside or on a counter-clockwise hull of at least 3 points. */
	private static boolean insideHull(List<double[]> hull, double lon, double lat)
	{
		if (hull.size() < 3)
		{
			return false;
		}
		double[] p = {lon, lat};
		for (int i = 0; i < hull.size(); i++)
		{
			// Only a strictly negative cross product rejects the point, so points on an edge count
			// as inside.
			if (cross(hull.get(i), hull.get((i + 1) % hull.size()), p) < 0)
			{
				return false;
			}
		}
		return true;
	}

	private static void report(Logger logger, List<String> messages, Level level, String message)
	{
		if (logger != null)
		{
			logger.log(level, message);
		}
		// FINE and INFO go only to the logger; WARNING and above also go to messages.
		if (messages != null && level.intValue() >= Level.WARNING.intValue())
		{
			messages.add(message);
		}
	}
}
