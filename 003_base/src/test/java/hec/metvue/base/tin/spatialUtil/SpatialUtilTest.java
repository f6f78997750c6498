/*
 * Checks the SpatialUtil steps that prepare gage hyetographs: differencing cumulative series, the
 * limit on missing ordinates, resampling incremental series to a regular step, ratioing to a sum
 * of one and building mass curves. Series are built in memory with times in minutes and stored in
 * maps keyed by a DssDataObject. Each step rewrites the map it is given and returns false when a
 * series cannot be used.
 */
package hec.metvue.base.tin.spatialUtil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.TimeSeriesContainer;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.DssDataObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The time-series rules of the hyetograph surface steps: cumulative to incremental, resampling to
 * a regular step, ratioing and mass curves.
 */
public class SpatialUtilTest
{
	/**
	 * The same key is reused in every test; the series stored under it has its own path,
	 * PRECIP-CUM or PRECIP-INC.
	 */
	private static final DssDataObject KEY = new DssDataObject("gages.dss", "/A/G1/PRECIP-CUM/01JAN1970/1HOUR/OBS/",
			TimeZone.getTimeZone("GMT"));

	private static TimeSeriesContainer series(String path, int interval, int[] times, double[] values)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = path;
		tsc.interval = interval;
		tsc.times = times;
		tsc.values = values;
		return tsc;
	}

	/**
	 * Turns hour marks into a window of milliseconds.
	 */
	private static DateRange hours(int from, int to)
	{
		return new DateRange(new Date(from * 3600000L), new Date(to * 3600000L));
	}

	@Test
	void cumulativeIsDifferencedFromTheValueAtTheStart()
	{
		Map<DssDataObject, TimeSeriesContainer> in = new HashMap<>();
		// Cumulative values 2, 3, 5 and 5.5 at 0, 60, 120 and 180 minutes.
		in.put(KEY, series(KEY.getDssPath(), 60, new int[] {0, 60, 120, 180}, new double[] {2, 3, 5, 5.5}));
		Map<DssDataObject, TimeSeriesContainer> out = new HashMap<>();
		assertTrue(SpatialUtil.convertToIncremental(hours(0, 3), 0, in, out, null, null));
		assertArrayEquals(new int[] {60, 120, 180}, out.get(KEY).times);
		// The value at the window start, 2, is subtracted from the first ordinate and then
		// dropped: 3 - 2, 5 - 3 and 5.5 - 5.
		assertArrayEquals(new double[] {1, 2, 0.5}, out.get(KEY).values, 1e-12);
	}

	@Test
	void tooManyMissingOrdinatesLeaveTheHyetographOut()
	{
		Map<DssDataObject, TimeSeriesContainer> in = new HashMap<>();
		// The -901 ordinate is read as missing, as the NaN checked below shows.
		in.put(KEY, series("/A/G1/PRECIP-INC/01JAN1970/1HOUR/OBS/", 60, new int[] {60, 120, 180}, new double[] {1, -901, 1}));
		Map<DssDataObject, TimeSeriesContainer> out = new HashMap<>();
		// One of three ordinates missing is a third: above the 0.2 allowed here, but within 0.5.
		assertFalse(SpatialUtil.convertToIncremental(hours(0, 3), 0.2, in, out, null, null));
		assertTrue(SpatialUtil.convertToIncremental(hours(0, 3), 0.5, in, out, null, null));
		assertTrue(Double.isNaN(out.get(KEY).values[1]));
	}

	@Test
	void resamplingSpreadsEachOrdinateEvenlyOverItsPeriod()
	{
		Map<DssDataObject, TimeSeriesContainer> map = new HashMap<>();
		map.put(KEY, series("/A/G1/PRECIP-INC/01JAN1970/1HOUR/OBS/", 60, new int[] {60, 120}, new double[] {1, 2}));
		// The step is 30 minutes, given in milliseconds.
		assertTrue(SpatialUtil.convertIncrementalToRegularTimeSeries(hours(0, 2), 30 * 60000L, map, null, null));
		assertArrayEquals(new int[] {30, 60, 90, 120}, map.get(KEY).times);
		// Each hour's total is split evenly over its two half hours: 1 becomes 0.5 and 0.5, and 2
		// becomes 1 and 1.
		assertArrayEquals(new double[] {0.5, 0.5, 1, 1}, map.get(KEY).values, 1e-12);

		// a period the hyetograph does not cover is missing
		map.put(KEY, series("/A/G1/PRECIP-INC/01JAN1970/1HOUR/OBS/", 60, new int[] {60}, new double[] {1}));
		// Only the first hour is covered, so the second hourly period has no data.
		assertTrue(SpatialUtil.convertIncrementalToRegularTimeSeries(hours(0, 2), 60 * 60000L, map, null, null));
		assertTrue(Double.isNaN(map.get(KEY).values[1]));
	}

	@Test
	void ratiosSumToOneAndBuildTheMassCurve()
	{
		Map<DssDataObject, TimeSeriesContainer> map = new HashMap<>();
		// The values sum to 4, so the ratios are 0.25, 0.5 and 0.25, and the running sums are
		// 0.25, 0.75 and 1.
		map.put(KEY, series("", 60, new int[] {60, 120, 180}, new double[] {1, 2, 1}));
		assertTrue(SpatialUtil.ratioHyetographs(map, null, null));
		assertTrue(SpatialUtil.convertToCumulative(map, 0, null, null));
		assertArrayEquals(new double[] {0.25, 0.75, 1}, map.get(KEY).values, 1e-12);

		map.get(KEY).values[1] = Double.NaN;
		// A NaN ordinate cannot be added into a mass curve, so the step returns false.
		assertFalse(SpatialUtil.convertToCumulative(map, 0, null, null));
	}
}
