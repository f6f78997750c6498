package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import hec.heclib.dss.HecDss;
import hec.io.TimeSeriesContainer;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.spatialUtil.Gage2Tin;
import hec.metvue.base.tin.spatialUtil.Gage2Tin.RecomputeOptimizingType;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IGage2TinOptions;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.DateRange;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Gages to TIN, with the choices the action's dialog saves in the workstation options: one TIN
 * file per time step, each gage's value the step's total of its series.
 */
public class Gage2TinActionTest
{
	/** 1 January 2020 00:00 UTC in minutes since 1970. */
	private static final int MIDNIGHT = 26297280;

	@TempDir
	Path dir;

	@Test
	void gageSeriesBecomeOneTinPerStep() throws Exception
	{
		String dssFile = dir.resolve("gages.dss").toString();
		HecDss dss = HecDss.open(dssFile, false);
		// One row for each gage, holding its values for the two hours.
		double[][] values = { { 1, 2 }, { 3, 4 }, { 5, 6 } };
		for (int g = 0; g < 3; g++)
		{
			TimeSeriesContainer ts = new TimeSeriesContainer();
			ts.fullName = "/BASIN/G" + g + "/PRECIP-INC//1HOUR/OBS/";
			// Times are in minutes: the ends of the first and second hours, 01:00 and 02:00.
			ts.times = new int[] { MIDNIGHT + 60, MIDNIGHT + 120 };
			ts.values = values[g];
			ts.interval = 60;
			ts.units = "IN";
			dss.put(ts);
		}
		dss.done();
		Path control = dir.resolve("storm.ctl");
		// One 120-minute step over the two hours. {HHmm} names the step ending at 02:00
		// storm0200.tin.
		Files.writeString(control, "TIMESTEP 120\nTIMEZONE UTC\nOUTPUT FILE " + dir.resolve("storm{HHmm}.tin") + "\n"
			+ "GAGE G0 30 -100 0 /BASIN/G0/PRECIP-INC//1HOUR/OBS/\n"
			+ "GAGE G1 30 -96 0 /BASIN/G1/PRECIP-INC//1HOUR/OBS/\n"
			+ "GAGE G2 34 -98 0 /BASIN/G2/PRECIP-INC//1HOUR/OBS/\n");

		// the dialog's OK stores its choices in the options, which the action hands to the run
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		IGage2TinOptions options = WorkstationManager.getWorkstationManager().getGage2TinOptions();
		options.setControlFile(control.toString());
		options.setDssIn(dssFile);
		options.setDssOut(null);
		// 26297280 * 60000 is about 1.58e12, beyond int range, so the long multiplier is needed.
		options.setBegTimeMs(MIDNIGHT * 60000L);
		options.setEndTimeMs((MIDNIGHT + 120) * 60000L);
		// The three gages are the triangle's corners, so no extrapolation is needed.
		options.setExtrapolateOutsideConvexHull(false);
		Gage2Tin g2t = new Gage2Tin();
		g2t.prep(options.getControlFile(), new DateRange(new Date(options.getBegTimeMs()), new Date(options.getEndTimeMs())),
			RecomputeOptimizingType.RecomputeAll, options.getDssIn(), options.getDssOut(), null,
			options.isExtrapolateOutsideConvexHull(), options.getGridTypeOverride(), false, null);
		g2t.run();
		// The errors become the failure message.
		assertFalse(g2t.isErrorsEncountered(), g2t.getErrors().toString());

		// one two-hour step: 1 + 2, 3 + 4 and 5 + 6 at the three gages
		ITINGrid tin = TinFileIO.readTINObject(null, true, true, dir.resolve("storm0200.tin").toString(), null, null, null);
		// Sorted, so the order of the points does not matter.
		double[] z = tin.getTinPoints().stream().mapToDouble(p -> p.getZ()).sorted().toArray();
		assertArrayEquals(new double[] { 3, 7, 11 }, z, 1e-9);
	}
}
