/*
 * Runs Gage2Tin on a control file and a DSS file of three one-hour gage series, then checks the
 * value interpolated at the centroid of the three gages, the TIN file written for the hour, a
 * lapse adjustment and the error on an unknown keyword. Setup must call prep,
 * processGageInterpControlFile and run in that order; run and dss write fresh files into the temp
 * folder for every test.
 */
package hec.metvue.base.tin.spatialUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDss;
import hec.io.TimeSeriesContainer;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.util.DateRange;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Gage2TinTest
{
	/** 1 January 2020 01:00 UTC in minutes since 1970. */
	private static final int HOUR_END = 26297340;

	@TempDir
	Path dir;

	/**
	 * Writes gages G0, G1 and G2 with one incremental value each, 1, 2 and 3 inches, in the hour
	 * ending at HOUR_END.
	 */
	private String dss() throws Exception
	{
		String file = dir.resolve("gages.dss").toString();
		HecDss dss = HecDss.open(file, false);
		double[] values = {1.0, 2.0, 3.0};
		for (int g = 0; g < 3; g++)
		{
			TimeSeriesContainer ts = new TimeSeriesContainer();
			ts.fullName = "/BASIN/G" + g + "/PRECIP-INC//1HOUR/OBS/";
			ts.times = new int[] {HOUR_END};
			ts.values = new double[] {values[g]};
			ts.interval = 60;
			ts.units = "IN";
			dss.put(ts);
		}
		dss.done();
		return file;
	}

	/**
	 * extraLines go before the output and gage lines. Each GAGE line gives a name, latitude,
	 * longitude, elevation and DSS path, and G2's latitude is written in degrees:minutes:seconds.
	 * The braces in the output name are filled with the interval's time, as the file checked in
	 * the first test shows.
	 */
	private Gage2Tin run(String extraLines) throws Exception
	{
		String dssFile = dss();
		File control = dir.resolve("gages.ctl").toFile();
		Files.writeString(control.toPath(), "LABEL test storm\nTIMESTEP 60\nTIMEZONE UTC\n" + extraLines
				+ "OUTPUT FILE " + dir.resolve("out{yyyyMMddHHmm}.tin") + "\n"
				+ "GAGE G0 30 -100 1000 /BASIN/G0/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G1 30 -96 1000 /BASIN/G1/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G2 34:00:00 -98 1000 /BASIN/G2/PRECIP-INC//1HOUR/OBS/\n");
		Gage2Tin g2t = new Gage2Tin();
		Date end = new Date(HOUR_END * 60000L);
		// The window is the single hour ending at HOUR_END, so exactly one result is expected.
		g2t.prep(control.getPath(), new DateRange(new Date(end.getTime() - 3600000L), end), Gage2Tin.RecomputeOptimizingType.RecomputeAll,
				dssFile, null, null, false, null, false, null);
		g2t.processGageInterpControlFile();
		g2t.run();
		return g2t;
	}

	/**
	 * The centroid of the gages at (-100, 30), (-96, 30) and (-98, 34) is (-98, 31 1/3). The value
	 * is interpolated inside the triangle that encloses it.
	 */
	private static double valueAtCentroid(ITINGrid tin)
	{
		LatLonPoint c = new LatLonPoint(-98, 31 + 1.0 / 3);
		return ((BaseTinGrid) tin).interpolate(tin.getEnclosingTriangleIndex(c, 0), c.getLon(), c.getLat());
	}

	@Test
	void threeGagesGiveTheirMeanAtTheCentroid() throws Exception
	{
		Gage2Tin g2t = run("");
		assertFalse(g2t.isErrorsEncountered(), g2t.getErrors().toString());
		assertEquals(1, g2t.getResults().size());
		// Each gage weighs a third at the centroid: (1 + 2 + 3) / 3 = 2.
		assertEquals(2.0, valueAtCentroid(g2t.getResults().get(0)), 1e-9);
		File out = dir.resolve("out202001010100.tin").toFile();
		assertTrue(out.isFile());
		// The TIN holds one point for each gage.
		assertEquals(3, TinFileIO.readTINObject(null, true, true, out.getPath(), null, null, null).getTinPoints().size());
	}

	@Test
	void constantLapseBringsValuesToTheBaseElevation() throws Exception
	{
		// 0.5 in per 1000 m, gages at 1000 m, base at sea level: every value drops by 0.5
		Gage2Tin g2t = run("ADJUST lapse\nLAPSE constant 0.5\nBASEELEV 0\n");
		// The mean of 2 drops by 0.5 * 1000 / 1000 = 0.5, which gives 1.5.
		assertEquals(1.5, valueAtCentroid(g2t.getResults().get(0)), 1e-9);
	}

	@Test
	void unknownKeywordIsAnError() throws Exception
	{
		// An unrecognised keyword sets the error flag and stops any result from being produced.
		Gage2Tin g2t = run("COLOUR blue\n");
		assertTrue(g2t.isErrorsEncountered());
		assertTrue(g2t.getResults().isEmpty());
	}
}
