package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.nodes.TinProviderChildNode;
import hec.metvue.nb.startup.RemoteMapCommandsTest;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileTinProvider;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileWriteSettings;
import hec.metvue.stormprovider.hmr52.StormAnalysisConfig;
import hec.metvue.stormprovider.hmr52.StormAnalysisOptions;
import hec.metvue.stormprovider.hmr52.StormAnalysisReadSettings;
import hec.metvue.stormprovider.hmr52.StormGenerator;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52;
import hec.metvue.util.interfaces.IDiscreteImageProvider;
import hec.metvue.util.interfaces.IDiscreteMetaDataProvider;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;

import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An HMR52 storm made from a map: the HMR52 read action of the map's TIN Data node computes the storm
 * over a basin into the map, and the storm is disaggregated into its images.
 */
public class StormAnalysisActionsTest
{
	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3 600 000.
	 */
	private static final long HOUR = 3600000L;

	@TempDir
	Path dir;

	private String tmp;

	private IMapPanelSettings map;

	@BeforeEach
	void mapWithStorm() throws Exception
	{
		// the analysis unpacks its HMR51 tables into the temporary folder
		tmp = System.getProperty("java.io.tmpdir");
		// Points the temporary folder at the JUnit one so the unpacked tables go with it; the old
		// value is kept in tmp and put back after each test.
		System.setProperty("java.io.tmpdir", dir.toString());
		// A workstation file in the test's own folder, so no session or map carries over between
		// tests.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm", messages);
		map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);

