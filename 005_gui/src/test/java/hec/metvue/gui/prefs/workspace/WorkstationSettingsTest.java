/*
 * Checks how workstation settings survive a round trip through an XML preferences file, and how
 * they are inherited from the workstation down through sessions to map panels. Each test opens the
 * manager on its own temp file, builds sessions and panels, and changes settings. Most of them
 * then save, clear the preferences cache and open the file again, so that the values checked are
 * the ones read back from disk. The projection test also rebuilds each converter in the projection
 * dialog's panel. The TIN test checks that each panel's provider manager keeps its own state and
 * sends its own events.
 */
package hec.metvue.gui.prefs.workspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.gui.dialogs.coordsystems.MapProjectionSelectionPanel;
import hec.metvue.gui.prefs.FileBasedPreferencesFactory;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.Datum;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.LfmGridConversion;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The workstation, its sessions and their map panels kept in an XML preferences file.
 */
public class WorkstationSettingsTest
{
	/**
	 * A fresh directory per test, so no test reads another's file.
	 */
	@TempDir
	Path dir;

	/**
	 * Resets the manager that the static getWorkstationManager returns onto the given file, so the
	 * returned manager reads that file. Any manager opened earlier is replaced.
	 */
	private IWorkstationManager open(File file) throws Exception
	{
		WorkstationManager.resetWorkStationManager(file);
		return WorkstationManager.getWorkstationManager();
	}

	/** Adds a session holding one map panel to the manager and returns the panel. */
	private static IMapPanelSettings addPanel(IWorkstationManager manager, String sessionName, String panelName, List<StatusMessage> messages) throws Exception
	{
		// The session is added to the manager before its panel is made. The panel is then made for
		// that session and added to it.
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(manager, sessionName, messages);
		manager.addWorkSession(session);
		IMapPanelSettings panel = WorkspaceSessionFactory.createMapPanel(session, panelName, messages);
		session.addMapPanel(panel);
		return panel;
	}

	@Test
	public void settingsTreeSavedAndReloadedIsEqual() throws Exception
	{
		File file = dir.resolve("workstation.xml").toFile();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkstationManager manager = open(file);
		IMapPanelSettings panel = addPanel(manager, "storm", "basin", messages);
		IWorkSession session = manager.getWorkSessions().get(0);
		// Only the session's colour is set. The panel keeps inheriting it, and the reload checks
		// both.
		session.setMapWindowBackgroundColor(new Color(10, 20, 30), false);
		// The time zone is set on the panel only, so the session still inherits its own.
		panel.setTimeZoneForDisplay(TimeZone.getTimeZone("America/Denver"), false);
		panel.setMapFilesLocation("maps", false);
		manager.saveSettings();
		// The cache is cleared after saving so that the reopen below reads the file again.
		FileBasedPreferencesFactory.clearPreferencesCache();

		IWorkstationManager reloaded = open(file);
		assertEquals(1, reloaded.getWorkSessions().size());
		IWorkSession session2 = reloaded.getWorkSessions().get(0);
		assertEquals("storm", session2.getName());
		assertEquals(new Color(10, 20, 30), session2.getMapWindowBackgroundColor());
		assertFalse(session2.isMapWindowBackgroundColorInherited());
		assertTrue(session2.isTimeZoneForDisplayInherited());
		assertEquals(1, session2.getMapPanels().size());
		IMapPanelSettings panel2 = session2.getMapPanels().get(0);
		assertEquals("basin", panel2.getName());
		assertEquals("America/Denver", panel2.getTimeZoneForDisplay().getID());
		assertEquals("maps", panel2.getMapFilesLocation());
		assertTrue(panel2.isMapWindowBackgroundColorInherited());
		assertEquals(new Color(10, 20, 30), panel2.getMapWindowBackgroundColor());
	}

