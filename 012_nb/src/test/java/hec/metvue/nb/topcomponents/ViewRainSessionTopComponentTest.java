package hec.metvue.nb.topcomponents;

import static org.junit.jupiter.api.Assertions.assertSame;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.util.StatusMessage;

import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
			PropertyChangeListener toolbar = e -> focused[0] = "mappanelgainedfocus".equals(e.getPropertyName()) ? e.getOldValue() : focused[0];
			WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(toolbar);
			view.componentActivated();
			assertSame(frame, view.getNode().getMapPanelFrame());
			assertSame(frame, focused[0]);
		});
	}
}
