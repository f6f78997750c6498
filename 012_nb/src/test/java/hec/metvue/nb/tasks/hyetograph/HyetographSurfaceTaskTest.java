/*
 * Builds a map panel whose only TIN has three points with depths 4, 8 and 12 over hours 0 to 2
 * from the epoch. It then sets the tool to a two-ordinal pattern of 25 and 75 and runs
 * HyetographSurfaceTask on this thread. The writer is put into the task's private _writeObject
 * field by reflection, so the output goes to a file pattern in the temporary folder. Each hourly
 * TIN written is read back, its depths are sorted, and they are compared with the pattern's shares
 * of the source depths.
 */
package hec.metvue.nb.tasks.hyetograph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.gui.prefs.pattern.PatternDefinition;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileTinProvider;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileWriteSettings;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings.TemporalAdjustmentType;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The hyetograph surface tool spreads a two-hour TIN over its hours by a pattern: a quarter of
 * each point's depth in the first hour, three quarters in the second.
 */
public class HyetographSurfaceTaskTest
{
	private static final long HOUR = 3600000L;

	@TempDir
	Path dir;

	@Test
	void patternSplitsTheTinIntoHourlySurfaces() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		// The ordinals 25 and 75 sum to 100, so each one is the percent of a point's depth that
		// falls in its hour.
		WorkstationManager.getWorkstationManager().getPatternManager().addPattern(new PatternDefinition("front", List.of(25.0, 75.0)));
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		MapPanel mapPanel = new MapPanel(map, "s");
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(-98, 30, 4));
		points.add(new TINPoint(-97, 30, 8));
		points.add(new TINPoint(-97.5, 31, 12));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		RainFileMetaData metaData = new RainFileMetaData();
		// The times are epoch offsets, so the TIN covers 00:00 to 02:00 and splits into two
		// one-hour steps.
		metaData.setImageBegTime(new Date(0));
		metaData.setImageEndTime(new Date(2 * HOUR));
		metaData.setZUnits("IN");
		grid.setTINMetaData(metaData);
		mapPanel.setTinGrid(List.<Object>of(grid), true);

		// the choices of the tool's options dialog
		IHyetographSurfaceToolSettings settings = map.getHyetographSurfaceToolSettings();
		settings.setTemporalAdjustmentType(TemporalAdjustmentType.UsePatterns);
		settings.setPatternName("front");
		// Two ordinals, one for each hour of the two-hour window set below.
		settings.setPatternOrdinalCount_volatile(2);
		settings.setProcessAsAggrgegateTIN(true);
		// Smoothing is off so the expected depths are the plain pattern shares.
		settings.setSmoothPattern(false);
		settings.setUseLogFile(false);
		settings.setImageStartTimeOverride_volatile(new Date(0));
		settings.setImageEndTimeOverride_volatile(new Date(2 * HOUR));
		GenericFileWriteSettings write = (GenericFileWriteSettings) new GenericFileTinProvider().getTinProviderWriteSettings(map.getNode());
		// Each file is named by its image end time as HHmm, so the hours ending at 01:00 and 02:00
		// give surface_0100.tin and surface_0200.tin.
		write.setDiscreteTINFilePattern(dir.resolve("surface_%e:HHmm%.tin").toString());
		HyetographSurfaceTask task = new HyetographSurfaceTask(mapPanel, false, mapPanel.getCoordinateConverter());
		Field writeObject = HyetographSurfaceTask.class.getDeclaredField("_writeObject");
		writeObject.setAccessible(true);
		// The field is set by name, so renaming _writeObject makes getDeclaredField throw
		// NoSuchFieldException.
		writeObject.set(task, new TinWriteObject(new GenericFileTinProvider(), write, null, null));

		task.run();
		assertEquals(Boolean.TRUE, task.getTaskSucceeded());
		// First hour: 25 percent of 4, 8 and 12 gives 1, 2 and 3.
		assertArrayEquals(new double[] { 1, 2, 3 }, depths("surface_0100.tin"), 1e-9);
		// Second hour: 75 percent gives 3, 6 and 9; added to the first hour, these give back 4, 8
		// and 12.
		assertArrayEquals(new double[] { 3, 6, 9 }, depths("surface_0200.tin"), 1e-9);
	}

	private double[] depths(String name) throws Exception
	{
		// The depths are sorted so the comparison does not depend on the order in which the reader
		// returns the points.
		return TinFileIO.readTINObject(null, true, true, dir.resolve(name).toString(), null, null, null).getTinPoints().stream()
			.mapToDouble(p -> p.getZ()).sorted().toArray();
	}
}