	/**
	 * A geographic projection of the workstation, an HRAP/LFM one of a custom grid size (2.5) of a
	 * session and an Albers one of a map panel come back after saving and reloading with their type
	 * and parameters, and the projection dialog's panel shows each in its own card and builds it
	 * back unchanged.
	 */
	@Test
	public void mapProjectionsSavedAndReloadedShowInTheDialog() throws Exception
	{
		File file = dir.resolve("projection.xml").toFile();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkstationManager manager = open(file);
		IMapPanelSettings panel = addPanel(manager, "s", "p", messages);
		IWorkSession session = manager.getWorkSessions().get(0);
		ICoordinateConversion geographic = new GeographicConversion(Datum.getType("WGS84"));
		ICoordinateConversion albers = new AlbersConversion(-96, 23, 29.5, 45.5, 1000, 2000, "m");
		ICoordinateConversion lfm = new LfmGridConversion(0.4);
		// Each of the three levels gets a different kind of projection, so a value read back from
		// the wrong level would not match.
		manager.setMapProjectionCoordinateConverter(geographic, false);
		session.setMapProjectionCoordinateConverter(lfm, false);
		panel.setMapProjectionCoordinateConverter(albers, false);
		manager.saveSettings();
		FileBasedPreferencesFactory.clearPreferencesCache();

		IWorkstationManager reloaded = open(file);
		// The order is workstation, panel, session. This differs from the order in which they were
		// set, so saved[i] pairs with the level that held it.
		ICoordinateConversion[] saved = {geographic, albers, lfm};
		ICoordinateConversion[] read = {reloaded.getMapProjectionCoordinateConverter(),
				reloaded.getWorkSessions().get(0).getMapPanels().get(0).getMapProjectionCoordinateConverter(),
				reloaded.getWorkSessions().get(0).getMapProjectionCoordinateConverter()};
		for (int i = 0; i < saved.length; i++)
		{
			assertEquals(saved[i], read[i]);
			// The dialog panel is built from the converter read back. It must show that
			// converter's projection type and rebuild an equal converter.
			MapProjectionSelectionPanel dialogPanel = new MapProjectionSelectionPanel(read[i], false);
			assertEquals(saved[i].getProjectionType(), dialogPanel.getProjection());
			assertEquals(saved[i], dialogPanel.getCoordinateConverter(messages));
		}
		// Building the three converters in the dialog added no status messages.
		assertTrue(messages.isEmpty());
	}

	/**
	 * Time-series options with no B part column chosen are saved with the rest of the workstation
	 * and read back choosing none.
	 */
	@Test
	public void settingsWithoutABPartAreSaved() throws Exception
	{
		File file = dir.resolve("nobpart.xml").toFile();
		IWorkstationManager manager = open(file);
		// A null B part column is saved and comes back as the empty string.
		manager.getTimeSeriesSaveOptions().setBPartTimeSeriesColumnName(null);
		manager.getTimeSeriesSaveOptions().setFPartTimeSeriesOverride("FCST");
		manager.addWorkSession(WorkspaceSessionFactory.createWorkSession(manager, "storm", new ArrayList<StatusMessage>()));
		manager.saveSettings();
		FileBasedPreferencesFactory.clearPreferencesCache();

		IWorkstationManager reloaded = open(file);
		assertEquals("", reloaded.getTimeSeriesSaveOptions().getBPartTimeSeriesColumnName());
		assertEquals("FCST", reloaded.getTimeSeriesSaveOptions().getFPartTimeSeriesOverride());
		assertEquals("storm", reloaded.getWorkSessions().get(0).getName());
	}

	/**
	 * Two map panels of one session each keep their own TIN choices, also after saving and
	 * reloading, and hear of their own new grids.
	 */
	@Test
	public void mapPanelsKeepTheirOwnTinChoices() throws Exception
	{
		File file = dir.resolve("tins.xml").toFile();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkstationManager manager = open(file);
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(manager, "s", messages);
		manager.addWorkSession(session);
		IMapPanelSettings rain = WorkspaceSessionFactory.createMapPanel(session, "rain", messages);
		IMapPanelSettings radar = WorkspaceSessionFactory.createMapPanel(session, "radar", messages);
		session.addMapPanel(rain);
		session.addMapPanel(radar);
		// a new grid of a panel's manager reaches the listeners of that panel
		List<String> events = new ArrayList<String>();
		// The listener is kept in a local variable so it stays reachable while it is registered
		// only weakly.
		java.beans.PropertyChangeListener listener = e -> events.add(e.getPropertyName());
		rain.addWeakPropertyChangeListener(listener);
		// Setting a grid, even a null one, on the rain panel's manager fires tingridchanged to
		// that panel's listeners.
		rain.getTinProviderManager().setTinGrid(null);
		assertTrue(events.contains("tingridchanged"));
		// Each panel gets a different selection name. A value shared between the two panels would
		// make one of the checks fail.
		rain.getTinProviderManager().setLastValidWriteProviderSelectionName("File : TIN");
		radar.getTinProviderManager().setLastValidWriteProviderSelectionName("DSS : SHG");
		manager.saveSettings();
		FileBasedPreferencesFactory.clearPreferencesCache();

		for (IMapPanelSettings panel : open(file).getWorkSessions().get(0).getMapPanels())
		{
			// The order of the reloaded panels is not assumed. The expected name is chosen from
			// each panel's own name.
			assertEquals(panel.getName().equals("rain") ? "File : TIN" : "DSS : SHG",
					panel.getTinProviderManager().getLastValidWriteProviderSelectionName());
		}
	}

