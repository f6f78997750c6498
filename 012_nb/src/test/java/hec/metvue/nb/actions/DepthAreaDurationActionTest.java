package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import hec.heclib.dss.HecDss;
import hec.io.PairedDataContainer;
import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.base.tin.spatialUtil.DepthAreaDurationTask;
import hec.metvue.base.tin.spatialUtil.DurationCurveResult;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.conversion.EqualAreaProjectionFactory;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.ComputationMethod;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.CurveCreationMethod;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.DepthAreaDurationOrder;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.DssDataObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Depth-area-duration over two hourly images of even depth, as the action hands them to its task:
 * the one-hour curve is that of the deeper image, the two-hour curve that of their sum; the curves
 * are stored in a DSS record.
 */
public class DepthAreaDurationActionTest
{
	/**
	 * Milliseconds in one hour.
	 */
	private static final long HOUR = 3600000L;

	@TempDir
	Path dir;

	/**
	 * Writes a one-degree square at an even depth, spanning the given hour from the epoch, to
	 * hour<n>.tin, and returns that path.
	 */
	private String image(int hour, double depth) throws Exception
	{
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(-98, 30, depth));
		points.add(new TINPoint(-97, 30, depth));
		points.add(new TINPoint(-97, 31, depth));
		points.add(new TINPoint(-98, 31, depth));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		RainFileMetaData metaData = new RainFileMetaData();
		metaData.setImageBegTime(new Date(hour * HOUR));
		metaData.setImageEndTime(new Date((hour + 1) * HOUR));
		metaData.setZUnits("IN");
		String file = dir.resolve("hour" + hour + ".tin").toString();
		metaData.setStorageObject(file);
		grid.setTINMetaData(metaData);
		TinFileIO.writeTINObject(grid);
		return file;
	}

	@Test
	void curvesOfOneAndTwoHours() throws Exception
	{
		// Depths of 1 in for hour 0 and 2 in for hour 1.
		Object[] images = { image(0, 1.0), image(1, 2.0) };
		BaseTinGrid first = (BaseTinGrid) TinFileIO.readTINObject(null, true, true, images[0], null, null, null);
		// An equal-area projection in km, so areas come out in square km.
		ICoordinateConversion equalArea = EqualAreaProjectionFactory.getOptimalEqualAreaProjectionForArea(first.getHullExtentLL(), "KM");
		// the whole area of the images, summed over their triangles as the action does for its area scale
		double area = 0;
		for (int t = 0; t < first.getTriangles().size(); t++)
		{
			// A threshold of -Double.MAX_VALUE lets every triangle count in full.
			area += first.getTriangleAreaExceedingZ(t, -Double.MAX_VALUE, equalArea);
		}

		// one degree square from 30 N on a sphere of 6378.137 km: R * R * (pi / 180) * (sin 31 - sin 30)
		assertEquals(10677.2, area, 0.5);

		// The depth thresholds 0.5, 1.5 and 2.5 in.
		DepthAreaDurationTask task = new DepthAreaDurationTask(null, images, null, List.of(0.5, 1.5, 2.5), null, false, false,
			ComputationMethod.PointValue, CurveCreationMethod.MaxVolume, equalArea, true, false, null, Level.INFO, false,
			TimeZone.getTimeZone("UTC"));
		// Runs on this thread, so the results are ready once it returns.
		task.run();
		List<DurationCurveResult> curves = task.getResultsFromAsyncRun();
		// If no curves came back, the tabulated errors become the failure message.
		assertNotNull(curves, task.tabulateErrors(5));
		assertEquals(2, curves.size());
		// one hour: 2 in over the whole area (the second image); no area above 2.5 in
		assertEquals(HOUR, curves.get(0).getDurationMs());
		// 1.5 in lies below the 2 in everywhere, so the whole area exceeds it.
		assertEquals(area, curves.get(0).getAreaForDepth(1.5), area * 1e-9);
		assertEquals(0.0, curves.get(0).getAreaForDepth(2.5), 1e-9);
		// two hours: 1 + 2 = 3 in everywhere, so the whole area lies above 2.5 in
		assertEquals(2 * HOUR, curves.get(1).getDurationMs());
		assertEquals(area, curves.get(1).getAreaForDepth(2.5), area * 1e-9);

		// stored in the options' DSS record as paired data: the areas over the depths, a curve a duration
		String dss = dir.resolve("dad.dss").toString();
		List<Double> depths = List.of(0.5, 1.5, 2.5);
		task.tabulateResults(task.getCurvesForScale(curves, depths), true, new DepthAreaDurationOrder[] {DepthAreaDurationOrder.Depth,
			DepthAreaDurationOrder.Area, DepthAreaDurationOrder.Duration }, new String[] {"IN", "SQ KM", "Hours" }, DURATIONCHOICES.Hours,
			true, true, new DssDataObject(dss, "/BASIN/STORM/DEPTH-AREA///DAD/", null), depths, "PRECIP", false);
		HecDss stored = HecDss.open(dss, true);
		PairedDataContainer pairs = (PairedDataContainer) stored.get("/BASIN/STORM/DEPTH-AREA///DAD/");
		stored.done();
		// the depths the curves reach; the two-hour curve has no area at 1.5 in
		assertArrayEquals(new double[] {1.5, 2.5 }, pairs.xOrdinates);
		assertArrayEquals(new double[] {area, 0 }, pairs.yOrdinates[0], area * 1e-9);
		// NaN matches NaN here, because JUnit compares the doubles' bits before applying the
		// delta.
		assertArrayEquals(new double[] {Double.NaN, area }, pairs.yOrdinates[1], area * 1e-9);
		assertEquals("IN", pairs.xunits);
		assertEquals("SQ KM", pairs.yunits);
		// One label for each duration, taken from the Hours choice.
		assertEquals(List.of("1.0 Hours", "2.0 Hours"), List.of(pairs.labels));
	}
}
