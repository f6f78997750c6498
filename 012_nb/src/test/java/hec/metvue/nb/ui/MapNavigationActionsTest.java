package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.CascadeWindowsAction;
import hec.metvue.nb.actions.DefinePolygonAction;
import hec.metvue.nb.actions.EncompassDataAction;
import hec.metvue.nb.actions.FixedZoomInAction;
import hec.metvue.nb.actions.FixedZoomOutAction;
import hec.metvue.nb.actions.PanAction;
import hec.metvue.nb.actions.RetriangulateTinAction;
import hec.metvue.nb.actions.TileWindowsAction;
import hec.metvue.nb.actions.ToggleMouseTrackingAction;
import hec.metvue.nb.actions.ZoomActionNext;
import hec.metvue.nb.actions.ZoomActionPrevious;
import hec.metvue.nb.actions.ZoomInAction;
import hec.metvue.nb.actions.ZoomOutAction;
import hec.metvue.nb.actions.ZoomToMap;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseModeChoice;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * The map navigation jobs move the extents of the map panel they act on; the window jobs lay out
 * the session's map windows.
 */
public class MapNavigationActionsTest
{
	/**
	 * The property is set in a static block so it is in place before any test builds a tree.
	 */
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	@TempDir
	Path dir;

	private IWorkSession session;

