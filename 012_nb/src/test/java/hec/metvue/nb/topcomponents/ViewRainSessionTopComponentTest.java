package hec.metvue.nb.topcomponents;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.StudyToolbar;
import hec.metvue.nb.ui.StudyToolbarTest;
import hec.metvue.nb.ui.TinEditMouseHandler;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.StatusMessage;

import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tools of the Tools menu act on the map window of the session node: a session window that is
 * activated again keeps its selected map window there and hands it to the toolbars.
 */
public class ViewRainSessionTopComponentTest
{
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	@TempDir
	Path dir;

	@Test
	void activatedSessionWindowKeepsItsSelectedMap() throws Exception
	{
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// the window system is used on the event thread only
		SwingUtilities.invokeAndWait(() -> {
			ViewRainSessionTopComponent view = new ViewRainSessionTopComponent(session);
			MapInternalFrame frame = view.addNewMapWindow(map);
			// a frame is selected only on a screen; its activation is what the window is told
			view.setActiveMapInternalFrame(frame);
			// the toolbars hear the map window as the focused map again
			Object[] focused = new Object[1];
			// Only "mappanelgainedfocus" events are kept, and their old value is taken as the
			// frame. Other properties leave focused[0] as it was.
			PropertyChangeListener toolbar = e -> focused[0] = "mappanelgainedfocus".equals(e.getPropertyName()) ? e.getOldValue() : focused[0];
			// The listener is registered weakly. The local variable keeps it reachable until the
			// assertions have run.
			WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(toolbar);
			view.componentActivated();
			// The session node must hold the frame selected before the window was activated.
			assertSame(frame, view.getNode().getMapPanelFrame());
			assertSame(frame, focused[0]);
		});
	}

	/** A pressed edit mode of the study toolbar moves with the focus to the map of the tab clicked. */
	@Test
	void pressedEditModeFollowsTheSessionTab() throws Exception
	{
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		// The shared toolbar instance must hear the workstation manager to follow focus changes.
		StudyToolbar toolbar = StudyToolbar.getInstance();
		WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(toolbar);
		// Both maps get the same TIN, so only the focus differs between them.
		ITINGrid tin = StudyToolbarTest.tin();
		IWorkSession[] sessions = new IWorkSession[2];
		for (int i = 0; i < 2; i++)
		{
			sessions[i] = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s" + i, messages);
			sessions[i].addMapPanel(WorkspaceSessionFactory.createMapPanel(sessions[i], "m" + i, messages));
		}
		SwingUtilities.invokeAndWait(() -> {
			MapInternalFrame[] frames = new MapInternalFrame[2];
			ViewRainSessionTopComponent[] views = new ViewRainSessionTopComponent[2];
			for (int i = 0; i < 2; i++)
			{
				views[i] = new ViewRainSessionTopComponent(sessions[i]);
				frames[i] = views[i].addNewMapWindow(sessions[i].getMapPanels().get(0));
				frames[i].getMapPanel().setTinGrid(List.<Object>of(tin), true);
				views[i].setActiveMapInternalFrame(frames[i]);
			}
			// Session 1 is active first, so the button press applies to map 1.
			views[1].componentActivated();
			// Index 2 of the toolbar's components is taken as the move button. Reordering the
			// toolbar breaks this.
			AbstractButton move = (AbstractButton) toolbar.getComponent(2);
			move.doClick();
			// Activating session 0 must move the pressed mode: map 0 gains the edit handler and
			// map 1 loses it.
			views[0].componentActivated();
			assertTrue(frames[0].getMapPanel().getMapPanelMouseAdapter() instanceof TinEditMouseHandler);
			assertFalse(frames[1].getMapPanel().getMapPanelMouseAdapter() instanceof TinEditMouseHandler);
			// The toolbar is one shared instance whose state outlives this test, so the button is
			// clicked a second time before leaving.
			move.doClick();
		});
	}
}
