/*
 * Tests SaveTinAction in two ways: writing an aggregate TIN, and turning the action on or off as
 * map windows and their TINs come and go. The write test sets a file name pattern on the generic
 * file provider's write settings and saves the plane TIN shifted by one hour. It then reads the
 * written file back through the same provider. The state tests call setMapFrame, checkEnabledState
 * and propertyChange on the Swing thread and check isEnabled after each one.
 */
package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileTinProvider;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileWriteSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.TinProviderRegistry;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saving TINs: the aggregate TIN is written through the chosen provider under the name its
 * settings give for the shifted time span; without a map window the action is disabled.
 */
public class SaveTinActionTest
{
	/**
	 * JUnit gives each test a fresh directory, so the workstation file and written grids never
	 * carry over between tests.
	 */
	@TempDir
	Path dir;

	@Test
	void aggregateTinIsWrittenShiftedAndTheMapKeepsItsTimes() throws Exception
	{
		TinProviderRegistry.Initialize();
		ITINProvider provider = TinProviderRegistry.getIOProvider(GenericFileTinProvider.class);
		GenericFileWriteSettings write = (GenericFileWriteSettings) provider.getTinProviderWriteSettings(null);
		// %e:yyyyMMdd_HHmm% is filled with the grid's end time in that format, and the directory
		// prefix puts the output in the temporary folder.
		write.setAggregateTINFilePattern(dir + File.separator + "%e:yyyyMMdd_HHmm%.rf");
		ITINGrid grid = TestTins.plane();

		// shifted by one hour: the span ends 14:26:40 GMT
		SaveTinAction.getInstance().saveAggregateTIN(new TinWriteObject(provider, write, null, null), grid,
				new GridEditContext(), 3_600_000L, true);

		// The name is cut to the minute, so an end time of 14:26:40 becomes 1426.
		File written = new File(dir.toFile(), "20200913_1426.rf");
		ITINGrid read = provider.readTinGrid(written.getPath(), true, true, null, null, new ArrayList<>(), null);
		assertEquals(5, read.getTinPoints().size());
		// the corner (-94, 30)
		assertEquals(6.0, read.getTinPoints().get(1).getZ(), 1e-9);
		assertEquals(TestTins.END.getTime() + 3_600_000L, read.getTINMetaData().getImageEndTime().getTime());
		// The grid passed in keeps its own begin time, so the shift lands on the written copy and
		// not on the map's TIN.
		assertEquals(TestTins.BEG, grid.getTINMetaData().getImageBegTime());
	}

	@Test
	void disabledWithoutAMapWindow() throws Exception
	{
		SaveTinAction action = SaveTinAction.getInstance();
		action.setMapFrame(null);
		// invokeAndWait makes the check run on the event thread and finish before isEnabled is
		// read.
		SwingUtilities.invokeAndWait(action::checkEnabledState);
		assertFalse(action.isEnabled());
		// fired anyway (queued before the focus changed), it does nothing
		action.actionPerformed(null);
	}

	@Test
	void enabledWhenATinArrivesInTheFocusedMap() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.metvue").toFile());
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", new ArrayList<>());
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", new ArrayList<>());
		session.addMapPanel(map);
		MapInternalFrame frame = new MapInternalFrame(map, "s");
		SaveTinAction action = SaveTinAction.getInstance();
		// the map gains focus before its TIN is read
		SwingUtilities.invokeAndWait(() -> action.propertyChange(new PropertyChangeEvent(frame, "mappanelgainedfocus", frame, map)));
		assertFalse(action.isEnabled());

		frame.getMapPanel().setTinGrid(Collections.<Object>singletonList(TestTins.plane()), true);
		// A tingridchanged event from the map settings makes the action look at the focused map
		// again, and the map now has the TIN set just above.
		SwingUtilities.invokeAndWait(() -> action.propertyChange(new PropertyChangeEvent(map, "tingridchanged", null, null)));
		assertTrue(action.isEnabled());
		// Leaves the instance without a frame so that no later test starts with this one's map.
		action.setMapFrame(null);
	}
}
