/*
 * Tests the map toolbar's time-window buttons by building a map panel on a freshly reset
 * workstation, setting a 2-hour increment and a 6-hour window, then firing the static button
 * handlers with null events. After each group of clicks it checks the begin and end dates in epoch
 * milliseconds. Shift moves both ends, extend moves one end outward, and remove moves one end
 * inward. The test ends by checking the pin button on a locked toolbar.
 */
package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.util.StatusMessage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The map toolbar's buttons move, widen and narrow the map's dynamic time window by the increment.
 */
public class MapPanelToolbarTest
{
	/**
	 * Milliseconds in one hour (60 * 60 * 1000), so every window time below is a whole number of
	 * hours.
	 */
	private static final long HOUR = 3600000L;

	@TempDir
	Path dir;

	private static void assertWindow(MapPanelToolbar toolbar, long beg, long end)
	{
		assertEquals(beg, MapPanelToolbar.getBegDate(toolbar).getTime());
		assertEquals(end, MapPanelToolbar.getEndDate(toolbar).getTime());
	}

	@Test
	public void buttonsMoveTheTimeWindowByTheIncrement() throws Exception
	{
		// Points the shared workstation manager at a file in the temporary folder, so the session
		// and map panel start from fresh settings.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		MapPanelToolbar toolbar = new MapPanel(map, "s").getMapPanelToolbar();

		long t0 = 1000L * HOUR;
		toolbar.setIncrement(2 * HOUR);
		assertEquals(2 * HOUR, toolbar.getIncrement());
		// Starting window is t0 to t0 + 6 h.
		toolbar.shiftTinDisplayTime(t0, t0 + 6 * HOUR);

		// Shift earlier moves both ends back by the 2-hour increment: t0 - 2 h to t0 + 4 h.
		MapPanelToolbar.callShiftEarlier(toolbar, null);
		assertWindow(toolbar, t0 - 2 * HOUR, t0 + 4 * HOUR);
		// Shift later restores t0 to t0 + 6 h; extend earlier then moves only the begin back.
		MapPanelToolbar.callShiftLater(toolbar, null);
		MapPanelToolbar.callExtendEarlier(toolbar, null);
		assertWindow(toolbar, t0 - 2 * HOUR, t0 + 6 * HOUR);
		// Extend later gives t0 - 2 h to t0 + 8 h, remove later gives t0 - 2 h to t0 + 6 h, and
		// remove earlier brings it back to t0 to t0 + 6 h.
		MapPanelToolbar.callExtendLater(toolbar, null);
		MapPanelToolbar.callRemoveLater(toolbar, null);
		MapPanelToolbar.callRemoveEarlier(toolbar, null);
		assertWindow(toolbar, t0, t0 + 6 * HOUR);

		// narrowing never turns the window inside out: it closes on the other end
		for (int i = 0; i < 4; i++)
			MapPanelToolbar.callRemoveLater(toolbar, null);
		// Four 2-hour cuts from a 6-hour window would put the end at t0 - 2 h, but it stops at the
		// begin, t0.
		assertWindow(toolbar, t0, t0);

		toolbar.setToolbarLocked(true);
		MapPanelToolbar.callPinToggled(toolbar, null);
		assertTrue(toolbar.isToolbarLocked());
		assertEquals("Toolbar is locked. Press pin to unlock", findPin(toolbar).getToolTipText());
	}

	/**
	 * Returns the first JToggleButton among the toolbar's direct children, or null if there is
	 * none; it is taken to be the pin.
	 */
	private static javax.swing.JToggleButton findPin(MapPanelToolbar toolbar)
	{
		for (java.awt.Component c : toolbar.getComponents())
		{
			if (c instanceof javax.swing.JToggleButton)
				return (javax.swing.JToggleButton) c;
		}
		return null;
	}
}
