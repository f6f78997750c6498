package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDss;
import hec.io.TimeSeriesContainer;
import hec.metvue.base.tin.spatialUtil.GageInterpData;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.ioprovider.gageinterp.GageInterpSettings;
import hec.metvue.nb.nodes.TinProviderChildNode;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.IGageInterp;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.StatusMessage;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A map reads a gage interpolation set up from its TIN Data node; the gage toolbar puts such a map
 * into gage editing, and the gage popup's actions disable and enable a gage in the interpolation's
 * control file.
 */
public class GageInterpToolbarTest
{
	@TempDir
	Path dir;

	/**
	 * Both toolbar state and control-file edits are checked, and no error messages may be left at
	 * the end.
	 */
	@Test
	public void toolbarEditsGagesAndActionsDisableAndEnableAGage() throws Exception
	{
		// The workstation manager is static, so each test resets it to a file in its own
		// directory.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		MapInternalFrame frame = new MapInternalFrame(map, "s");
		// The toolbar is a single shared instance. It learns which map has focus only from the
		// event sent to it below.
		GageInterpToolbar toolbar = GageInterpToolbar.getInstance();
		// The frame is passed as the event's old value, with no new value.
		toolbar.propertyChange(new PropertyChangeEvent(this, "mappanelgainedfocus", frame, null));
		// The gage editing toggle is the toolbar's first component.
		JToggleButton toggle = (JToggleButton) toolbar.getComponent(0);
		// The focused map does not yet read its TIN from a gage interpolation, so the toggle is
		// off.
		assertFalse(toggle.isEnabled());

		// the focused map's TIN Data makes a gage interpolation its provider: the toggle is usable
		// and sets the gage mouse handling
		map.getTinProviderManager().setActiveReadProvider("GageInterp");
		// The change is fired so that the map's listeners, the toolbar among them, see the new
		// read provider.
		map.fireTinProviderSettingsChangedEvent();
		Path control = dir.resolve("storm.ctl");
		// The three gages G0 to G2 each name a DSS path. There is no DSSIN line, because this test
		// reads no values.
		Files.writeString(control, "TIMESTEP 60\nTIMEZONE UTC\nSTART 01JAN2020,000000\nSTOP 01JAN2020,020000\n"
				+ "OUTPUT FILE tin_{yyyyMMddHHmm}.tin\n"
				+ "GAGE G0 30 -100 1000 /BASIN/G0/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G1 30 -96 1000 /BASIN/G1/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G2 34 -98 1000 /BASIN/G2/PRECIP-INC//1HOUR/OBS/\n");
		// The map's gage interpolation is also its settings object; the cast gives access to the
		// control file setter.
		IGageInterp gageInterp = MapPanel.findGageInterp(map);
		((GageInterpSettings) gageInterp).setControlFile(control.toString());
		assertTrue(toggle.isEnabled());
		toggle.doClick();
		assertTrue(frame.getMapPanel().getMapPanelMouseAdapter() instanceof GageInterpMouseAdapter);

		// The TIN points follow the order of the GAGE lines, so index 1 is G1.
		ITINGrid tin = gageInterp.getControlFileGageTin(messages);
		GageInterpData data = new GageInterpData(tin);
		Action delete = new GageInterpMouseAdapter.DeleteGageAction(map, gageInterp, data, 1);
		// The action's name is built from the gage's name at that index.
		assertEquals("Disable G1", delete.getValue(Action.NAME));
		delete.actionPerformed(null);
		assertTrue(tin.getTinPoints().get(1).isDeleted());
		// Disabling a gage is written into the control file as a DELETE entry, and enabling it
		// removes the entry again.
		assertTrue(Files.readString(control).contains("DELETE"));

		new GageInterpMouseAdapter.UndeleteGageAction(map, gageInterp, data, 1).actionPerformed(null);
		// The control file is read again, so this checks what was written to the file, not only
		// the TIN in memory.
		assertFalse(gageInterp.getControlFileGageTin(messages).getTinPoints().get(1).isDeleted());
		assertFalse(Files.readString(control).contains("DELETE"));
		// The messages are the failure text, so any error shows up in the report.
		assertEquals(0, StatusMessage.getErrorCount(messages), messages.toString());
	}

