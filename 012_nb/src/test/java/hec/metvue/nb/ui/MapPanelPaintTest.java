package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.gui.LegendPanel;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.EncompassDataAction;
import hec.metvue.nb.startup.RemoteMapCommandsTest;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A map zoomed onto its TIN by Encompass Data has the TIN's colours in the image its background
 * paint leaves for the window, and the finished paint records the view in the window history; a
 * TIN has the colour its legend gives its values; a map zoomed onto its map files shows their outlines.
 */
public class MapPanelPaintTest
{
	/**
	 * Holds the workstation file and, in the outline test, the shapefile.
	 */
	@TempDir
	Path dir;

	@Test
	public void tinIsInTheMapImageAfterEncompassData() throws Exception
	{
		// A fresh workstation file per test, so no settings carry over from another test.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		// Five points spanning -96..-94 W and 30..32 N, with values 1 to 5.
		for (double[] p : new double[][] {{-96, 30, 1}, {-94, 30, 2}, {-95, 32, 3}, {-96, 32, 4}, {-94, 32, 5}})
			points.add(new TINPoint(p[0], p[1], p[2]));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);

		// headless nothing is on screen, so the panel is made to count as showing, as in a window
		MapPanel panel = new MapPanel(map, "s")
		{
			@Override
			public boolean isShowing()
			{
				return true;
			}
		};
		// Same size as the images below, so (100, 75) is the centre of the view.
		panel.setSize(200, 150);
		// The background paint finishes off the event thread, after invokeAndWait returns. The
		// test waits on this latch up to 20 s before reading the buffer.
		CountDownLatch finished = new CountDownLatch(1);
		PropertyChangeListener listener = e -> {
			if ("backgroundpaintfinished".equals(e.getPropertyName()))
				finished.countDown();
		};
		panel.getBackgroundPainter().addPropertyChangeListener(listener);
		BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		// the painter holds its listeners weakly; the panel's own window history listener must outlive a collection
		System.gc();
		// On the event thread, in order: hand the panel the grid, zoom onto it, then paint.
		// Painting before the zoom would draw a view that does not cover the TIN.
		SwingUtilities.invokeAndWait(() -> {
			panel.setTinGrid(Collections.<Object>singletonList(grid), true);
			new EncompassDataAction(panel, "Encompass Data", IWorkstationManager.ZoomOverviewChoice.EncompassTin).actionPerformed(null);
			// The image passed to paint is not checked. The assertions read the painter's master
			// buffer.
			panel.paint(image.createGraphics());
		});
		assertTrue(finished.await(20, TimeUnit.SECONDS));

		// the view covers the TIN, so its middle shows the TIN's colour, not the background
		int centre = panel.getBackgroundPainter().getMasterPaintBuffer().getRGB(100, 75);
		assertNotEquals(map.getMapWindowBackgroundColor().getRGB(), centre);
		// and the painted view is the first entry of the window history that Previous and Next walk
		assertEquals(0, panel.getWindowRingBuffer().getTxnPointer());
	}

	@Test
	public void tinIsPaintedInTheColourOfItsLegendBand() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// The map is marked active before the legend below is given its settings.
		map.setActive(true);
		// values 13 to 22 lie in the default scale's band 10 - 100, the legend's top row
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		for (double[] p : new double[][] {{-96, 30, 13}, {-94, 30, 15}, {-95, 32, 22}, {-96, 32, 18}, {-94, 32, 20}})
			points.add(new TINPoint(p[0], p[1], p[2]));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		// The grid is put in the map's manager as well as in the panel.
		map.getTinProviderManager().setTinGrid(grid, false, false);

		MapPanel panel = new MapPanel(map, "s")
		{
			@Override
			public boolean isShowing()
			{
				return true;
			}
		};
		panel.setSize(200, 150);
		CountDownLatch finished = new CountDownLatch(1);
		PropertyChangeListener listener = e -> {
			if ("backgroundpaintfinished".equals(e.getPropertyName()))
				finished.countDown();
		};
		panel.getBackgroundPainter().addPropertyChangeListener(listener);
		LegendPanel legend = new LegendPanel();
		// The legend reads the same map settings as the panel, so both use one colour scale.
		legend.setCommonSettings(map);
		BufferedImage legendImage = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			panel.setTinGrid(Collections.<Object>singletonList(grid), true);
			new EncompassDataAction(panel, "Encompass Data", IWorkstationManager.ZoomOverviewChoice.EncompassTin).actionPerformed(null);
			// A throwaway target. Only the master paint buffer is compared below.
			panel.paint(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB).createGraphics());
			legend.setSize(300, 400);
			legend.paint(legendImage.createGraphics());
		});
		assertTrue(finished.await(20, TimeUnit.SECONDS));

		// the legend's topmost colour block, the first pixel that is neither background nor black text
		int background = map.getMapWindowBackgroundColor().getRGB() & 0xffffff;
		int top = -1;
		// Scans rows top to bottom and each row left to right, stopping at the first hit. The hit
		// is the top band's block, above any other colour in the legend.
		for (int y = 0; y < legendImage.getHeight() && top < 0; y++)
			for (int x = 0; x < legendImage.getWidth() && top < 0; x++)
				if ((legendImage.getRGB(x, y) & 0xffffff) != background && (legendImage.getRGB(x, y) & 0xffffff) != 0)
					top = legendImage.getRGB(x, y) & 0xffffff;
		// The centre of the zoomed view lies inside the TIN.
		assertEquals(top, panel.getBackgroundPainter().getMasterPaintBuffer().getRGB(100, 75) & 0xffffff);
	}

	@Test
	public void mapFileOutlineIsPaintedAfterEncompassMaps() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// the square -100..-99 W, 30..31 N
		map.setBordersAndLayers(new ArrayList<IGeoData>(List.of(GeoDataFactory.getGeoDataProcessor(RemoteMapCommandsTest.writeShapefile(dir).toString()))), false);
		MapPanel panel = new MapPanel(map, "s")
		{
			@Override
			public boolean isShowing()
			{
				return true;
			}
		};
		panel.setSize(200, 150);
		CountDownLatch finished = new CountDownLatch(1);
		PropertyChangeListener listener = e -> {
			if ("backgroundpaintfinished".equals(e.getPropertyName()))
				finished.countDown();
		};
		panel.getBackgroundPainter().addPropertyChangeListener(listener);
		SwingUtilities.invokeAndWait(() -> {
			new EncompassDataAction(panel, "Encompass Data", IWorkstationManager.ZoomOverviewChoice.EncompassMaps).actionPerformed(null);
			panel.paint(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB).createGraphics());
		});
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		BufferedImage image = panel.getBackgroundPainter().getMasterPaintBuffer();

		// the square fills the height, so its west side is a line down the left of the middle row
		int background = map.getMapWindowBackgroundColor().getRGB();
		int drawn = 0;
		// Only the left half, x 0 to 99, of the middle row y = 75 is searched.
		for (int x = 0; x < 100; x++)
			if (image.getRGB(x, 75) != background)
				drawn++;
		assertTrue(drawn > 0);
		// The centre stays background, so the square is drawn as an outline, not filled.
		assertEquals(background, image.getRGB(100, 75));
	}
}
