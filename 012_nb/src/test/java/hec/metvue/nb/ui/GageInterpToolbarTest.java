package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.spatialUtil.GageInterpData;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.ioprovider.gageinterp.GageInterpSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.IGageInterp;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.StatusMessage;

import java.beans.PropertyChangeEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The gage toolbar puts a map reading a gage interpolation into gage editing, and the gage popup's
 * actions disable and enable a gage in the interpolation's control file.
 */
public class GageInterpToolbarTest
{
	@TempDir
	Path dir;

	@Test
	public void toolbarEditsGagesAndActionsDisableAndEnableAGage() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		map.getTinProviderManager().setActiveReadProvider("GageInterp");
		Path control = dir.resolve("storm.ctl");
		Files.writeString(control, "TIMESTEP 60\nTIMEZONE UTC\nSTART 01JAN2020,000000\nSTOP 01JAN2020,020000\n"
				+ "OUTPUT FILE tin_{yyyyMMddHHmm}.tin\n"
				+ "GAGE G0 30 -100 1000 /BASIN/G0/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G1 30 -96 1000 /BASIN/G1/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G2 34 -98 1000 /BASIN/G2/PRECIP-INC//1HOUR/OBS/\n");
		IGageInterp gageInterp = MapPanel.findGageInterp(map);
		((GageInterpSettings) gageInterp).setControlFile(control.toString());

		// the focused map reads a gage interpolation: the toggle is usable and sets the gage mouse handling
		MapInternalFrame frame = new MapInternalFrame(map, "s");
		GageInterpToolbar toolbar = GageInterpToolbar.getInstance();
		toolbar.propertyChange(new PropertyChangeEvent(this, "mappanelgainedfocus", frame, null));
		JToggleButton toggle = (JToggleButton) toolbar.getComponent(0);
		assertTrue(toggle.isEnabled());
		toggle.doClick();
		assertTrue(frame.getMapPanel().getMapPanelMouseAdapter() instanceof GageInterpMouseAdapter);

		ITINGrid tin = gageInterp.getControlFileGageTin(messages);
		GageInterpData data = new GageInterpData(tin);
		Action delete = new GageInterpMouseAdapter.DeleteGageAction(map, gageInterp, data, 1);
		assertEquals("Disable G1", delete.getValue(Action.NAME));
		delete.actionPerformed(null);
		assertTrue(tin.getTinPoints().get(1).isDeleted());
		assertTrue(Files.readString(control).contains("DELETE"));

		new GageInterpMouseAdapter.UndeleteGageAction(map, gageInterp, data, 1).actionPerformed(null);
		assertFalse(gageInterp.getControlFileGageTin(messages).getTinPoints().get(1).isDeleted());
		assertFalse(Files.readString(control).contains("DELETE"));
		assertEquals(0, StatusMessage.getErrorCount(messages), messages.toString());
	}

}
