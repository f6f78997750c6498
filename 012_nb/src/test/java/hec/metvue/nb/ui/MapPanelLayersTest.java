package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.bkgdraw.BackgroundPainter;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.gui.maplayer.BasinAverageLayer;
import hec.metvue.gui.maplayer.InfluencePolygonLayer;
import hec.metvue.gui.maplayer.InternetMapPainter;
import hec.metvue.gui.maplayer.MapLayerPaintable;
import hec.metvue.gui.maplayer.TinContourPainter;
import hec.metvue.gui.maplayer.TinMeshLayer;
import hec.metvue.gui.maplayer.TinZValuesLayer;
import hec.metvue.gui.prefs.palette.DefaultPaletteDefinition;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.AddPointsAction;
import hec.metvue.nb.actions.EncompassDataAction;
import hec.metvue.nb.actions.TinProviderReadProxyAction;
import hec.metvue.nb.properties.LayerVisibilityProperty;
import hec.metvue.nb.startup.RemoteMapCommandsTest;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings.Layer;
import hec.metvue.util.interfaces.prefs.ILayerObject;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The layers a map paints follow its layer control, as edited on the map's property sheet.
 */
public class MapPanelLayersTest
{
	@TempDir
	Path dir;

	/**
	 * Returns the classes of the layers the map would paint, in paint order. Everything other than
	 * the layer control, grid and palette is held at a default or null.
	 */
	private static List<Class<?>> painted(IMapPanelSettings map, BaseTinGrid grid, DefaultPaletteDefinition palette)
	{
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (IBackgroundPaintable p : MapPanel.getLayersToPaint(null, new LatLonBox(), map.getLayerControl().getLayers(), map,
				grid, null, new GeographicConversion(), new MapScale(), new double[] {0, 10, 20}, palette, null, false))
			classes.add(p.getClass());
		return classes;
	}

	/** A map of a new project's session whose polygon file is the square -100..-99 W, 30..31 N. */
	private IMapPanelSettings polygonMap(boolean layerShown) throws Exception
	{
		// The shapefile square is the polygon the averages are taken over. layerShown decides
		// whether the polygon average layer starts visible.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// The list is made mutable because it is handed to the map.
		map.setBasinAverageBordersAndLayers(new ArrayList<IGeoData>(List.of(GeoDataFactory.getGeoDataProcessor(
				RemoteMapCommandsTest.writeShapefile(dir).toString()))), false);
		show(map, Layer.polygonavg, layerShown);
		return map;
	}

	/**
	 * Goes through the property the map's sheet uses, so the first edit gives the map its own
	 * layer control, as on the sheet. Every layer object of the given layer is set.
	 */
	private static void show(IMapPanelSettings map, Layer layer, boolean visible) throws Exception
	{
		for (ILayerObject o : map.getLayerControl().getLayers())
		{
			if (o.getLayer() == layer)
				new LayerVisibilityProperty(map, o).setValue(visible);
		}
	}

