package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.util.ProviderEntry;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.ioprovider.asciigrid.AsciiGridTINProvider;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileProjectionSettings;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;

import java.nio.file.Files;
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

	/**
	 * Projects the plane TIN onto the grid of the named coordinate system over the given extents,
	 * writes it as an ASCII grid and reads it back; every grid point the TIN covers carries
	 * z = lon + 100, the others have no value.
	 */
	private ITINGrid project(String wktName, BoundingBox extents, String name) throws Exception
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
		settings.setWktName(wktName);
		if (extents != null)
		{
			settings.setExtentsFrom(TargetExtents.Custom);
			settings.setCustomCoord(extents);
		}
		String file = dir.resolve(name).toString();
		settings.setTinFilePattern(file);
		Object ascii = provider.canProjectWithDialog(panel.getTinGrid()).get(0).getKey();

		assertTrue(SaveTinProjectionAction.saveProjection(panel, new ProviderEntry(provider, settings, ascii, null), messages),
				messages.toString());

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
		return read;
	}

	@Test
	void projectedGridIsWrittenWithTheTinValues() throws Exception
	{
		// extents on whole degrees: the grid points are those degrees, none added to the west or north
		ITINGrid read = project("Longitude/Latitude", new BoundingBox(new XYPoint(-96, 30), new XYPoint(-94, 32)), "projected.asc");
		assertEquals(9, read.getTinPoints().size());
		assertEquals(-96, read.getTinPoints().get(0).getLon(), 1e-9);
		assertEquals(30, read.getTinPoints().get(0).getLat(), 1e-9);
	}

	@Test
	void defaultExtentsAreTheSourceTins() throws Exception
	{
		// no corners are set: the grid spans the TIN, -96 to -94 and 30 to 32
		ITINGrid read = project("Longitude/Latitude", null, "source.asc");
		assertEquals(9, read.getTinPoints().size());
		assertEquals(-96, read.getTinPoints().get(0).getLon(), 1e-9);
		assertEquals(30, read.getTinPoints().get(0).getLat(), 1e-9);
	}

	@Test
	void hrapGridHasHrapCellsInMetres() throws Exception
	{
		// HRAP cells are 4762.5 m: extents from 230.5 to 240.5 cells east and -1400.5 to -1390.5 north
		// of the pole hold ten by ten grid points, at the whole cells from 231 and -1400
		double cell = 4762.5;
		project("HRAP/LFM", new BoundingBox(new XYPoint(230.5 * cell, -1400.5 * cell), new XYPoint(240.5 * cell, -1390.5 * cell)),
				"hrap.asc");
		List<String> header = Files.readAllLines(dir.resolve("hrap.asc")).subList(0, 5);
		assertEquals(List.of("ncols 10", "nrows 10", "xllcorner " + 230.5 * cell, "yllcorner " + -1400.5 * cell, "cellsize " + cell),
				header);
	}
}