	/**
	 * A level without its own value shows its parent's; a forced change at the top makes every
	 * level inherit again.
	 */
	@Test
	public void inheritanceFromTheParent() throws Exception
	{
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkstationManager manager = open(dir.resolve("inherit.xml").toFile());
		IMapPanelSettings panel = addPanel(manager, "s", "p", messages);
		IWorkSession session = manager.getWorkSessions().get(0);

		// The panel inherits from the session, which inherits from the workstation, so RED shows
		// at the panel.
		manager.setMapWindowBackgroundColor(Color.RED, false);
		assertEquals(Color.RED, panel.getMapWindowBackgroundColor());

		// The session's own BLUE now hides the workstation's RED from the panel, while the
		// workstation keeps RED.
		session.setMapWindowBackgroundColor(Color.BLUE, false);
		assertEquals(Color.BLUE, panel.getMapWindowBackgroundColor());
		assertEquals(Color.RED, manager.getMapWindowBackgroundColor());

		// An unforced change at the top does not reach the session, which holds its own value. The
		// panel therefore stays BLUE.
		manager.setMapWindowBackgroundColor(Color.GREEN, false);
		assertEquals(Color.BLUE, panel.getMapWindowBackgroundColor());

		// A forced change makes the session inherit again, and the panel now shows GREEN.
		manager.setMapWindowBackgroundColor(Color.GREEN, true);
		assertTrue(session.isMapWindowBackgroundColorInherited());
		assertEquals(Color.GREEN, panel.getMapWindowBackgroundColor());

		panel.setMapWindowBackgroundColor(Color.BLACK, false);
		// Setting null on the panel drops its own BLACK, so it inherits GREEN again.
		panel.setMapWindowBackgroundColor(null, false);
		assertTrue(panel.isMapWindowBackgroundColorInherited());
		assertEquals(Color.GREEN, panel.getMapWindowBackgroundColor());
	}

	/**
	 * Hyetograph tool settings holding an image extents name that no longer exists are reset when
	 * read; an edit made after that is saved.
	 */
	@Test
	public void hyetographToolSettingsResetOnReadingAreSavedAgain() throws Exception
	{
		File file = dir.resolve("hyetograph.xml").toFile();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkstationManager manager = open(file);
		IMapPanelSettings panel = addPanel(manager, "storm", "basin", messages);
		// A change is made to the hyetograph settings so that they are written to the panel's node
		// when saved.
		panel.getHyetographSurfaceToolSettings().setHyetographOrdinateMaxMissingRatio(0.5);
		manager.saveSettings();
		// A name of image extents that does not exist is put straight into the stored node, and
		// the file is saved with it.
		panel.getNode().node("hyetographsurfacetool").put("imageextents", "Retired");
		manager.saveSettings();
		FileBasedPreferencesFactory.clearPreferencesCache();

		IMapPanelSettings reread = open(file).getWorkSessions().get(0).getMapPanels().get(0);
		// The edit is made on the settings read back, which were reset when read because of that
		// unknown name.
		reread.getHyetographSurfaceToolSettings().setProcessAsAggrgegateTIN(true);
		// Saving goes through the manager that open made for this file.
		WorkstationManager.getWorkstationManager().saveSettings();
		FileBasedPreferencesFactory.clearPreferencesCache();

		assertTrue(open(file).getWorkSessions().get(0).getMapPanels().get(0).getHyetographSurfaceToolSettings().isProcessAsAggregateTIN());
	}
}
