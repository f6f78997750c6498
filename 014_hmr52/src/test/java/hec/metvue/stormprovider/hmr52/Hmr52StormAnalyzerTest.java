package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52.Isohyet;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.util.UnitNames;

import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * Storm depths spread over the isohyets by the nomograph tables shipped with the part, and the
 * rules for the storm orientation.
 */
class Hmr52StormAnalyzerTest {

	private static Hmr52StormAnalyzer analyzer() {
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
		double[] increments = a.incrementalDepthsFromCumulativeDurationDepthCurve(cumulative, 3, 6 * Hmr52StormAnalyzer.Hour2ms);
		assertArrayEquals(new double[] { 2, 1, 0.5 }, increments, 1e-12);

		// The shipped tables give every isohyet within the storm area the whole depth (100 %) and
		// those outside none; halfway between the 100 and 175 sq mi columns isohyet E gets half.
		TreeMap<Isohyet, double[]> byIsohyet = a.distributeIsohyetDepths(increments, 100, 0.5);
		assertArrayEquals(new double[] { 1, 0.5, 0.25 }, byIsohyet.get(Isohyet.D), 1e-12);
		assertArrayEquals(new double[] { 0, 0, 0 }, byIsohyet.get(Isohyet.E), 1e-12);
		assertArrayEquals(new double[] { 1, 0.5, 0.25 }, a.distributeIsohyetDepths(increments, 137.5, 1).get(Isohyet.E), 1e-12);
	}

	@Test
	void orientationReduction() {
		Hmr52StormAnalyzer a = analyzer();
		// area factor 1 - 0.15 * (1650 - 300) / 2700 = 0.925; 52.5 degrees off is half way from 40 to 65
		assertEquals(0.9625, a.computeStormReduction(0, 52.5, 1650), 1e-12);
		// orientations are axes: 180 degrees round is the same storm
		assertEquals(0.9625, a.computeStormReduction(0, 232.5, 1650), 1e-12);
		assertEquals(1, a.computeStormReduction(0, 90, 300), 0);
		assertEquals(1, a.computeStormReduction(0, 40, 3000), 0);
		assertEquals(0.85, a.computeStormReduction(0, 80, 5000), 1e-12);
	}

	@Test
	void onlyEqualAreaMilesAreAccepted() {
		assertThrows(IllegalArgumentException.class,
				() -> new Hmr52StormAnalyzer(null, null, false, new GeographicConversion(), false, false));
		assertThrows(IllegalArgumentException.class, () -> new Hmr52StormAnalyzer(null, null, false,
				new AlbersConversion(-96, 23, 29.5, 45.5, UnitNames.KILOMETER_NAME), false, false));
	}
}