		// The HMR52 entry must be on the TIN Data node's menu before its read action is looked up
		// below.
		assertTrue(Arrays.stream(new TinProviderChildNode(map).getActions(false))
				.anyMatch(a -> "New HMR52 storm...".equals(a.getValue(Action.NAME))));
		// Stays null if no provider is named HMR52, and the call below then fails; with several,
		// the last one found is used.
		ITINProviderReadSettings hmr52 = null;
		for (Map.Entry<ITINProvider, ITINProviderReadSettings> e : map.getTinProviderManager().getAllReadSettingsProviders().entrySet())
			if ("HMR52".equals(e.getKey().getProviderName()))
				hmr52 = e.getValue();
		// The cast lets the test call createStorm directly with a prepared configuration instead
		// of showing the dialog.
		StormAnalysisReadSettings.NewStormAction read = (StormAnalysisReadSettings.NewStormAction) hmr52.getReadAction(map, null);
		// the storm dialog, accepted for a 1000 sq mi storm once over the basin
		StormAnalysisConfig config = new StormAnalysisConfig(new Element("StormAnalysisConfig"));
		config.setShapefilePath(RemoteMapCommandsTest.writeShapefile(dir).toString());
		config.setRunOption(StormAnalysisOptions.RunOption.once);
		config.setOutputPmpStartDate(new Date(1_577_836_800_000L));
		config.setStormSizeOption(StormAnalysisOptions.PositionOption.explicit);
		config.setStormSizeArea(1000);
		// Run by the proxy as the dialog: it computes the storm and carries the read action's
		// return value over, so the proxy sees the same result the read recorded.
		Action dialog = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					read.createStorm(new StormGenerator(), config, null);
				}
				catch (Exception ex)
				{
					// actionPerformed cannot throw checked exceptions; wrapped, a failed analysis
					// still fails setUp.
					throw new IllegalStateException(ex);
				}
				putValue(ITINProviderReadSettings.ReadActionReturnValuePropertyKey, read.getValue(ITINProviderReadSettings.ReadActionReturnValuePropertyKey));
			}
		};
		// Run with no event, as the TIN Data node's menu item would run it for the HMR52 provider.
		new TinProviderReadProxyAction(map, dialog, "HMR52").actionPerformed(null);
	}

	@AfterEach
	void restoreTmp()
	{
		// Restored after every test so later tests see the original temporary folder.
		System.setProperty("java.io.tmpdir", tmp);
	}

	@Test
	void stormOfTheReadActionIsTheMapsGrid() throws Exception
	{
		ITINGrid storm = map.getTinProviderManager().getTinGrid();
		TinEllipseMetaDataHMR52 md = (TinEllipseMetaDataHMR52) storm.getTINMetaData();
		// The size set in the configuration comes back unchanged in the storm's metadata.
		assertEquals(1000, md.getStormSize(), 1e-9);
		// A positive first ellipse value shows the analysis gave the storm depth.
		assertTrue(md.getEllipseValues()[0] > 0);
		// the map window opened on the map shows the storm
		assertSame(storm, new MapInternalFrame(map, "storm").getMapPanel().getTinGrid());
	}

	@Test
	void savedStormIsReadBackWithItsPointsAndValues() throws Exception
	{
		ITINGrid storm = map.getTinProviderManager().getTinGrid();
		// File > Save TINs, written as a TIN file
		ITINProvider file = TinProviderRegistry.getIOProvider(GenericFileTinProvider.class);
		GenericFileWriteSettings write = (GenericFileWriteSettings) file.getTinProviderWriteSettings(null);
		// The path goes into the aggregate file pattern below, so the whole storm is written to
		// this one file.
		String path = dir.resolve("storm.rf").toString();
		write.setAggregateTINFilePattern(path);
		SaveTinAction.getInstance().saveAggregateTIN(new TinWriteObject(file, write, null, null), storm, new GridEditContext(), 0, true);

		// chosen as a TIN file, it is read by the provider of its kind: the storm its ellipses
		// describe, point for point, with the storm's values
		ITINGrid read = TinFileIO.readTINObject(null, false, true, path, null, null, new ArrayList<StatusMessage>(), null);
		// Positions are compared with the grid the metadata describes, values with the storm's own
		// points.
		ITINGrid described = storm.getTINMetaData().clone().createTINGrid();
		// Equal counts first, so the loop's indices are valid for both grids.
		assertEquals(storm.getTinPoints().size(), read.getTinPoints().size());
		for (int i = 0; i < storm.getTinPoints().size(); i++)
		{
			assertEquals(described.getTinPoints().get(i).getLon(), read.getTinPoints().get(i).getLon(), 1e-9);
			assertEquals(described.getTinPoints().get(i).getLat(), read.getTinPoints().get(i).getLat(), 1e-9);
			assertEquals(storm.getTinPoints().get(i).getZ(), read.getTinPoints().get(i).getZ(), 1e-9);
		}
	}

	@Test
	void stormIsDisaggregatedIntoItsImages() throws Exception
	{
		ITINGrid storm = map.getTinProviderManager().getTinGrid();
		// what Disaggregate Images asks of the map: one composite TIN of several images
		assertEquals(1, map.getTinProviderManager().getResultantDataObjectsForActiveReadProviders().size());
		IDiscreteMetaDataProvider md = (IDiscreteMetaDataProvider) storm.getTINMetaData();
		// 72 hours in 6-hour images: 72 / 6 = 12.
		assertEquals(12, md.getDiscreteImageCount());
		// the 72-hour storm in 6-hour images, one after the other; at the centre they add up to the
		// storm's depth there
		ITINGrid image = null;
		double total = 0;
		for (int i = 0; i < md.getDiscreteImageCount(); i++)
		{
			// The previous image is passed back in; it is null on the first call.
			image = ((IDiscreteImageProvider) storm).getDiscreteImage(i, image);
			// Image i begins i × 6 hours after the storm, e.g. i = 3 gives 18 h = 64 800 000 ms.
			assertEquals(storm.getTINMetaData().getImageBegTime().getTime() + i * 6 * HOUR, image.getTINMetaData().getImageBegTime().getTime());
			assertEquals(6 * HOUR, image.getTINMetaData().getImageEndTime().getTime() - image.getTINMetaData().getImageBegTime().getTime());
			total += image.getTinPoints().get(0).getZ();
		}
		// The twelve depths at point 0 sum to the first ellipse value.
		assertEquals(((TinEllipseMetaDataHMR52) storm.getTINMetaData()).getEllipseValues()[0], total, 1e-9);
		// the map shows the storm's total, not what the storm size search left in its points
		assertEquals(total, storm.getTinPoints().get(0).getZ(), 1e-9);
	}
}