	/**
	 * The map's TIN Data node offers the gage interpolation; its TINs are read into the map's grid,
	 * and a gage disabled on the map leaves the TIN read again.
	 */
	@Test
	public void gageInterpolationIsReadIntoTheMapsGrid() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// The TIN Data node's actions are looked up by their display name.
		assertTrue(Arrays.stream(new TinProviderChildNode(map).getActions(false)).anyMatch(a -> "Gage interpolation...".equals(a.getValue(Action.NAME))));

		// four gages with 1 to 4 in in the hour ending 1 January 2020 01:00 UTC
		HecDss dss = HecDss.open(dir.resolve("gages.dss").toString(), false);
		// Gage g gets the value g + 1, giving 1, 2, 3 and 4 inches, one value each.
		for (int g = 0; g < 4; g++)
		{
			TimeSeriesContainer ts = new TimeSeriesContainer();
			ts.fullName = "/BASIN/G" + g + "/PRECIP-INC//1HOUR/OBS/";
			ts.times = new int[] {26297340};
			ts.values = new double[] {g + 1};
			ts.interval = 60;
			ts.units = "IN";
			dss.put(ts);
		}
		dss.done();
		Path control = dir.resolve("storm.ctl");
		// STOP is one hour after START here, so one TIN is written. The OUTPUT FILE pattern names
		// it tin_202001010100.tin. The DSS file and the TIN are named without a directory and both
		// sit beside the control file.
		Files.writeString(control, "TIMESTEP 60\nTIMEZONE UTC\nSTART 01JAN2020,000000\nSTOP 01JAN2020,010000\nDSSIN gages.dss\n"
				+ "OUTPUT FILE tin_{yyyyMMddHHmm}.tin\n"
				+ "GAGE G0 30 -100 1000 /BASIN/G0/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G1 30 -96 1000 /BASIN/G1/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G2 34 -98 1000 /BASIN/G2/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G3 32 -98 1000 /BASIN/G3/PRECIP-INC//1HOUR/OBS/\n");
		// as the panel's OK leaves the settings: the control file and the TIN times of its period
		map.getTinProviderManager().setActiveReadProvider("GageInterp");
		// Selecting the provider and setting its control file and resultant TIN objects stands for
		// pressing OK in the gage interpolation panel.
		GageInterpSettings settings = (GageInterpSettings) MapPanel.findGageInterp(map);
		settings.setControlFile(control.toString());
		settings.setResultantDataObjects(settings.processControlFile(null, true, new Date(), null, false).getPossibleTinObjects(false, 10)
				.keySet().stream().collect(Collectors.toList()), true);

		ITINGrid grid = map.getTinProviderManager().getTinGrid();
		// The grid's Z values are the DSS values in gage order, so each gage kept its own value.
		assertEquals(List.of(1.0, 2.0, 3.0, 4.0), grid.getTinPoints().stream().map(ITINPoint::getZ).collect(Collectors.toList()));
		File tin = dir.resolve("tin_202001010100.tin").toFile();
		assertTrue(tin.isFile());

		// the TIN was written a minute ago; disabling a gage makes it stale, and the map's TIN is
		// computed again
		tin.setLastModified(System.currentTimeMillis() - 60000);
		ITINGrid gages = settings.getControlFileGageTin(messages);
		// Index 3 is G3, whose value is 4.0.
		new GageInterpMouseAdapter.DeleteGageAction(map, settings, new GageInterpData(gages), 3).actionPerformed(null);
		grid = map.getTinProviderManager().getTinGrid(false, false, false, true);
		// With G3 disabled, the TIN is computed again from the three other gages.
		assertEquals(List.of(1.0, 2.0, 3.0), grid.getTinPoints().stream().map(ITINPoint::getZ).collect(Collectors.toList()));
		assertEquals(0, StatusMessage.getErrorCount(messages), messages.toString());
	}
}