	/**
	 * The first call in a test resets the workstation and creates the session; later calls add
	 * maps to that session. JUnit gives each test a new instance, so session starts as null in
	 * every test.
	 */
	private IMapPanelSettings newMap(String name) throws Exception
	{
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		if (session == null)
		{
			WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
			session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		}
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, name, messages);
		session.addMapPanel(map);
		return map;
	}

	/**
	 * The three points span longitude -100..-96 and latitude 30..34, over one hour of image time.
	 * The 100 by 100 panel makes pixel arithmetic easy: 10 pixels is a tenth of the view.
	 */
	private MapInternalFrame mapWithTin() throws Exception
	{
		IMapPanelSettings map = newMap("m");
		MapInternalFrame frame = new MapInternalFrame(map, "s");
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(-100, 30, 1));
		points.add(new TINPoint(-96, 30, 1));
		points.add(new TINPoint(-100, 34, 15));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		RainFileMetaData metaData = new RainFileMetaData();
		metaData.setImageBegTime(new Date(0));
		metaData.setImageEndTime(new Date(3600000));
		grid.setTINMetaData(metaData);
		frame.getMapPanel().setTinGrid(List.<Object>of(grid), true);
		frame.getMapPanel().setSize(100, 100);
		return frame;
	}

	/**
	 * Width and centre are measured in the panel's XY bounds, not in degrees.
	 */
	private static double width(MapPanel panel)
	{
		BoundingBox b = panel.getCurrentXYBounds();
		return b.max().getX() - b.min().getX();
	}

	private static double centreX(MapPanel panel)
	{
		BoundingBox b = panel.getCurrentXYBounds();
		return (b.max().getX() + b.min().getX()) / 2;
	}

	/** A left-button press at one pixel and release at another, as the map's mouse handling gets them. */
	private static void drag(MapPanel panel, int x0, int y0, int x1, int y1, int clicks)
	{
		// A press and a release at the same pixel make a click. The clicks count is passed through
		// so a double click can be sent.
		MapInteractionHandler h = panel.getMapPanelMouseAdapter();
		h.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x0, y0, clicks, false, MouseEvent.BUTTON1));
		h.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, clicks, false, MouseEvent.BUTTON1));
	}

	@Test
	public void navigationJobsMoveTheMapExtents() throws Exception
	{
		MapInternalFrame frame = mapWithTin();
		MapPanel panel = frame.getMapPanel();
		IWorkstationManager manager = WorkstationManager.getWorkstationManager();

		// encompass data: the view spans the TIN's hull, -100..-96 west to east
		new EncompassDataAction(panel, "Encompass Data", IWorkstationManager.ZoomOverviewChoice.EncompassTin).actionPerformed(null);
		LatLonBox view = panel.getCurrentLLBounds();
		assertEquals(-100, view.min().getLon(), 0.01);
		assertEquals(-96, view.max().getLon(), 0.01);
		double w = width(panel);
		double cx = centreX(panel);
		// This records the current extents as a finished paint would, so Previous has an entry to
		// go back to.
		panel.getWindowRingBuffer().addTxn(panel.getCurrentLLBounds(), true);

		// fixed zoom in and out about the centre by 0.7 and its inverse
		FixedZoomInAction.getInstance().setMapFrame(frame);
		// The fixed zoom actions are shared instances and act on whatever frame was set last, so
		// each gets its frame before it runs.
		FixedZoomInAction.getInstance().actionPerformed(null);
		// 0.7 times the width, with a tolerance relative to the width.
		assertEquals(0.7 * w, width(panel), 1e-6 * w);
		FixedZoomOutAction.getInstance().setMapFrame(frame);
		FixedZoomOutAction.getInstance().actionPerformed(null);
		assertEquals(w, width(panel), 1e-6 * w);

		// zoom in mode: a click halves the width about the clicked pixel; zoom out mode doubles it
		ZoomInAction.getInstance().actionPerformed(null);
		// The mode actions only set the workstation's mouse mode; the panel's mouse handling then
		// reads clicks by that mode.
		assertEquals(MouseModeChoice.ZoomIn, manager.getMouseMode());
		// Pixel (50, 50) is the centre of the 100 by 100 panel, so the centre does not move.
		drag(panel, 50, 50, 50, 50, 1);
		assertEquals(w / 2, width(panel), 0.02 * w);
		assertEquals(cx, centreX(panel), 0.02 * w);
		// The half-width extents are recorded here so that Next can come back to them.
		panel.getWindowRingBuffer().addTxn(panel.getCurrentLLBounds(), true);
		ZoomOutAction.getInstance().actionPerformed(null);
		drag(panel, 50, 50, 50, 50, 1);
		assertEquals(w, width(panel), 0.02 * w);

		// pan mode: dragging 10 of 100 pixels to the right moves the view a tenth of its width west
		PanAction.getInstance().actionPerformed(null);
		// Dragging 10 pixels to the right moves the content east, so the view's centre moves w /
		// 10 west.
		drag(panel, 50, 50, 60, 50, 1);
		assertEquals(w, width(panel), 0.02 * w);
		assertEquals(cx - w / 10, centreX(panel), 0.02 * w);

		// previous and next walk the extents the finished paints recorded
		ZoomActionPrevious.getInstance().setMapFrame(frame);
		// The recorded extents are full width, then half width; the panned view was never
		// recorded. Previous goes back to the full-width view at the original centre.
		ZoomActionPrevious.getInstance().actionPerformed(null);
		assertEquals(w, width(panel), 0.02 * w);
		assertEquals(cx, centreX(panel), 0.02 * w);
		ZoomActionNext.getInstance().setMapFrame(frame);
		ZoomActionNext.getInstance().actionPerformed(null);
		// Next returns to the half-width extents recorded after the zoom in.
		assertEquals(w / 2, width(panel), 0.02 * w);

		// zoom to map: the view takes the extents of the chosen map
		LatLonBox extents = new LatLonBox(new LatLonPoint(-99, 31), new LatLonPoint(-98, 32));
		// The proxy answers only getMapExtentsLL and isActive; every other method returns null.
		// Any other method with a primitive return type would throw if called.
		IGeoData map = (IGeoData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IGeoData.class},
				(proxy, method, args) -> method.getName().equals("getMapExtentsLL") ? extents
						: method.getName().equals("isActive") ? Boolean.TRUE : null);
		new ZoomToMap(panel.getMapPanelSettings(), "Zoom To This Map", map).actionPerformed(null);
		assertEquals(-99, panel.getCurrentLLBounds().min().getLon(), 0.01);
		assertEquals(-98, panel.getCurrentLLBounds().max().getLon(), 0.01);

		// define polygon mode: each click adds a corner, a double click closes the polygon
		DefinePolygonAction.getInstance().actionPerformed(null);
		// Three single clicks give three corners. The double click at the last corner then closes
		// the polygon by repeating the first point, which makes four points.
		drag(panel, 10, 10, 10, 10, 1);
		drag(panel, 90, 10, 90, 10, 1);
		drag(panel, 50, 90, 50, 90, 1);
		drag(panel, 50, 90, 50, 90, 2);
		assertEquals(4, panel.getUserDefinedPolygon().size());
		assertEquals(panel.getUserDefinedPolygon().get(0), panel.getUserDefinedPolygon().get(3));
		// the click after a closed polygon begins a new one
		drag(panel, 20, 20, 20, 20, 1);
		// A click after a closed polygon starts a new polygon of one point.
		assertEquals(1, panel.getUserDefinedPolygon().size());

		// mouse tracking: the toolbar toggle, joined to the workstation as the tree is built for it,
		// switches the workstation's setting
		ToggleMouseTrackingAction tracking = ToggleMouseTrackingAction.getInstance();
		// Building the workstation tree on the event thread is what joins the toggle to the
		// workstation.
		SwingUtilities.invokeAndWait(() -> WorkstationTreeViewTopComponent.getDefault().componentReset());
		boolean before = manager.isEnableMouseTracking();
		// The toolbar presenter is a panel whose first component is the toggle.
		JToggleButton toggle = (JToggleButton) ((JPanel) tracking.getToolbarPresenter()).getComponent(0);
		// Clicking twice returns to the starting value, so the test does not depend on what the
		// setting was.
		toggle.doClick();
		assertEquals(!before, manager.isEnableMouseTracking());
		toggle.doClick();
		assertEquals(before, manager.isEnableMouseTracking());

	}

	@Test
	public void cascadeAndTileLayTheSessionsMapWindows() throws Exception
	{
		IMapPanelSettings first = newMap("m1");
		IMapPanelSettings second = newMap("m2");
		// the window system is used on the event thread only
		SwingUtilities.invokeAndWait(() -> {
			// Comparisons use contains because the desktop's frame order is not fixed. On the 900
			// by 600 desktop, cascaded frames are 600 by 400, offset by 24 pixels; tiled frames
			// are two 450 by 600 columns.
			ViewRainSessionTopComponent view = new ViewRainSessionTopComponent(session);
			view.addNewMapWindow(first);
			view.addNewMapWindow(second);
			view.getDesktopPanel().setSize(900, 600);
			JInternalFrame[] frames = view.getDesktopPanel().getAllFrames();
			assertEquals(2, frames.length);

			// The window actions find the session window in the lookup they are given.
			new CascadeWindowsAction(Lookups.singleton(view)).actionPerformed(null);
			List<Rectangle> bounds = List.of(frames[0].getBounds(), frames[1].getBounds());
			assertTrue(bounds.contains(new Rectangle(0, 0, 600, 400)));
			assertTrue(bounds.contains(new Rectangle(24, 24, 600, 400)));

			// two windows tile as two columns of one row
			new TileWindowsAction(Lookups.singleton(view)).actionPerformed(null);
			bounds = List.of(frames[0].getBounds(), frames[1].getBounds());
			assertTrue(bounds.contains(new Rectangle(0, 0, 450, 600)));
			assertTrue(bounds.contains(new Rectangle(450, 0, 450, 600)));
		});
	}

	@Test
	public void mapActionsAreDisabledWithoutAMapPanel() throws Exception
	{
		MapInternalFrame frame = mapWithTin();
		FixedZoomInAction zoomIn = FixedZoomInAction.getInstance();
		ZoomActionPrevious previous = ZoomActionPrevious.getInstance();
		// The actions are shared instances, so clearing the frame also drops any frame an earlier
		// test set.
		zoomIn.setMapFrame(null);
		previous.setMapFrame(null);
		SwingUtilities.invokeAndWait(() -> {
			// Enabled state is checked on the event thread.
			zoomIn.checkEnabledState();
			previous.checkEnabledState();
		});
		assertFalse(zoomIn.isEnabled());
		assertFalse(previous.isEnabled());
		// with no map panel a fixed zoom does nothing
		zoomIn.actionPerformed(null);

		// a map panel with no extents recorded yet: zoom works, previous has nothing to go back to
		zoomIn.setMapFrame(frame);
		// A new panel has recorded no extents, so Previous stays off while the fixed zoom is on.
		previous.setMapFrame(frame);
		SwingUtilities.invokeAndWait(() -> {
			zoomIn.checkEnabledState();
			previous.checkEnabledState();
		});
		assertTrue(zoomIn.isEnabled());
		assertFalse(previous.isEnabled());

		// no session window in the context: cascade and tile are off; no TIN: nothing to retriangulate
		assertFalse(new CascadeWindowsAction(Lookup.EMPTY).isEnabled());
		assertFalse(new TileWindowsAction(Lookup.EMPTY).isEnabled());
		// With no TIN there is nothing to retriangulate.
		frame.getMapPanel().setTinGrid(null, true);
		assertFalse(new RetriangulateTinAction(frame.getMapPanel()).isEnabled());
	}
}
