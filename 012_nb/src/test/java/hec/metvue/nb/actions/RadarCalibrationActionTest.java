/*
 * Builds a workstation session whose map windows show hand-made TINs in inches, then fills in the
 * session's radar calibration settings. Each test calls CalibrationPanel's validation, then its
 * update of the settings, then RadarCalibrationAction.calibrate. Results are read back from the
 * map panels, looked up by session and map name, and from the statistics text file. The second
 * test gives only one map a TIN and expects validation to report it and calibrate to throw.
 */
package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.tasks.radarcalib.CalibrationPanel;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IRadarCalibrationToolSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.UnitNames;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The radar calibration the Tools menu runs for a session: the radar map window's TIN is scaled by
 * the gage to radar ratios of the ground truth map window, and the difference TIN and the
 * statistics are written where the calibration panel says.
 */
public class RadarCalibrationActionTest
{
	@TempDir
	Path dir;

	/**
	 * Each row is longitude, latitude and depth. The unit is set on both the metadata and the
	 * grid, and the grid is triangulated so values can be interpolated between points.
	 */
	private static ITINGrid tin(double[][] lonLatZ) throws Exception
	{
		List<ITINPoint> pts = new ArrayList<ITINPoint>();
		for (double[] p : lonLatZ)
			pts.add(new TINPoint(p[0], p[1], p[2]));
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setZUnits(UnitNames.INCH_NAME);
		grid.setTINMetaData(md);
		grid.setGridZUnits(UnitNames.INCH_NAME);
		grid.triangulate(true, null, null);
		return grid;
	}

	/** A session whose map windows are open; those given a TIN show it. */
	private IWorkSession session(String[] names, ITINGrid[] grids) throws Exception
	{
		// Each call resets the shared manager to this test's file, so every test starts from a
		// session named "storm" with no other map windows.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm", messages);
		WorkstationManager.getWorkstationManager().addWorkSession(session);
		session.setActive(true);
		for (int i = 0; i < names.length; i++)
		{
			IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, names[i], messages);
			session.addMapPanel(map);
			// The panel is made active because validation counts active map panels, as the refusal
			// test's message shows.
			map.setActive(true);
			// The frame is built for session "storm", the name findPanel passes when it looks the
			// panel up again.
			MapPanel panel = new MapInternalFrame(map, "storm").getMapPanel();
			// Maps past the end of grids, such as "diff", start empty; calibration fills "diff".
			if (i < grids.length)
				panel.setTinGrid(Collections.<Object>singletonList(grids[i]), true);
		}
		return session;
	}

	@Test
	void radarIsCalibratedWithDifferencesAndStatistics() throws Exception
	{
		// gages of 3, 4 and 6 in; radar of 2 in everywhere, one point at the gage triangle's centroid
		ITINGrid gages = tin(new double[][] {{-100, 30, 3}, {-96, 30, 4}, {-98, 34, 6}});
		// The fifth point is the centroid of the gages: ((-100 - 96 - 98) / 3, (30 + 30 + 34) / 3)
		// = (-98, 31.333...).
		ITINGrid radar = tin(new double[][] {{-101, 29, 2}, {-95, 29, 2}, {-95, 35, 2}, {-101, 35, 2},
				{-98, 31.3333333333333333, 2}});
		IWorkSession session = session(new String[] {"rain", "radar", "diff"}, new ITINGrid[] {gages, radar});
		IRadarCalibrationToolSettings settings = session.getRadarCalibrationToolSettings();
		settings.setRainPanelName("rain");
		settings.setOriginalRadarPanelName("radar");
		settings.setRainRadDiffPanelName("diff");
		settings.setCreateDiffImage(true);
		settings.setCreateStatisticalData(true);
		settings.setWriteToTextfile(true);
		Path stats = dir.resolve("stats.txt");
		settings.setTextFilename(stats.toString());

		CalibrationPanel panel = new CalibrationPanel(session);
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		// On failure the collected messages give the reason in the assertion text.
		assertTrue(panel.validateCalibrationSettings(messages), messages.toString());
		panel.updateCalibrationToolSettings();
		RadarCalibrationAction.calibrate(session);

		// at the centroid the ratios 1.5, 2 and 3 weigh a third each: 2 * (1.5 + 2 + 3) / 3
		ITINGrid calibrated = findPanel(session, "radar").getTinGrid();
		// Index 4 is the centroid point, the fifth added; 2 * 6.5 / 3 is about 4.333 in.
		assertEquals(2 * 6.5 / 3, calibrated.getTinPoints().get(4).getZ(), 1e-6);
		// the difference TIN holds gage minus radar at each gage
		ITINGrid diff = findPanel(session, "diff").getTinGrid();
		// The three gages give 3 - 2 = 1, 4 - 2 = 2 and 6 - 2 = 4, in the order the gage points
		// were added.
		assertEquals(1.0, diff.getTinPoints().get(0).getZ(), 1e-9);
		assertEquals(2.0, diff.getTinPoints().get(1).getZ(), 1e-9);
		assertEquals(4.0, diff.getTinPoints().get(2).getZ(), 1e-9);
		// rain, radar, radar minus rain, and how far rain is above radar in percent
		String text = Files.readString(stats);
		// The gage of 3 in: 3, 2, 2 - 3 = -1, and (3 - 2) / 2 * 100 = 50. The %10.3f widths must
		// match the file exactly.
		assertTrue(text.contains(String.format("%10.3f %10.3f %10.3f %10.3f", 3.0, 2.0, -1.0, 50.0)), text);
		// The gage of 6 in: 2 - 6 = -4, and (6 - 2) / 2 * 100 = 200.
		assertTrue(text.contains(String.format("%10.3f %10.3f %10.3f %10.3f", 6.0, 2.0, -4.0, 200.0)), text);
	}

	@Test
	void refusedWithoutTwoMapsShowingTins() throws Exception
	{
		// Only "rain" gets a TIN; "radar" stays empty.
		IWorkSession session = session(new String[] {"rain", "radar"},
				new ITINGrid[] {tin(new double[][] {{-100, 30, 3}, {-96, 30, 4}, {-98, 34, 6}})});
		session.getRadarCalibrationToolSettings().setRainPanelName("rain");
		session.getRadarCalibrationToolSettings().setOriginalRadarPanelName("radar");
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		assertFalse(new CalibrationPanel(session).validateCalibrationSettings(messages));
		assertTrue(messages.get(0).getMessage().contains("at least 2 active map panels"), messages.get(0).getMessage());
		// Any exception type is accepted; only that calibrate refuses is checked.
		assertThrows(Exception.class, () -> RadarCalibrationAction.calibrate(session));
	}

	private static MapPanel findPanel(IWorkSession session, String name)
	{
		// The map panel is found by session name and map name, the same pair given to
		// MapInternalFrame.
		return hec.metvue.nb.helpers.SessionAndMapPanelHelpers.findAssociatedMapPanel("storm", name);
	}
}