	@Test
	public void layersShownFollowTheVisibilityProperties() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);

		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(0, 0, 1));
		points.add(new TINPoint(10, 0, 1));
		points.add(new TINPoint(0, 10, 15));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		DefaultPaletteDefinition palette = new DefaultPaletteDefinition("Two", "true, false, true, true,x,x,x,x,x,x,"
				+ "(0x00ff0000, 0x00ffffff, Solid, 1, solid, false),(0x000000ff, 0x00ffffff, Solid, 1, solid, false)");

		// by default the maps and contours are shown and the internet map is not
		assertEquals(List.of(MapLayerPaintable.class, TinContourPainter.class), painted(map, grid, palette));

		// These edits go to the map's own control; the session's control keeps its contours, as
		// checked below.
		show(map, Layer.maps, false);
		show(map, Layer.contours, false);
		show(map, Layer.internetmap, true);
		assertEquals(List.of(InternetMapPainter.class), painted(map, grid, palette));
		assertTrue(session.getLayerControl().isLayerActive(Layer.contours));

		// no TIN: nothing to contour even when the layer is shown
		show(map, Layer.contours, true);
		// With no grid, the contour layer adds nothing even when it is shown, and the internet map
		// is hidden again, so the list is empty.
		show(map, Layer.internetmap, false);
		assertEquals(List.of(), painted(map, null, palette));
	}

	@Test
	public void tinLayersPaintTheValuesMeshAndInfluencePolygons() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// Only the values, mesh and influence polygon layers are shown; all other layers are
		// hidden.
		for (Layer layer : Layer.values())
			show(map, layer, layer == Layer.zvalues || layer == Layer.tingrid || layer == Layer.influencepolygons);

		// a square with a gage at its centre: the centre's influence polygon is the diamond of the
		// edge midpoints, each corner's the triangle the diamond cuts off, closed along the square
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		// The corners carry 1 and the centre gage G5 carries 25.4.
		for (double[] p : new double[][] {{0, 0, 1}, {10, 0, 1}, {10, 10, 1}, {0, 10, 1}, {5, 5, 25.4}})
			points.add(new TINPoint(p[0], p[1], p[2]));
		points.get(4).setTag("G5");
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		// Point 2 is the corner (10, 10). Mesh edges to it are drawn in the missing colour.
		grid.setTinPointStatusForPoint(2, ITINPoint.POINTSTATUS.Missing);
		// The TIN is in mm, so the label converts 25.4 mm to 1.00 in.
		grid.setGridZUnits("mm");
		DefaultPaletteDefinition palette = new DefaultPaletteDefinition("Two", "true, false, true, true,x,x,x,x,x,x,"
				+ "(0x00ff0000, 0x00ffffff, Solid, 1, solid, false),(0x000000ff, 0x00ffffff, Solid, 1, solid, false)");
		MapScale scale = new MapScale();
		// The world extents are -5..15 in both directions, round the 0..10 square, drawn into a
		// 200 by 200 view.
		scale.setRegionExtents(new WorldRect(-5, 15, 15, -5));
		scale.setOrigin(new WorldPt(5, 5));
		scale.setViewRect(new LocalRect(0, 0, 200, 200));
		scale.computeScaling();

		List<IBackgroundPaintable> layers = MapPanel.getLayersToPaint(null, new LatLonBox(), map.getLayerControl().getLayers(), map,
				grid, null, new GeographicConversion(), scale, new double[] {0, 20, 40}, palette, null, false);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		List<BufferedImage> images = new ArrayList<BufferedImage>();
		for (IBackgroundPaintable layer : layers)
		{
			classes.add(layer.getClass());
			// The images are ARGB, so a pixel a layer leaves untouched reads 0.
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
			layer.paint(image.createGraphics());
			images.add(image);
		}
		// The layers are returned in this paint order, and the images below are indexed by it.
		assertEquals(List.of(InfluencePolygonLayer.class, TinZValuesLayer.class, TinMeshLayer.class), classes);

		// Thiessen polygons: on the diamond and the square, not on the mesh inside a corner's polygon
		assertEquals(Color.BLACK.getRGB(), images.get(0).getRGB(scale.e2x(7.5), scale.n2y(2.5)));
		assertEquals(Color.BLACK.getRGB(), images.get(0).getRGB(scale.e2x(0), scale.n2y(2.5)));
		assertEquals(0, images.get(0).getRGB(scale.e2x(1.5), scale.n2y(1.5)));
		// values: the gage's name and its 25.4 mm in inches, the default unit family, its dot in the
		// opaque colour of its scale band (the second, blue)
		TinZValuesLayer values = (TinZValuesLayer) layers.get(1);
		// 25.4 falls between 20 and 40, the second band, which is blue.
		assertEquals(List.of("G5", "1.00"), values.getLabelLines(points.get(4)));
		assertEquals(Color.BLUE.getRGB(), images.get(1).getRGB(scale.e2x(5), scale.n2y(5)));
		assertNotEquals(0, images.get(1).getRGB(scale.e2x(5) + 8, scale.n2y(5)));
		// mesh: edges in the contig colour, those to the point with no data in the missing colour
		assertEquals(Color.GREEN.getRGB(), images.get(2).getRGB(scale.e2x(2.5), scale.n2y(2.5)));
		assertEquals(Color.BLUE.getRGB(), images.get(2).getRGB(scale.e2x(7.5), scale.n2y(7.5)));
	}

	@Test
	public void layerCheckboxOnTheMapSheetReadsBackAsSet() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// the checkbox the sheet builds for the layer of the control the map inherits
		LayerVisibilityProperty contours = null;
		// The property is built against the control the map inherits from the session, before any
		// edit.
		for (ILayerObject o : map.getLayerControl().getLayers())
		{
			if (o.getLayer() == Layer.contours)
				contours = new LayerVisibilityProperty(map, o);
		}

		// the first edit gives the map its own layer control, which the checkbox then shows
		contours.setValue(false);
		// Each value is read back straight after it is set, so the checkbox follows the map's own
		// control once it exists.
		assertFalse(contours.getValue());
		contours.setValue(true);
		assertTrue(contours.getValue());
		contours.setValue(false);
		assertFalse(contours.getValue());
		assertFalse(map.getLayerControl().isLayerActive(Layer.contours));
		// The session's control keeps contours on; only the map's copy changed.
		assertTrue(session.getLayerControl().isLayerActive(Layer.contours));
	}

	/** Waits for the TIN reads under way and then for the map's polygon averages. */
	private static void settle(MapPanel panel)
	{
		// Joins every thread named "TIN grid reader" that is alive at this moment. A reader
		// started afterwards is not waited for.
		try
		{
			for (Thread t : Thread.getAllStackTraces().keySet())
				if ("TIN grid reader".equals(t.getName()))
					t.join();
		}
		catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
		// There is no averages run when none was ever started.
		if (MapPanel.getBasinAverageRun(panel) != null)
			MapPanel.getBasinAverageRun(panel).waitFinished();
	}

	/** Paints the panel and waits for its background paint; returns the painted map image. */
	private static BufferedImage paint(MapPanel panel) throws Exception
	{
		// The listener is added before painting, so the finished event cannot be missed. The wait
		// gives up after 20 seconds.
		CountDownLatch finished = new CountDownLatch(1);
		PropertyChangeListener listener = e -> {
			if ("backgroundpaintfinished".equals(e.getPropertyName()))
				finished.countDown();
		};
		panel.getBackgroundPainter().addPropertyChangeListener(listener);
		SwingUtilities.invokeAndWait(() -> panel.paint(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB).createGraphics()));
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		BufferedImage master = panel.getBackgroundPainter().getMasterPaintBuffer();
		// The copy keeps this paint's pixels for comparison with a later paint.
		BufferedImage copy = new BufferedImage(master.getWidth(), master.getHeight(), BufferedImage.TYPE_INT_RGB);
		copy.createGraphics().drawImage(master, 0, 0, null);
		return copy;
	}

	/**
	 * A new TIN computes the map's polygon averages, which go to the output window, once.
	 */
	@Test
	public void aNewTinComputesThePolygonAveragesOnce() throws Exception
	{
		// The panel counts its calls to setBasinAvg. A count of one means the averages were
		// computed once.
		IMapPanelSettings map = polygonMap(true);
		BaseTinGrid grid = new BaseTinGrid(List.<ITINPoint>of(new TINPoint(-101, 29, 1), new TINPoint(-98, 29, 2), new TINPoint(-101, 32, 3)));
		grid.triangulate(true, null, null);
		AtomicInteger computed = new AtomicInteger();
		MapPanel panel = new MapPanel(map, "s")
		{
			@Override
			public void setBasinAvg(List<PolygonTinOverlapContainer> averages)
			{
				computed.incrementAndGet();
				super.setBasinAvg(averages);
			}
		};
		SwingUtilities.invokeAndWait(() -> panel.setTinGrid(List.<Object>of(grid), true));
		MapPanel.getBasinAverageRun(panel).waitFinished();
		assertEquals(1, computed.get());
	}

	/**
	 * A TIN read through the map's TIN Data node (its provider's read action, as Select XYZ text
	 * file does) computes the map's polygon averages once.
	 */
	@Test
	public void aReadThroughTheProxyActionComputesThePolygonAveragesOnce() throws Exception
	{
		// The count of one shows that the read started by the action and the settings-changed
		// event did not each compute the averages.
		IMapPanelSettings map = polygonMap(true);
		File xyz = Files.writeString(dir.resolve("storm.xyz"), "-101 29 1\n-98 29 2\n-101 32 3\n").toFile();
		AtomicInteger computed = new AtomicInteger();
		MapPanel panel = new MapPanel(map, "s")
		{
			@Override
			public void setBasinAvg(List<PolygonTinOverlapContainer> averages)
			{
				computed.incrementAndGet();
				super.setBasinAvg(averages);
			}
		};
		ITINProviderReadSettings chosen = map.getTinProviderManager().getAllReadSettingsProviders().entrySet().stream()
				.filter(e -> "XYZ".equals(e.getKey().getProviderName())).findFirst().get().getValue();
		// the provider's file chooser, confirmed with the file chosen
		Action dialog = new AbstractAction("Select XYZ text file...")
		{
			// Sets the chosen file and reports OK under the key the read action looks at.
			@Override
			public void actionPerformed(ActionEvent e)
			{
				chosen.setResultantDataObjects(List.of(xyz), true);
				putValue(ITINProviderReadSettings.ReadActionReturnValuePropertyKey, "OK");
			}
		};
		// the other listeners of the event (the explorer tree, the toolbars) take their time, in
		// which a read the map started for it ends, with its averages
		map.addWeakPropertyChangeListener(e -> {
			// Waiting inside the event makes any read the map started for it end, with its
			// averages, before the other listeners run.
			if ("tinprovidersettingschanged".equals(e.getPropertyName()))
				settle(panel);
		});
		SwingUtilities.invokeAndWait(() -> new TinProviderReadProxyAction(map, dialog, "XYZ").actionPerformed(null));
		// Settling again after the action means a second computation would be counted before the
		// assertion.
		settle(panel);
		assertEquals(1, computed.get());
	}

	@Test
	public void polygonAveragesAreComputedAndDrawnWhenTheLayerIsSwitchedOn() throws Exception
	{
		IMapPanelSettings map = polygonMap(false);
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		// the TIN covers the square's western half
		for (double[] p : new double[][] {{-101, 29, 1}, {-99.5, 29, 5}, {-101, 32, 9}, {-99.5, 32, 13}})
			points.add(new TINPoint(p[0], p[1], p[2]));
		// The points span longitude -101..-99.5, covering the western half, -100..-99.5, of the
		// square -100..-99.
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		List<PolygonTinOverlapContainer> averages = new ArrayList<PolygonTinOverlapContainer>();
		MapPanel panel = new MapPanel(map, "s")
		{
			@Override
			public boolean isShowing()
			{
				return true;
			}

			@Override
			public void setBasinAvg(List<PolygonTinOverlapContainer> computed)
			{
				averages.addAll(computed);
				super.setBasinAvg(computed);
			}
		};
		panel.setSize(200, 150);
		SwingUtilities.invokeAndWait(() -> {
			panel.setTinGrid(List.<Object>of(grid), true);
			// Encompassing the maps puts the shapefile's square in view.
			new EncompassDataAction(panel, "Encompass Data", IWorkstationManager.ZoomOverviewChoice.EncompassMaps).actionPerformed(null);
		});
		// This is the image before the layer is switched on, kept for the pixel comparison below.
		BufferedImage without = paint(panel);
		// the layer is off: nothing is computed
		assertNull(MapPanel.getBasinAverageRun(panel));

		// switched on, on the map's sheet: the averages are computed and the map repainted with them
		show(map, Layer.polygonavg, true);
		// Switching the layer on starts the averages run that was absent before.
		MapPanel.getBasinAverageRun(panel).waitFinished();
		BufferedImage with = paint(panel);
		assertTrue(panel.getBackgroundPainter().getComponentsToPaintSequence().stream().anyMatch(l -> l instanceof BasinAverageLayer));
		int changed = 0;
		for (int x = 0; x < with.getWidth(); x++)
			for (int y = 0; y < with.getHeight(); y++)
				changed += with.getRGB(x, y) != without.getRGB(x, y) ? 1 : 0;
		assertNotEquals(0, changed);
		// the label's average over the whole square (its uncovered half as zero) and the volume in
		// depth x sq mi: 4.1667 x 69.171^2 x cos 30.5 sq mi, as the saved averages give areas
		List<String> label = new BasinAverageLayer(null, averages, null, null,
				map.getLayerControl().getPolygonAvgZValuesDisplaySettings()).getLabelLines(averages.get(0));
		// Over the whole square, the uncovered half counts as zero, giving 4.17. The volume is
		// 4.1667 x 69.171^2 x cos 30.5 = about 17180, shown as 1.718e+04.
		assertEquals(List.of("4.17", "1.718e+04"), label.subList(label.size() - 2, label.size()));
	}

	@Test
	public void tinEditWithThePolygonAverageLayerOnLeavesTheMapPainted() throws Exception
	{
		// These points cover the whole polygon square, with the layer on from the start.
		IMapPanelSettings map = polygonMap(true);
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		for (double[] p : new double[][] {{-101, 29, 1}, {-98, 29, 5}, {-101, 32, 9}, {-98, 32, 13}})
			points.add(new TINPoint(p[0], p[1], p[2]));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		RainFileMetaData metaData = new RainFileMetaData();
		metaData.setImageBegTime(new Date(0));
		metaData.setImageEndTime(new Date(3600000));
		grid.setTINMetaData(metaData);
		// Arrays let the overriding methods and lambdas change these values.
		BufferedImage[] screen = new BufferedImage[1];
		CountDownLatch editedMapPainting = new CountDownLatch(1);
		// Only the averages computed after the edit wait for the edited map's paint; before the
		// edit the wait is zero.
		boolean[] editing = {false};
		MapPanel panel = new MapPanel(map, "s")
		{
			@Override
			public boolean isShowing()
			{
				return true;
			}

			// as on a screen, a repaint asked for paints the panel on the event thread
			@Override
			public void repaint(long tm, int x, int y, int width, int height)
			{
				// The image painted last is what the test reads as the screen.
				SwingUtilities.invokeLater(() -> {
					BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
					paint(image.createGraphics());
					screen[0] = image;
				});
			}

			// the edited TIN's averages arrive while its map is being painted without them
			@Override
			public void setBasinAvg(List<PolygonTinOverlapContainer> averages)
			{
				// With a timeout of 0 the await returns at once. After the edit it waits up to 20
				// s for the edited map's paint to start.
				try
				{
					editedMapPainting.await(editing[0] ? 20 : 0, TimeUnit.SECONDS);
				}
				catch (InterruptedException e)
				{
					throw new IllegalStateException(e);
				}
				super.setBasinAvg(averages);
			}
		};
		panel.setSize(200, 150);
		SwingUtilities.invokeAndWait(() -> {
			panel.setTinGrid(List.<Object>of(grid), true);
			new EncompassDataAction(panel, "Encompass Data", IWorkstationManager.ZoomOverviewChoice.EncompassTin).actionPerformed(null);
		});
		MapPanel.getBasinAverageRun(panel).waitFinished();
		// that paint, stopped for the averages, takes half a second to end
		BackgroundPainter painter = (BackgroundPainter) panel.getBackgroundPainter();
		// At the first paint start after the edit, this releases the averages. It then holds the
		// painting thread until the painter stops being ok to paint, at most 500 x 10 ms = 5 s,
		// and for 0.5 s more, so the stopped paint ends late.
		PropertyChangeListener slowToStop = e -> {
			if (editing[0] && editedMapPainting.getCount() > 0 && "backgroundpaintstarted".equals(e.getPropertyName()))
			{
				editedMapPainting.countDown();
				try
				{
					for (int i = 0; i < 500 && painter.isOkToPaint(); i++)
						Thread.sleep(10);
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					throw new IllegalStateException(ex);
				}
			}
		};
		painter.addPropertyChangeListener(slowToStop);

		// a point added: the map is painted again, with the averages computed anew
		editing[0] = true;
		// The new point is at the polygon's centre, with value 20.
		ArrayList<ITINPoint> added = new ArrayList<ITINPoint>(List.of(new TINPoint(-99.5, 30.5, 20)));
		SwingUtilities.invokeAndWait(() -> new AddPointsAction(panel, added).actionPerformed(null));
		MapPanel.getBasinAverageRun(panel).waitFinished();
		int painted = 0;
		// The check polls up to 50 times at 100 ms intervals, 5 s in all. The empty invokeAndWait
		// lets queued repaints run before the screen image is read.
		for (int wait = 0; wait < 50 && painted == 0; wait++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {});
			for (int x = 0; x < 200; x++)
				for (int y = 0; y < 150; y++)
					painted += (screen[0].getRGB(x, y) & 0xffffff) != 0xffffff ? 1 : 0;
		}
		// More than 1000 of the 30000 pixels must be painted for the map to count as drawn.
		assertTrue(painted > 1000, "painted pixels: " + painted);
		assertTrue(painter.getComponentsToPaintSequence().stream().anyMatch(l -> l instanceof BasinAverageLayer));
		painter.removePropertyChangeListener(slowToStop);
	}
}
