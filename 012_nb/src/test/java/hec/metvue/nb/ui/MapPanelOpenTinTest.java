package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A map opened with TIN files selected in its settings (as after a program start) shows their TIN
 * without the files being selected again.
 */
public class MapPanelOpenTinTest
{
	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3 600 000.
	 */
	private static final long HOUR = 3600000L;

	@TempDir
	Path dir;

	/** A TIN file of three points, with the values times the factor, for the hour ending at end. */
	private File writeTin(String name, long end, double factor) throws Exception
	{
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(-98, 35, factor));
		points.add(new TINPoint(-97, 35, 2 * factor));
		points.add(new TINPoint(-98, 36, 3 * factor));
		BaseTinGrid tin = new BaseTinGrid(points);
		// The grid is triangulated before it is written.
		tin.triangulate(true, null, null);
		RainFileMetaData md = new RainFileMetaData();
		md.setImageBegTime(new Date(end - HOUR));
		md.setImageEndTime(new Date(end));
		md.setZUnits("IN");
		tin.setTINMetaData(md);
		tin.setGridZUnits("IN");
		File file = dir.resolve(name).toFile();
		// The write is given only the grid, so the target path goes into its metadata first.
		md.setStorageObject(file.getPath());
		TinFileIO.writeTINObject(tin);
		return file;
	}

	@Test
	public void aNewMapReadsTheTinsItsSettingsSelect() throws Exception
	{
		// Each test starts from its own workstation file in the temporary directory.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);
		map.getTinProviderManager().setActiveReadProvider("File");
		// h1 covers hours 1 to 2 with values 1, 2, 3. h2 covers hours 2 to 3 with values 10, 20,
		// 30.
		map.getTinProviderManager().setTinFileObjects(List.of(writeTin("h1.tin", 2 * HOUR, 1), writeTin("h2.tin", 3 * HOUR, 10)));

		// the map's manager reads the two hourly TINs in the background; the map shows their sum
		MapPanel panel = new MapPanel(map, "storm");
		// Waits at most 200 × 50 ms = 10 s for the background read before the grid is used.
		for (int i = 0; i < 200 && panel.getTinGrid() == null; i++)
			Thread.sleep(50);
		List<Double> z = new ArrayList<Double>();
		for (ITINPoint p : panel.getTinGrid().getTinPoints())
			z.add(p.getZ());
		// Point by point: 1 + 10, 2 + 20, 3 + 30, in the order the points were written.
		assertEquals(List.of(11.0, 22.0, 33.0), z);

		// a map opened later shows the grid the manager holds
		assertSame(panel.getTinGrid(), new MapPanel(map, "storm").getTinGrid());
	}
}
