/*
 * Builds a workspace session with one map that reads hourly TIN files from a temporary directory,
 * then runs the animation panel's image thread against it. The first test checks that the images
 * follow each TIN's begin time rather than the file list order, and that their middle pixels
 * differ from the background and from each other. The second test checks that pressing Start
 * copies the one image onto the view. Both tests give the Swing image view a graphics
 * configuration from an in-memory image by reflection and poll with sleeps while the background
 * thread works.
 */
package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.animate.AnimateImagesPanel;
import hec.metvue.nb.animate.AnimationSettings;
import hec.metvue.nb.animate.ImageRecord;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.UnitNames;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The animation the Tools menu opens for a map: one image is drawn for each TIN the map reads, in
 * time order, showing what the map shows.
 */
public class AnimateImagesActionTest
{
	/**
	 * A fresh directory for each test holds the workstation file and the TIN files.
	 */
	@TempDir
	Path dir;

	/**
	 * Makes a triangulated three-point TIN with the given z values in inches, valid for one hour
	 * (3,600,000 ms) from begMs; when a file is given, its path is stored as the storage object
	 * and the TIN is written there.
	 */
	private static BaseTinGrid tin(double z0, double z1, double z2, File file, long begMs) throws Exception
	{
		List<ITINPoint> pts = new ArrayList<ITINPoint>();
		pts.add(new TINPoint(-100, 30, z0));
		pts.add(new TINPoint(-96, 30, z1));
		pts.add(new TINPoint(-98, 34, z2));
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setZUnits(UnitNames.INCH_NAME);
		md.setImageBegTime(new Date(begMs));
		md.setImageEndTime(new Date(begMs + 3600000L));
		grid.setTINMetaData(md);
		grid.setGridZUnits(UnitNames.INCH_NAME);
		grid.triangulate(true, null, null);
		if (file != null)
		{
			// writeTINObject takes no path, so the storage object is set before the call.
			md.setStorageObject(file.getPath());
			TinFileIO.writeTINObject(grid);
		}
		return grid;
	}

	@Test
	void oneImageIsDrawnForEachTinInTimeOrder() throws Exception
	{
		// Resets the shared workstation manager onto a file in this test's directory, so no state
		// carries over between tests.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);
		// the map reads two hourly TINs: light rain in the second hour, heavy rain in the first
		File light = dir.resolve("light.tin").toFile();
		File heavy = dir.resolve("heavy.tin").toFile();
		// light is listed first but begins at 2 hours (7,200,000 ms), and heavy begins at 1 hour,
		// so time order is the reverse of list order.
		tin(0.5, 0.5, 0.5, light, 7200000L);
		tin(9, 9, 9, heavy, 3600000L);
		map.getTinProviderManager().setActiveReadProvider("File");
		map.getTinProviderManager().setTinFileObjects(List.of(light, heavy));

		MapPanel mapPanel = new MapInternalFrame(map, "storm").getMapPanel();
		// The TIN shown on the map covers the same three points as the files, so its extent is the
		// extent the images frame.
		BaseTinGrid shown = tin(0, 10, 5, null, 0);
		mapPanel.setTinGrid(Collections.<Object>singletonList(shown), true);
		// the map's view: the TINs' extent, centred, in a window far larger than the animation's
		BoundingBox xy = shown.getHullExtentLL().getMinMaxBoxInGivenCoordSystem(mapPanel.getCoordinateConverter());
		MapScale view = mapPanel.getMapScale();
		view.setRegionExtents(new WorldRect(xy.min().getX(), xy.max().getY(), xy.max().getX(), xy.min().getY()));
		view.setOrigin(new WorldPt((xy.min().getX() + xy.max().getX()) / 2, (xy.min().getY() + xy.max().getY()) / 2));
		view.setViewRect(new LocalRect(0, 0, 1200, 1200));
		view.computeScaling();

		AnimationSettings animation = AnimateImagesAction.animationSettings(mapPanel, map.getLayerControl().getLayers(), false,
				map.getScaleName());
		AnimateImagesPanel panel = new AnimateImagesPanel(animation);
		panel.setSize(400, 500);
		// doLayout sizes the image view, whose width and height give the middle pixel checked
		// below.
		panel.doLayout();
		// the dialog's image view on a screen: headless, it is given an image's graphics configuration
		Field imageView = AnimateImagesPanel.class.getDeclaredField("jPanelImage");
		imageView.setAccessible(true);
		JPanel imagePanel = (JPanel) imageView.get(panel);
		Field gc = Component.class.getDeclaredField("graphicsConfig");
		gc.setAccessible(true);
		gc.set(imagePanel, new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getDeviceConfiguration());
		panel.startImageCreateThread();
		List<ImageRecord> images = animation.getImages();
		// Polls up to 200 times at 50 ms each, about 10 seconds, until a second image exists and
		// has been drawn; a timeout then shows up as a failed assertion.
		for (int i = 0; i < 200 && (images.size() < 2 || images.get(1).image == null); i++)
			Thread.sleep(50);
		panel.dispose();

		assertEquals(2, images.size());
		// heavy comes first although it is listed second, because the images follow begin time.
		assertEquals(heavy.getPath(), images.get(0).source.toString());
		assertEquals(light.getPath(), images.get(1).source.toString());
		// each image shows the map's whole view fitted to the dialog's: in its middle the TIN, heavy
		// rain in another colour than light rain
		int x = imagePanel.getWidth() / 2, y = imagePanel.getHeight() / 2;
		int background = map.getMapWindowBackgroundColor().getRGB();
		assertNotEquals(background, images.get(0).image.getRGB(x, y));
		assertNotEquals(background, images.get(1).image.getRGB(x, y));
		// The depths of 9 and 0.5 inches must be drawn in different colours.
		assertNotEquals(images.get(0).image.getRGB(x, y), images.get(1).image.getRGB(x, y));
	}

