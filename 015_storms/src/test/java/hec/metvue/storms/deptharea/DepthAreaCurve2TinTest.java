/*
 * Tests DepthAreaCurve2Tin in three ways: building a TIN straight from a depth-area curve, getting
 * null for curves it cannot interpolate, and running its command line to write a rain file. The
 * first test tags each TIN point with its output area and checks the z of each isoline. The
 * command-line tests read back the written file's header and check the point count, title and
 * times.
 */
package hec.metvue.storms.deptharea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.XYPoint;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Depth-area curve (areas 10, 100, 1000 sq mi at index 1.0, 0.9, 0.8, point value 10) turned into
 * ellipses. Band averages are 10, 800/90 and 7100/900 (volume differences over band areas); the
 * isolines are 900/100 = 9, 7900/990 and 2 * 7100/900 - 7900/990.
 */
class DepthAreaCurve2TinTest {

	private static final double[] AREAS = { 10, 100, 1000 };
	private static final double[] INDEX = { 1.0, 0.9, 0.8 };

	@TempDir
	File dir;

	@Test
	void isolinesCarryTheCurveVolumes() throws Exception {
		// The output areas equal the curve areas, so there is one isoline per curve area.
		ITINGrid grid = DepthAreaCurve2Tin.getInstance().generateTinFromDepthAreaCurve(AREAS, INDEX, AREAS, false, false,
				10, new XYPoint(-95, 36), 0, 1.0, 8, 0);
		// Points on one isoline share a tag and a z, so later points overwrite earlier ones with
		// the same value, leaving one z per area.
		Map<String, Double> zByArea = new TreeMap<>();
		for (ITINPoint p : grid.getTinPoints()) {
			zByArea.put(p.getTag().toString(), p.getZ());
		}
		// 24 is three output areas times the 8 passed in, the same count the command line gets
		// from "-c 8".
		assertEquals(24, grid.getTinPoints().size());
		assertEquals(9.0, zByArea.get("10.0"), 1e-9);
		// The band average from 10 to 1000 is (8000 - 100) / 990 = 7.98, where 8000 = 10 * 0.8 *
		// 1000 and 100 = 10 * 1.0 * 10.
		assertEquals(7900.0 / 990, zByArea.get("100.0"), 1e-9);
		// The outer isoline is taken so that its band average is the mean of its two isolines: 2 *
		// 7.889 - 7.980 = 7.798.
		assertEquals(2 * 7100.0 / 900 - 7900.0 / 990, zByArea.get("1000.0"), 1e-9);
	}

	@Test
	void curvesThatCannotBeInterpolatedGiveNoTin() throws Exception {
		DepthAreaCurve2Tin tool = DepthAreaCurve2Tin.getInstance();
		XYPoint c = new XYPoint(-95, 36);
		// log interpolation of a zero area
		assertNull(tool.generateTinFromDepthAreaCurve(new double[] { 0, 100 }, new double[] { 1, 0.9 }, new double[] { 10, 100 },
				true, false, 10, c, 0, 1.0, 8, 0));
		// an output area beyond the curve
		assertNull(tool.generateTinFromDepthAreaCurve(AREAS, INDEX, new double[] { 10, 5000 }, false, false, 10, c, 0, 1.0, 8, 0));
	}

	@Test
	void commandLineWritesRainFile() throws Exception {
		File rf = new File(dir, "curve.rf");
		DepthAreaCurve2Tin.main(new String[] { "-m", "10", "-a", "10, 100, 1000", "-p", "1.0, 0.9, 0.8", "-b", "01JAN2020,000000",
				"-d", "1.00:00:00", "-r", "1.0", "-c", "8", "-x", "-95,36", "-t", "example", "-o", rf.getPath(), "-l",
				new File(dir, "curve.log").getPath() });

		ITINMetaData header = TinFileIO.readTINHeader(null, rf.getPath(), (Class) null, false, null, null);
		assertEquals(24, header.getNumpnt());
		assertEquals("example", header.getTitle());
		// clear() zeroes every field, so the expected time is midnight of the date, matching
		// "000000", in the default time zone.
		Calendar begin = Calendar.getInstance();
		begin.clear();
		begin.set(2020, Calendar.JANUARY, 1);
		assertEquals(begin.getTimeInMillis(), header.getImageBegTime().getTime());
		// The "-d" duration "1.00:00:00" is one day, 86,400,000 ms after the start.
		assertEquals(begin.getTimeInMillis() + 86_400_000L, header.getImageEndTime().getTime());
	}

	@Test
	void twoDigitYearOnTheCommandLineIsThisCentury() throws Exception {
		File rf = new File(dir, "short.rf");
		// Here "-e" gives the end time directly instead of a "-d" duration.
		DepthAreaCurve2Tin.main(new String[] { "-m", "10", "-a", "10, 100, 1000", "-p", "1.0, 0.9, 0.8", "-b", "01JAN20,000000",
				"-e", "02JAN20,000000", "-r", "1.0", "-c", "8", "-x", "-95,36", "-o", rf.getPath(), "-l",
				new File(dir, "short.log").getPath() });

		Calendar begin = Calendar.getInstance();
		begin.clear();
		// "01JAN20" must come back as 2020.
		begin.set(2020, Calendar.JANUARY, 1);
		assertEquals(begin.getTimeInMillis(), TinFileIO.readTINHeader(null, rf.getPath(), (Class) null, false, null, null).getImageBegTime().getTime());
	}
}
