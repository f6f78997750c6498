package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52.Isohyet;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.util.UnitNames;

import hec.metvue.util.primitives.LatLonPoint;

import java.io.File;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Storm depths spread over the isohyets by the nomograph tables shipped with the part, and the
 * rules for the storm orientation.
 */
class Hmr52StormAnalyzerTest {

	private static Hmr52StormAnalyzer analyzer() {
		// The analyzer accepts only an equal-area projection in miles; other conversions throw, as
		// onlyEqualAreaMilesAreAccepted shows.
		return new Hmr52StormAnalyzer(null, null, false, new AlbersConversion(-96, 23, 29.5, 45.5, UnitNames.MILE_NAME), false, false);
	}

	@Test
	void depthsSpreadOverTheIsohyets() throws Exception {
		Hmr52StormAnalyzer a = analyzer();
		// cumulative 2, 3, 3.5 at 6, 12, 18 hours: increments 2, 1, 0.5
		TreeMap<Long, Double> cumulative = new TreeMap<>();
		cumulative.put(0L, 0.0);
		cumulative.put(6 * Hmr52StormAnalyzer.Hour2ms, 2.0);
		cumulative.put(12 * Hmr52StormAnalyzer.Hour2ms, 3.0);
		cumulative.put(18 * Hmr52StormAnalyzer.Hour2ms, 3.5);
		// Three periods of 6 hours; each increment is the cumulative depth at the period end minus
		// that at its start, e.g. 3.5 - 3 = 0.5.
		double[] increments = a.incrementalDepthsFromCumulativeDurationDepthCurve(cumulative, 3, 6 * Hmr52StormAnalyzer.Hour2ms);
		assertArrayEquals(new double[] { 2, 1, 0.5 }, increments, 1e-12);

		// The shipped tables give every isohyet within the storm area the whole depth (100 %) and
		// those outside none; halfway between the 100 and 175 sq mi columns isohyet E gets half.
		TreeMap<Isohyet, double[]> byIsohyet = a.distributeIsohyetDepths(increments, 100, 0.5);
		// The third argument scales every increment: 2, 1, 0.5 times 0.5 give 1, 0.5, 0.25 for
		// isohyet D.
		assertArrayEquals(new double[] { 1, 0.5, 0.25 }, byIsohyet.get(Isohyet.D), 1e-12);
		assertArrayEquals(new double[] { 0, 0, 0 }, byIsohyet.get(Isohyet.E), 1e-12);
		// (137.5 - 100) / (175 - 100) = 0.5, so E's 0 % and 100 % columns interpolate to 50 % of
		// the increments.
		assertArrayEquals(new double[] { 1, 0.5, 0.25 }, a.distributeIsohyetDepths(increments, 137.5, 1).get(Isohyet.E), 1e-12);
	}

	@TempDir
	File dir;

	/**
	 * The depth-area-duration, orientation and 1:6-hour tables shipped as TINs (placeholders: depth
	 * 10 in * sqrt(hours / 6) * (10 / area)^0.1, orientation 0, ratio 1/6 everywhere east of
	 * 105 W), unpacked into the temporary folder and sampled at a point.
	 */
	@Test
	void tablesSampledAtAPoint() throws Exception {
		String tmp = System.getProperty("java.io.tmpdir");
		// The tables are unpacked into java.io.tmpdir, so it points at the test folder until
		// finally restores it.
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			Hmr52StormAnalyzer a = analyzer();
			LatLonPoint point = new LatLonPoint(-90, 35);
			TreeMap<Long, TreeMap<Double, Double>> dad = a.computeRawDADCurvesForPoint(point);
			assertEquals(5, dad.size());
			// 6 hours at 10 sq mi: 10 * sqrt(6 / 6) * (10 / 10)^0.1 = 10.
			assertEquals(10, dad.get(6 * Hmr52StormAnalyzer.Hour2ms).get(10.0), 1e-6);
			// 24 hours at 1000 sq mi: 10 * sqrt(4) * (10 / 1000)^0.1 = 20 * 0.01^0.1, about 12.62.
			assertEquals(20 * Math.pow(0.01, 0.1), dad.get(24 * Hmr52StormAnalyzer.Hour2ms).get(1000.0), 1e-6);
			assertEquals(0, a.getOptimalStormAngleAzimuthForLocation(point), 0);
			// Compared with no tolerance: the ratio comes back as 0.1667, not 1/6.
			assertEquals(0.1667, a.computeOneToSixHourRatio(point), 0);
			// west of the tables
			assertThrows(Exception.class, () -> a.getOptimalStormAngleAzimuthForLocation(new LatLonPoint(-110, 35)));
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
	}

	@Test
	void orientationReduction() {
		Hmr52StormAnalyzer a = analyzer();
		// area factor 1 - 0.15 * (1650 - 300) / 2700 = 0.925; 52.5 degrees off is half way from 40 to 65
		assertEquals(0.9625, a.computeStormReduction(0, 52.5, 1650), 1e-12);
		// orientations are axes: 180 degrees round is the same storm
		assertEquals(0.9625, a.computeStormReduction(0, 232.5, 1650), 1e-12);
		// At 300 sq mi the area factor is 1 - 0.15 * 0 / 2700 = 1, so no angle reduces the storm;
		// at 1650 it is 0.925, and half way from 40 to 65 degrees gives 1 - 0.5 * 0.075 = 0.9625.
		assertEquals(1, a.computeStormReduction(0, 90, 300), 0);
		// Up to 40 degrees off the preferred orientation there is no reduction, whatever the area.
		assertEquals(1, a.computeStormReduction(0, 40, 3000), 0);
		// The area is capped at 3000 sq mi: an uncapped 5000 would give 1 - 0.15 * 4700 / 2700,
		// about 0.739, but the result is 0.85.
		assertEquals(0.85, a.computeStormReduction(0, 80, 5000), 1e-12);
	}

	/**
	 * Two 6-hour periods ordered {2, 1}, split into 2-hour steps, give six slots that use each
	 * rank 0 to 5 exactly once.
	 */
	@Test
	void twoHourStepsOfThePeakBlockAreEachRankedOnce() {
		// three steps per 6 hours: the block before the peak takes ranks 5, 4, 3; the peak block 1, 0, 2
		assertArrayEquals(new int[] { 5, 4, 3, 1, 0, 2 }, analyzer().computeOrdinalMapping(new int[] { 2, 1 }, 2 * 3600000L, false));
	}

	@Test
	void onlyEqualAreaMilesAreAccepted() {
		// A geographic conversion and an Albers one in kilometres are both refused.
		assertThrows(IllegalArgumentException.class,
				() -> new Hmr52StormAnalyzer(null, null, false, new GeographicConversion(), false, false));
		assertThrows(IllegalArgumentException.class, () -> new Hmr52StormAnalyzer(null, null, false,
				new AlbersConversion(-96, 23, 29.5, 45.5, UnitNames.KILOMETER_NAME), false, false));
	}
}