	@Test
	void aSingleImageIsShownWhenStarted() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);
		File only = dir.resolve("only.tin").toFile();
		// The file TIN and the shown TIN share their z values and begin time.
		tin(9, 9, 9, only, 3600000L);
		map.getTinProviderManager().setActiveReadProvider("File");
		map.getTinProviderManager().setTinFileObjects(List.of(only));
		MapPanel mapPanel = new MapInternalFrame(map, "storm").getMapPanel();
		mapPanel.setTinGrid(Collections.<Object>singletonList(tin(9, 9, 9, null, 3600000L)), true);
		AnimationSettings animation = AnimateImagesAction.animationSettings(mapPanel, map.getLayerControl().getLayers(), false,
				map.getScaleName());
		AnimateImagesPanel panel = new AnimateImagesPanel(animation);
		// the dialog's image view on a screen
		BufferedImage screen = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		// A panel that draws into a 200 by 200 in-memory image, so what the animation paints can
		// be read back pixel by pixel.
		JPanel view = new JPanel()
		{
			@Override
			public Graphics getGraphics()
			{
				return screen.createGraphics();
			}

			@Override
			public GraphicsConfiguration getGraphicsConfiguration()
			{
				return screen.createGraphics().getDeviceConfiguration();
			}
		};
		view.setSize(200, 200);
		Field imageView = AnimateImagesPanel.class.getDeclaredField("jPanelImage");
		imageView.setAccessible(true);
		// Replaces the panel's own image view by reflection before the image thread starts.
		imageView.set(panel, view);
		panel.startImageCreateThread();
		List<ImageRecord> images = animation.getImages();
		// Waits up to about 10 seconds for the single image to be drawn.
		for (int i = 0; i < 200 && (images.isEmpty() || images.get(0).image == null); i++)
			Thread.sleep(50);
		// the slider took its one image's range; the view is blank until the animation draws
		SwingUtilities.invokeAndWait(() -> {});
		// Sets the centre pixel to 0, fully transparent black, so a later match shows that the
		// animation has drawn.
		screen.setRGB(100, 100, 0);
		Field startStop = AnimateImagesPanel.class.getDeclaredField("jButtonStartStop");
		startStop.setAccessible(true);
		((JButton) startStop.get(panel)).doClick();
		for (int i = 0; i < 100 && screen.getRGB(100, 100) != images.get(0).image.getRGB(100, 100); i++)
			Thread.sleep(50);
		((JButton) startStop.get(panel)).doClick();
		panel.dispose();

		// One TIN file yields one image.
		assertEquals(1, images.size());
		assertEquals(images.get(0).image.getRGB(100, 100), screen.getRGB(100, 100));
	}
}
