package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.util.ProviderEntry;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.ioprovider.asciigrid.AsciiGridTINProvider;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileProjectionSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saving a TIN projection: the map's TIN is projected onto the grid the chosen settings define and
 * written by the chosen provider.
 */
public class SaveTinProjectionActionTest
{
	@TempDir
	Path dir;

	@Test
	void projectedGridIsWrittenWithTheTinValues() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.metvue").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		MapPanel panel = new MapPanel(map, "s");
		panel.setTinGrid(Collections.<Object>singletonList(TestTins.plane()), true);

		TinProviderRegistry.Initialize();
		ITINProvider provider = TinProviderRegistry.getIOProvider(AsciiGridTINProvider.class);
		GenericFileProjectionSettings settings = (GenericFileProjectionSettings) provider.getTinProviderProjectionSettings(null);
		settings.setWktName("Longitude/Latitude");
		settings.setCustomCoord(new BoundingBox(new XYPoint(-96, 30), new XYPoint(-94, 32)));
		String file = dir.resolve("projected.asc").toString();
		settings.setTinFilePattern(file);
		Object ascii = provider.canProjectWithDialog(panel.getTinGrid()).get(0).getKey();

		assertTrue(SaveTinProjectionAction.saveProjection(panel, new ProviderEntry(provider, settings, ascii, null), messages),
				messages.toString());

		// every grid point the TIN covers carries z = lon + 100; the others have no value
		ITINGrid read = provider.readTinGrid(file, true, true, null, null, messages, null);
		int active = 0;
		for (ITINPoint p : read.getTinPoints())
		{
			if (!Double.isNaN(p.getZ()))
			{
				assertEquals(p.getLon() + 100, p.getZ(), 1e-6);
				active++;
			}
		}
		assertTrue(active > 0);
	}
}
