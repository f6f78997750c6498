package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.imageeditors.ImageTransformEditor;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.AddPointsAction;
import hec.metvue.nb.actions.DeletePointsAction;
import hec.metvue.nb.actions.EditPointsInPolygonAction;
import hec.metvue.nb.actions.RefreshTinAction;
import hec.metvue.nb.actions.RetriangulateTinAction;
import hec.metvue.nb.actions.RotateTinAction;
import hec.metvue.nb.actions.ScaleTinAction;
import hec.metvue.nb.actions.TranslateTinAction;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileTinProvider;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor.RotationUnits;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseModeChoice;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The TIN editing jobs change the points of the TIN shown on a map panel.
 */
public class TinEditingActionsTest
{
	@TempDir
	Path dir;

	/**
	 * Set by mapWithTin; the tests reach the map's settings through it, for its weak properties
	 * and its TIN provider manager.
	 */
	private IMapPanelSettings map;

	/** A square TIN, -100..-96 by 30..34, on a 100 by 100 pixel map that shows it whole. */
	private MapPanel mapWithTin(boolean triangulated) throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// headless the panel is made to count as shown and to draw into an image, as on a screen
		MapPanel panel = new MapPanel(map, "s")
		{
			@Override
			public boolean isShowing()
			{
				return true;
			}

			@Override
			public Graphics getGraphics()
			{
				// A new image on each call, as large as the panel, so whatever is drawn is thrown
				// away.
				return new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
			}
		};
		// The size must be set before the zoom: 4 degrees fitted into 100 pixels gives 0.04
		// degrees a pixel, which every pixel example below uses.
		panel.setSize(100, 100);
		panel.setTinGrid(List.<Object>of(square(triangulated)), true);
		// Zooming to the TIN's hull extent shows the square whole.
		panel.processZoomCommand(panel.getTinGrid().getHullExtentLL(), true, false);
		return panel;
	}

	private static BaseTinGrid square(boolean triangulated) throws Exception
	{
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(-100, 30, 1));
		points.add(new TINPoint(-96, 30, 2));
		points.add(new TINPoint(-100, 34, 3));
		points.add(new TINPoint(-96, 34, 4));
		BaseTinGrid grid = new BaseTinGrid(points);
		// An untriangulated square lets the retriangulate step start from no triangles.
		if (triangulated)
			grid.triangulate(true, null, null);
		RainFileMetaData metaData = new RainFileMetaData();
		metaData.setImageBegTime(new Date(0));
		metaData.setImageEndTime(new Date(3600000));
		grid.setTINMetaData(metaData);
		return grid;
	}

	private static List<String> menuItems(MapPanel panel)
	{
		List<String> names = new ArrayList<String>();
		// The menu is made for the map's centre pixel; the cast requires every entry to be a
		// JMenuItem.
		for (Component c : panel.createContextMenu(new Point(50, 50), MapPanel.ContextMenuMode.normal, null, null, null).getComponents())
			names.add(((JMenuItem) c).getText());
		return names;
	}

	@Test
	public void pointsAreAddedDeletedAndAdjusted() throws Exception
	{
		MapPanel panel = mapWithTin(false);
		ITINGrid grid = panel.getTinGrid();
		assertTrue(menuItems(panel).containsAll(List.of("Encompass Data", "Add Point", "Retriangulate TIN")));

		// retriangulate: four corners make two triangles
		assertEquals(0, grid.getTriangles().size());
		new RetriangulateTinAction(panel).actionPerformed(null);
		assertEquals(2, grid.getTriangles().size());

		// add a point in the middle: five points make four triangles
		ArrayList<ITINPoint> added = new ArrayList<ITINPoint>();
		added.add(new TINPoint(-98, 32, 7));
		new AddPointsAction(panel, added).actionPerformed(null);
		assertEquals(5, grid.getTinPoints().size());
		// A new point is appended, so it is index 4 after the four corners.
		assertEquals(7, grid.getTinPoints().get(4).getZ(), 1e-9);
		assertEquals(4, grid.getTriangles().size());

		// delete it again
		new DeletePointsAction(panel, 4).actionPerformed(null);
		// Deleting marks the point but leaves it in the list, so index 4 still reaches it.
		assertTrue(grid.getTinPoints().get(4).isDeleted());

		// points in a polygon: a polygon drawn around the south-west corner offers its edits, and
		// deleting inside it takes that corner only
		List<ILatLonPoint> polygon = List.of(new LatLonPoint(-101, 29), new LatLonPoint(-99, 29), new LatLonPoint(-99, 31),
				new LatLonPoint(-101, 31), new LatLonPoint(-101, 29));
		// The ring -101..-99 by 29..31, closed by repeating its first point, holds only the corner
		// at -100, 30, index 0; the context menu finds it in the weak properties under this key.
		map.getWeakProperties().put("userdefinedpolygon", polygon);
		assertTrue(menuItems(panel).contains("Delete Points Inside Polygon"));
		JMenuItem inside = new JMenuItem();
		// The action picks delete-inside from the name of the event's source.
		inside.setName(EditPointsInPolygonAction.DELETEPOINTSINSIDEPOLYGON);
		new EditPointsInPolygonAction(panel, polygon).actionPerformed(new ActionEvent(inside, ActionEvent.ACTION_PERFORMED, ""));
		assertTrue(grid.getTinPoints().get(0).isDeleted());
		assertFalse(grid.getTinPoints().get(1).isDeleted());
		assertFalse(grid.getTinPoints().get(3).isDeleted());

		// adjust: the adjust dialog's OK adds its constant to the chosen points' values
		panel.getTinEditor().addConstantZValueToPoints(2.5, List.of(1));
		// Point 1 had z 2; 2 + 2.5 = 4.5.
		assertEquals(4.5, grid.getTinPoints().get(1).getZ(), 1e-9);
	}

	private static IXYPoint xy(MapPanel panel, int index)
	{
		return panel.getTinGrid().getTinPoints().get(index).getXY(panel.getCoordinateConverter());
	}

	/**
	 * The rotate, scale and translate modes hand the map's TIN to its editor when the drag on the
	 * map ends (the drag itself previews on the shown map, which a headless run has not): about the
	 * map's centre pixel, by what the drag measured.
	 */
	@Test
	public void rotateScaleAndTranslateMoveTheTinAboutTheMapCentre() throws Exception
	{
		MapPanel panel = mapWithTin(true);
		TinEditor editor = panel.getTinEditor();
		ICoordinateConversion cc = panel.getCoordinateConverter();
		// the view spans 4 degrees over 100 pixels, centred on -98, 32
		double centreX = panel.getMapScale().x2e(50);
		double centreY = panel.getMapScale().y2n(50);
		assertEquals(-98, centreX, 1e-9);
		assertEquals(32, centreY, 1e-9);

		// translate: a drag 10 pixels right and 10 up moves every point 0.4 east and 0.4 north
		TranslateTinAction.getInstance().actionPerformed(null);
		assertEquals(MouseModeChoice.Translate, WorkstationManager.getWorkstationManager().getMouseMode());
		// x2e(60) - centreX = 10 * 0.04 = 0.4 east, and y2n(40) - centreY = 0.4 north, as pixel
		// rows grow southward; corner 0 goes from -100, 30 to -99.6, 30.4.
		editor.translateTinOnXYPlane(panel.getMapScale().x2e(60) - centreX, panel.getMapScale().y2n(40) - centreY, cc);
		assertEquals(-99.6, xy(panel, 0).getX(), 1e-6);
		assertEquals(30.4, xy(panel, 0).getY(), 1e-6);

		// scale by 2: the south-west corner, now 1.6 by 1.6 from the centre, goes to 3.2 by 3.2
		ScaleTinAction.getInstance().actionPerformed(null);
		assertEquals(MouseModeChoice.Scale, WorkstationManager.getWorkstationManager().getMouseMode());
		// Scaling is about the map's centre, -98, 32, not about the middle of the moved TIN.
		editor.scaleTinOnXYPlane(centreX, centreY, 2, 2, cc);
		assertEquals(-101.2, xy(panel, 0).getX(), 1e-6);
		assertEquals(28.8, xy(panel, 0).getY(), 1e-6);

		// rotate 90 degrees clockwise: 3.2 west and south of the centre becomes 3.2 west and north
		RotateTinAction.getInstance().actionPerformed(null);
		assertEquals(MouseModeChoice.Rotate, WorkstationManager.getWorkstationManager().getMouseMode());
		// A negative angle turns clockwise: x' = y and y' = -x, so -3.2, -3.2 from the centre
		// becomes -3.2, 3.2, that is -101.2, 35.2.
		editor.rotateTinOnXYPlane(centreX, centreY, -Math.PI / 2, RotationUnits.radians, cc);
		assertEquals(-101.2, xy(panel, 0).getX(), 1e-6);
		assertEquals(35.2, xy(panel, 0).getY(), 1e-6);
	}

	/**
	 * A Move drag on the map moves the TIN by the dragged distance, also when a preview of the study
	 * toolbar was left in the map's image editor.
	 */
	@Test
	public void moveDragMovesTheTinByTheDraggedDistance() throws Exception
	{
		MapPanel panel = mapWithTin(true);
		// The latch waits, up to 20 seconds, for the background painter's finished event, so the
		// map has been painted once before the preview is put into its image editor.
		CountDownLatch painted = new CountDownLatch(1);
		PropertyChangeListener listener = e -> {
			if ("backgroundpaintfinished".equals(e.getPropertyName()))
				painted.countDown();
		};
		panel.getBackgroundPainter().addPropertyChangeListener(listener);
		// The paint runs on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> panel.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics()));
		assertTrue(painted.await(20, TimeUnit.SECONDS));
		// the toolbar's preview of a centre away from the map's middle
		ImageTransformEditor preview = (ImageTransformEditor) panel.getImageEditor();
		preview.beginEdit();
		preview.getImage(0, 30, -20, 1.0);

		TranslateTinAction.getInstance().actionPerformed(null);
		// headless there is no mouse cursor to set
		TinEditMouseHandler handler = new TinEditMouseHandler()
		{
			@Override
			protected void checkCursor(MouseEvent evt)
			{
			}
		};
		panel.setMapPanelMouseAdapter(handler);
		// 10 pixels right and 10 up: 0.4 east and 0.4 north
		handler.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 50, 50, 1, false, MouseEvent.BUTTON1));
		// Two drag steps, then a release that carries no button mask; only the distance from the
		// press point counts.
		handler.mouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 55, 45, 0, false, MouseEvent.NOBUTTON));
		handler.mouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 60, 40, 0, false, MouseEvent.NOBUTTON));
		handler.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 60, 40, 1, false, MouseEvent.BUTTON1));
		assertEquals(-99.6, xy(panel, 0).getX(), 1e-6);
		assertEquals(30.4, xy(panel, 0).getY(), 1e-6);
		// Corner 3, -96, 34, moves by the same 0.4 east and 0.4 north as corner 0.
		assertEquals(-95.6, xy(panel, 3).getX(), 1e-6);
		assertEquals(34.4, xy(panel, 3).getY(), 1e-6);
	}

	@Test
	public void refreshReadsTheTinAgainFromItsFile() throws Exception
	{
		MapPanel panel = mapWithTin(true);
		File file = dir.resolve("square.tin").toFile();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		// The TIN is written to a file, which the File provider reads back on refresh.
		new GenericFileTinProvider().writeTinGrid(null, panel.getTinGrid(), file.getPath(), null, messages);
		map.getTinProviderManager().setActiveReadProvider("File");
		map.getTinProviderManager().getActiveReadSettingsProviders().get(0).setResultantDataObjects(List.of(file), true);

		// an edit in memory only is dropped by the refresh
		map.getTinProviderManager().setTinGrid(square(true));
		// Only the copy in memory gets z 99; the file still holds the corner's z of 1.
		map.getTinProviderManager().getTinGrid().getTinPoints().get(0).setZ(99);
		new RefreshTinAction(map).actionPerformed(null);
		assertEquals(1, map.getTinProviderManager().getTinGrid().getTinPoints().get(0).getZ(), 1e-6);
	}
}
