/*
 * Shows one map window by building a list of layer painters from the map's settings and drawing it
 * through a layered background painter on each paint. Changes to the settings, the workstation
 * manager, the TIN editor and the session's layers reach the panel through one shared property
 * listener and the package-level process methods. Most of these only mark the layers invalid and
 * schedule a repaint, so the layer list is rebuilt lazily in paintComponent. The view lives in the
 * zoom map scale: setViewToLL fits it to a lat/lon box through the converter and stores the box in
 * the settings. Basin averages run one at a time on a background processor and come back through
 * setBasinAvg. Calling shutdown stops painting and detaches the listeners.
 */
package hec.metvue.nb.ui;

import hec.map.LocalRect;
import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.metvue.gui.bkgdraw.BackgroundPainter;
import hec.metvue.gui.bkgdraw.IBackgroundPaint;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.gui.bkgdraw2.BackgroundLayeredPaint;
import hec.metvue.gui.imageeditors.IImageEditor;
import hec.metvue.gui.imageeditors.ImageEditorFactory;
import hec.metvue.gui.maplayer.AnnotationLayer;
import hec.metvue.gui.maplayer.BasinAverageLayer;
import hec.metvue.gui.maplayer.GageInterpLayer;
import hec.metvue.gui.maplayer.InfluencePolygonLayer;
import hec.metvue.gui.maplayer.InternetMapPainter;
import hec.metvue.gui.maplayer.MapLayerPaintable;
import hec.metvue.gui.maplayer.PolygonOutlineDraw;
import hec.metvue.gui.maplayer.TinContourPainter;
import hec.metvue.gui.maplayer.TinMeshLayer;
import hec.metvue.gui.maplayer.TinZValuesLayer;
import hec.metvue.gui.prefs.palette.ScaleManager;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.AnnotationDialogAction;
import hec.metvue.nb.actions.AnnotationModifyAction;
import hec.metvue.nb.actions.AnnotationOrderAction;
import hec.metvue.nb.actions.AttributeContextMenuItemAction;
import hec.metvue.nb.actions.AddPointsAction;
import hec.metvue.nb.actions.EditPointsInPolygonAction;
import hec.metvue.nb.actions.EncompassDataAction;
import hec.metvue.nb.actions.RetriangulateTinAction;
import hec.metvue.nb.helpers.BasinAverageTask;
import hec.metvue.nb.helpers.TransactionHistory;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings.Layer;
import hec.metvue.util.interfaces.prefs.IGageInterpLayerSettings;
import hec.metvue.util.interfaces.prefs.ILayerObject;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.tin.IGageInterp;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.DoubleRange;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.ZoomMapScale;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.RequestProcessor;

/**
 * The map display of one map window: it holds the map's settings, its TIN grid and editor, its
 * coordinate converter, its background painter and image editor and its map scale, paints the
 * layers of its settings and turns workstation events into view updates.
 */
public class MapPanel extends JPanel implements IMapPanel, IStatusChangeListener {

	/**
	 * What the context menu offers: the plain map commands, or those for a selected annotation.
	 */
	public enum ContextMenuMode {
		normal,
		annotation
	}

	/**
	 * Source of the map's name, layer control, palette, scale, stored coordinates and TIN provider
	 * manager, listened to for the panel's whole life.
	 */
	private final IMapPanelSettings settings;
	private final String sessionName;
	/**
	 * Replaced only in setTinGrid; while it is null, every layer that needs a grid is left out and
	 * no basin averages start.
	 */
	private ITINGrid tinGrid;
	private final TinEditor tinEditor = new TinEditor();
	/**
	 * Converts between lat/lon and map XY; it is re-read from the settings when the projection
	 * changes, and every lat/lon view conversion goes through it.
	 */
	private ICoordinateConversion converter;
	private final BackgroundPainter backgroundPainter;
	private IImageEditor imageEditor;
	/**
	 * The current view (region extents, origin, zoom, pixel rect); setViewToLL rebuilds it and
	 * every layer is built against this same instance.
	 */
	private final ZoomMapScale mapScale = new ZoomMapScale();
	/**
	 * Past view boxes; this class only hands the history out through getWindowRingBuffer.
	 */
	private final TransactionHistory<LatLonBox> windowRingBuffer = new TransactionHistory<>();
	/**
	 * One listener object is registered weakly with the settings, the workstation manager and the
	 * TIN editor, so this field is what keeps it reachable; it is also fed the session's layer
	 * events.
	 */
	private final MapPanelPropertyListener propertyListener;
	/** The painter holds its listeners weakly, so the panel keeps this one alive. */
	private final MapPanelWindowHistoryListener windowHistoryListener;
	/**
	 * Never null after the constructor, because setMapPanelMouseAdapter(null) falls back to the
	 * default handler.
	 */
	private MapInteractionHandler mouseAdapter;
	private final MapInteractionHandler defaultMouseAdapter = new MapInteractionHandler();
	private MapPanelToolbar mapPanelToolbar;
	private MapInternalFrame frame;
	/**
	 * When false, paintComponent only clears the panel; allowRedraw sets it from any thread.
	 */
	private boolean redrawAllowed = true;
	/**
	 * True while a title task is queued, which keeps getFrameTitle from queuing more unless
	 * forced.
	 */
	private boolean titleUpdating = false;
	/**
	 * Set when the settings carry stored coordinates; the first paint applies them, unless a zoom
	 * command cleared the flag first.
	 */
	private boolean pendingZoom = false;
	private boolean windowToolInRange = false;
	/**
	 * False means paintComponent must rebuild the layer sequence before drawing.
	 */
	private boolean layersValid = false;
	/**
	 * Once true, no basin averages start and status events are told to cancel.
	 */
	private boolean shutDown = false;
	private ProgressHandle basinAverageProgressHandle;
	/**
	 * Null while no averages exist for the current TIN and polygons; getLayersToPaint then leaves
	 * the polygon-average layer out.
	 */
	private List<PolygonTinOverlapContainer> basinAverages;
	/** The active polygon files the averages were last started for; null until they are to be computed. */
	private List<IGeoData> basinAveragePolygons;
	/**
	 * The last computation started; its inner task is asked to cancel before a new one is posted.
	 */
	private BasinAverageTask basinAverageTask;
	private RequestProcessor.Task basinAverageRun;
	/** One computation at a time, so the averages of the latest TIN and polygons arrive last. */
	private static final RequestProcessor BASIN_AVERAGES = new RequestProcessor("Basin Averages", 1);
	/** The session holds the layer control the map may inherit; its layer events come here. */
	private final PropertyChangeListener sessionLayerListener;

	public MapPanel(IMapPanelSettings settings, String sessionName) {
		this.settings = settings;
		this.sessionName = sessionName;
		this.converter = settings.getMapProjectionCoordinateConverter();
		this.backgroundPainter = new BackgroundLayeredPaint(settings.getMapWindowBackgroundColor());
		this.imageEditor = ImageEditorFactory.getImageEditor(backgroundPainter);
		setBackground(settings.getMapWindowBackgroundColor());
		// Installs the default handler, so mouseAdapter is set before any event can arrive.
		setMapPanelMouseAdapter(null);
		addComponentListener(new MapPanelResizeListener(this));
		// annotation shapes dragged from the palette are dropped on the map
		setTransferHandler(new AnnotationDropHandler(this));
		// The same listener receives events from three sources, each registered weakly and removed
		// again in shutdown.
		propertyListener = new MapPanelPropertyListener(this);
		settings.addWeakPropertyChangeListener(propertyListener);
		WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(propertyListener);
		tinEditor.addWeakPropertyChangeListener(propertyListener);
		// Only the session's layer events are passed on; its other property changes never reach
		// this panel.
		sessionLayerListener = e -> {
			if (MapPanelPropertyListener.isLayerEvent(e.getPropertyName())) {
				propertyListener.propertyChange(e);
			}
		};
		if (settings.getParent() != null) {
			settings.getParent().addWeakPropertyChangeListener(sessionLayerListener);
		}
		windowHistoryListener = new MapPanelWindowHistoryListener(this);
		// The painter's property events are what feed the window history listener.
		backgroundPainter.addPropertyChangeListener(windowHistoryListener);
		// The panel has no size yet, so setViewToLL would fit the view to a 1 by 1 pixel rect; the
		// stored box is applied at the first paint instead.
		if (settings.getLLCoordinates() != null && settings.getLLCoordinates().isDefined()) {
			pendingZoom = true;
		}
		// the map shows its manager's grid: the one held, else the one the manager now reads in the
		// background and reports as a grid change
		ITINGrid held = settings.getTinProviderManager().getTinGrid(false, true, false, false);
		if (held != null) {
			// Passed as the main provider, so the grid found here becomes the map's grid.
			setTinGrid(java.util.Collections.<Object>singletonList(held), true);
		}
	}

	void setMapInternalFrame(MapInternalFrame frame) {
		this.frame = frame;
	}

	/** @return the toolbar shown above this panel in its frame, created on first use */
	public MapPanelToolbar getMapPanelToolbar() {
		if (mapPanelToolbar == null) {
			mapPanelToolbar = new MapPanelToolbar(this);
		}
		return mapPanelToolbar;
	}

	@Override
	public ITINGrid getTinGrid() {
		return tinGrid;
	}

	@Override
	public void setTinGrid(List<Object> geoObjects, boolean mainProvider) {
		// Takes the first ITINGrid in the list and ignores all other objects.
		ITINGrid grid = null;
		if (geoObjects != null) {
			for (Object o : geoObjects) {
				if (o instanceof ITINGrid) {
					grid = (ITINGrid) o;
					break;
				}
			}
		}
		// From the main provider, a list without a grid clears the map's grid:
		// processTinGridChanged passing singletonList(null) sets tinGrid to null. From any other
		// provider, only a grid that was found replaces the current one.
		if (mainProvider || grid != null) {
			tinGrid = grid;
			// a new grid resets the editor, whose edit-stack event restarts the basin averages
			tinEditor.resetTxn(grid);
		}
		invalidateMap();
		repaint();
	}

	@Override
	public TinEditor getTinEditor() {
		return tinEditor;
	}

	@Override
	public IMapPanelSettings getMapPanelSettings() {
		return settings;
	}

	@Override
	public String getMapPanelName() {
		return settings.getName();
	}

	@Override
	public String getSessionName() {
		return sessionName;
	}

	@Override
	public ZoomMapScale getMapScale() {
		return mapScale;
	}

	/** @return the map scale as a plain number, the ratio of world units to pixels */
	public double getUnitlessMapScale() {
		return mapScale.getXScale();
	}

	@Override
	public ICoordinateConversion getCoordinateConverter() {
		return converter;
	}

	public IBackgroundPaint getBackgroundPainter() {
		return backgroundPainter;
	}

	public IImageEditor getImageEditor() {
		return imageEditor;
	}

	public TransactionHistory<LatLonBox> getWindowRingBuffer() {
		return windowRingBuffer;
	}

	@Override
	public BoundingBox getCurrentXYBounds() {
		WorldRect wr = mapScale.getWorldRect();
		// A missing or NaN world rect gives an empty box, which getCurrentLLBounds recognises by
		// its null min().
		if (wr == null || Double.isNaN(wr.w)) {
			return new BoundingBox();
		}
		// Min and max are taken per axis, so the box stays ordered even if the rect's edges are
		// swapped: w=10 and e=2 give x from 2 to 10.
		return new BoundingBox(new hec.metvue.util.primitives.XYPoint(Math.min(wr.w, wr.e), Math.min(wr.s, wr.n)),
				new hec.metvue.util.primitives.XYPoint(Math.max(wr.w, wr.e), Math.max(wr.s, wr.n)));
	}

	@Override
	public LatLonBox getCurrentLLBounds() {
		BoundingBox bb = getCurrentXYBounds();
		// Without a converter no lat/lon box can be derived, so an empty one is returned.
		if (bb.min() == null || converter == null) {
			return new LatLonBox();
		}
		return bb.getMinMaxBoxInGivenCoordSystem(converter);
	}

	@Override
	public List<ILatLonPoint> getUserDefinedPolygon() {
		// The polygon is stored under this key in the settings' weak property map; anything that
		// is not a List gives a new empty list, so callers can test its size without a null check.
		Object o = settings.getWeakProperties().get("userdefinedpolygon");
		return o instanceof List ? (List<ILatLonPoint>) o : new ArrayList<ILatLonPoint>();
	}

	public MapInteractionHandler getMapPanelMouseAdapter() {
		return mouseAdapter;
	}

	/**
	 * Installs the handler of mouse events; null puts back the default zoom, pan and tracking handler.
	 */
	public void setMapPanelMouseAdapter(MapInteractionHandler handler) {
		// The old handler is removed from all four listener lists before the new one is attached,
		// so it receives no further events.
		if (mouseAdapter != null) {
			removeMouseListener(mouseAdapter);
			removeMouseMotionListener(mouseAdapter);
			removeMouseWheelListener(mouseAdapter);
			removePropertyChangeListener(mouseAdapter);
		}
		MapInteractionHandler old = mouseAdapter;
		mouseAdapter = handler == null ? defaultMouseAdapter : handler;
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
		addMouseWheelListener(mouseAdapter);
		addPropertyChangeListener(mouseAdapter);
		// Fired after the new handler is registered as a property listener, so the new handler
		// sees this event too; setting the same handler again fires nothing, because old and new
		// are equal.
		firePropertyChange("MapPanelMouseAdapterChanged", old, mouseAdapter);
	}

	/**
	 * Package access to private flags that have no public setter.
	 */
	static boolean getPendingZoomFlag(MapPanel panel) {
		return panel.pendingZoom;
	}

	static void setRedrawAllowed(MapPanel panel, boolean flag) {
		panel.redrawAllowed = flag;
	}

	static void setTitleUpdating(MapPanel panel, boolean flag) {
		panel.titleUpdating = flag;
	}

	public void allowRedraw(boolean allow) {
		// The flag is read in paintComponent on the event thread; from any other thread the value
		// is posted there as a MapPanelStateUpdateTask instead of being written directly.
		if (SwingUtilities.isEventDispatchThread()) {
			redrawAllowed = allow;
		} else {
			SwingUtilities.invokeLater(new MapPanelStateUpdateTask(this, allow));
		}
	}

	void setWindowToolInRange(boolean inRange) {
		windowToolInRange = inRange;
	}

	public void stopBackgroundPaint() {
		try {
			// A failure to stop is only logged at FINE, so shutdown and callers working on the TIN
			// carry on.
			backgroundPainter.killPaint(0);
		} catch (Exception ex) {
			Logger.getLogger(MapPanel.class.getName()).log(Level.FINE, "stopping the background paint", ex);
		}
	}

	/** Marks all layers for rebuilding at the next paint. */
	public void invalidateMap() {
		layersValid = false;
		// Besides the layer flag, the painter is told to repaint.
		backgroundPainter.forceRepaint();
	}

	/**
	 * Basin averages follow the TIN: after an edit they are dropped and computed anew, so averages
	 * the edit's own computation already handed back are not lost.
	 */
	public void invalidateBasinPolygons() {
		restartBasinAverages(true);
	}

	/** The basin averages computed for the current TIN, which the polygon-average layer shows. */
	public void setBasinAvg(List<PolygonTinOverlapContainer> averages) {
		basinAverages = averages;
		invalidateMap();
	}

	/**
	 * The averages follow the TIN and the map's active polygon files: they are dropped when either
	 * changed, and computed anew in the background while the polygon-average layer is on. The same
	 * files over the same TIN are not computed again, also when a computation failed.
	 */
	private void restartBasinAverages(boolean tinChanged) {
		// Only active polygon files count, in the order the settings list them.
		List<IGeoData> polygons = new ArrayList<>();
		for (IGeoData polygon : settings.getBasinAverageBordersAndLayers()) {
			if (polygon.isActive()) {
				polygons.add(polygon);
			}
		}
		// List equality is element by element and in order, so a reordered set of files also
		// counts as a change. Example: the same two files and tinChanged false leave the
		// remembered polygons and any averages in place.
		if (tinChanged || !polygons.equals(basinAveragePolygons)) {
			basinAverages = null;
			basinAveragePolygons = null;
			layersValid = false;
		}
		// A non-null basinAveragePolygons means these polygons were already started for this TIN,
		// so the second call in the example above returns here without doing any work.
		if (basinAveragePolygons != null || shutDown || tinGrid == null || polygons.isEmpty()
				|| !settings.getLayerControl().isLayerActive(Layer.polygonavg)) {
			return;
		}
		// Recorded before posting, so a failed run is not retried until the TIN or the files
		// change.
		basinAveragePolygons = polygons;
		if (basinAverageTask != null && basinAverageTask.getTask() != null) {
			// The previous computation is asked to cancel; the new one queues behind it on the
			// single-thread processor.
			basinAverageTask.getTask().cancelTask(true);
		}
		// Starts with an empty result list and uses the converter as it is at this moment.
		basinAverageTask = new BasinAverageTask(this, tinGrid, polygons, new ArrayList<PolygonTinOverlapContainer>(), converter);
		basinAverageRun = BASIN_AVERAGES.post(basinAverageTask);
	}

	/** @return the computation of the panel's polygon averages last started, or null */
	static RequestProcessor.Task getBasinAverageRun(MapPanel panel) {
		return panel.basinAverageRun;
	}

	/** Stops the background painting, the panel's only worker, before the TIN data change. */
	public void stopWorkerThreads() {
		stopBackgroundPaint();
	}

	public void shutdown() {
		// Set first, so status events that arrive during shutdown are cancelled and
		// restartBasinAverages starts nothing more.
		shutDown = true;
		if (basinAverageProgressHandle != null) {
			basinAverageProgressHandle.finish();
			basinAverageProgressHandle = null;
		}
		stopBackgroundPaint();
		// The weak registrations are removed explicitly, so events stop now rather than when the
		// listener is collected.
		settings.removeWeakPropertyChangeListener(propertyListener);
		WorkstationManager.getWorkstationManager().removeWeakPropertyChangeListener(propertyListener);
		tinEditor.removeWeakPropertyChangeListener(propertyListener);
		if (settings.getParent() != null) {
			settings.getParent().removeWeakPropertyChangeListener(sessionLayerListener);
		}
	}

	/**
	 * Sets the map scale so that the view covers the data the choice names, as the settings'
	 * coordinates when they are set, else the TIN's hull.
	 */
	public void initializeMapXYScale(IWorkstationManager.ZoomOverviewChoice choice, boolean force) {
		LatLonBox box = null;
		// EncompassMaps skips the TIN hull, EncompassTin skips the maps, and any other choice
		// merges both.
		if (choice != IWorkstationManager.ZoomOverviewChoice.EncompassMaps && tinGrid != null) {
			box = tinGrid.getHullExtentLL();
		}
		if (choice != IWorkstationManager.ZoomOverviewChoice.EncompassTin) {
			// Each map extent is merged in by including its corners; a map whose extent throws is
			// skipped and logged.
			for (Object o : settings.getBordersAndLayers()) {
				try {
					LatLonBox b = ((IGeoData) o).getMapExtentsLL();
					if (box == null) {
						box = new LatLonBox(b);
					} else {
						box.include(b.min());
						box.include(b.max());
					}
				} catch (Exception ex) {
					Logger.getLogger(MapPanel.class.getName()).log(Level.FINE, "map extent", ex);
				}
			}
		}
		// With no data extent at all, force=false falls back to the stored coordinates, while
		// force=true leaves the view unchanged.
		if (box == null && !force) {
			box = settings.getLLCoordinates();
		}
		if (box != null && box.isDefined()) {
			setViewToLL(box);
		}
	}

	private void setViewToLL(LatLonBox box) {
		// The box is projected to XY, and the region is passed as min x, max y, max x, min y with
		// the origin at its centre: XY 0..100 by 0..50 gives the origin (50, 25).
		BoundingBox bb = box.getMinMaxBoxInGivenCoordSystem(converter);
		mapScale.setRegionExtents(new WorldRect(bb.min().getX(), bb.max().getY(), bb.max().getX(), bb.min().getY()));
		mapScale.setOrigin(new WorldPt((bb.min().getX() + bb.max().getX()) / 2, (bb.min().getY() + bb.max().getY()) / 2));
		mapScale.setZoom(1);
		// At least 1 by 1 pixel, so a panel that is not yet sized does not give a zero-sized view
		// rect.
		mapScale.setViewRect(new LocalRect(0, 0, Math.max(1, getWidth()), Math.max(1, getHeight())));
		mapScale.computeScaling();
		// Both boxes are written back, so the settings always hold the view last set.
		settings.setLLCoordinates(box);
		settings.setXYCoordinates(bb);
	}

	public void processZoomCommand(LatLonBox bounds, boolean repaint, boolean include) {
		// An undefined or null box leaves the view untouched.
		if (bounds == null || !bounds.isDefined()) {
			return;
		}
		LatLonBox target = new LatLonBox(bounds);
		// Grows the target to also cover the current view, so the new view holds both the
		// requested area and the one already shown.
		if (include) {
			LatLonBox current = getCurrentLLBounds();
			if (current.isDefined()) {
				target.include(current.min());
				target.include(current.max());
			}
		}
		// Cleared so the first paint does not replace this zoom with the stored coordinates.
		pendingZoom = false;
		setViewToLL(target);
		// Without repaint, the scale changes but the old layers stay until something invalidates
		// them.
		if (repaint) {
			invalidateMap();
			repaint();
		}
	}

	public void processZoomCommand(IGeoData geoData, boolean repaint, boolean include) {
		try {
			// A failing extent is logged at WARNING and the view stays as it was.
			processZoomCommand(geoData.getMapExtentsLL(), repaint, include);
		} catch (Exception ex) {
			Logger.getLogger(MapPanel.class.getName()).log(Level.WARNING, "zoom to map", ex);
		}
	}

	public void processZoomCommand(List list, boolean repaint, boolean include) {
		LatLonBox box = null;
		// Accepts a mix of LatLonBox and IGeoData; other types and failing extents are skipped,
		// and if nothing is usable the view is left alone.
		for (Object o : list) {
			LatLonBox b = null;
			if (o instanceof LatLonBox) {
				b = (LatLonBox) o;
			} else if (o instanceof IGeoData) {
				try {
					b = ((IGeoData) o).getMapExtentsLL();
				} catch (Exception ex) {
					continue;
				}
			}
			if (b == null) {
				continue;
			}
			if (box == null) {
				box = new LatLonBox(b);
			} else {
				box.include(b.min());
				box.include(b.max());
			}
		}
		if (box != null) {
			processZoomCommand(box, repaint, include);
		}
	}

	void processZoomCommand(BoundingBox region, LatLonBox bounds, boolean pending, boolean include) {
		// An explicit lat/lon box takes precedence; the XY region is used only when a converter
		// exists to project it. Either path repaints.
		if (bounds != null) {
			processZoomCommand(bounds, true, include);
		} else if (region != null && converter != null) {
			processZoomCommand(region.getMinMaxBoxInGivenCoordSystem(converter), true, include);
		}
	}

	/** Rebuilds the window title from the session, map and TIN, and queues it for the frame. */
	public String getFrameTitle(boolean queue, boolean force) {
		// The title is the map name followed by the grid's z units in parentheses, when the grid
		// has units.
		StringBuilder sb = new StringBuilder(settings.getName());
		if (tinGrid != null && tinGrid.getGridZUnits() != null) {
			sb.append(" (").append(tinGrid.getGridZUnits()).append(")");
		}
		String title = sb.toString();
		// Queued only when a frame is set; titleUpdating stops repeated calls from queuing several
		// tasks until it is cleared, and force bypasses that check.
		if (queue && frame != null && (force || !titleUpdating)) {
			titleUpdating = true;
			SwingUtilities.invokeLater(new MapPanelTitleUpdateTask(this, frame, title));
		}
		return title;
	}

	/**
	 * The common reaction to setting changes: drop the layers, tell the painter and schedule a
	 * Swing repaint, leaving the rebuild to paintComponent.
	 */
	private void relayout() {
		layersValid = false;
		invalidateMap();
		repaint();
	}

	void processScaleDefinitionChanged() { relayout(); }
	void processPaletteDefinitionChanged() { relayout(); }
	void processAttributeDefinitionChanged() { relayout(); }
	void processScaleNameChanged() { relayout(); }
	void processPaletteNameChanged() { relayout(); }
	void processAttributeNameChanged() { relayout(); }
	void processBordersAndLayersChanged() { relayout(); }
	/**
	 * A change to the polygon files can change the active set, so the averages are checked before
	 * the relayout.
	 */
	void processBasinAverageBordersAandLayersChanged() { restartBasinAverages(false); relayout(); }
	void processZipFileUnzipLocationChanged() { relayout(); }
	void processMapFileSearchLocationChanged() { relayout(); }
	void processBasinAverageMapFileSearchLocationChanged() { restartBasinAverages(false); relayout(); }
	void processAnnotationLayerChanged() { relayout(); }
	/**
	 * The title shows the grid's units, so it is rebuilt as well.
	 */
	void processUnitSystemChanged() { relayout(); getFrameTitle(true, true); }
	/**
	 * Turning on the polygon-average layer starts a computation if none has run yet for the
	 * current polygons.
	 */
	void processLayerControlChanged(String layerName) { relayout(); restartBasinAverages(false); }

	void processMapProjectionCoordinateConverterChanged(ICoordinateConversion oldConverter) {
		// The view is read through the old converter before the swap, then re-applied through the
		// new one, so the same geographic area stays in view.
		LatLonBox current = getCurrentLLBounds();
		converter = settings.getMapProjectionCoordinateConverter();
		if (current.isDefined()) {
			setViewToLL(current);
		}
		relayout();
	}

	void processMapWindowBackgroundColorChanged() {
		Color c = settings.getMapWindowBackgroundColor();
		// The painter and the panel's own background are kept at the same colour.
		backgroundPainter.setBackgroundColor(c);
		setBackground(c);
		relayout();
	}

	/** The TIN list changed: the manager reads its grid anew in the background and reports it as a grid change. */
	void processTinFileSelectionSettingsCacheChanged() {
		settings.getTinProviderManager().getTinGrid(false, true, true, false);
		getFrameTitle(true, true);
	}

	void processTinGridChanged() {
		// A null grid from the manager clears the map's grid, because this call counts as the main
		// provider.
		setTinGrid(java.util.Collections.<Object>singletonList(settings.getTinProviderManager().getTinGrid(false, false, false, true)), true);
		getFrameTitle(true, true);
	}

	void processMapPanelTinDataChanged() {
		// The TIN's data changed, so the averages computed from it are dropped and computed again.
		restartBasinAverages(true);
		relayout();
	}

	void processMapPanelInactiveFlagChanged(boolean inactive) {
		// Only the change to inactive acts here, by closing the frame; becoming active does
		// nothing.
		if (frame != null && inactive) {
			frame.doDefaultCloseAction();
		}
	}

	void processMapPanelVisibilityFlagChanged() {
		if (frame != null) {
			frame.setVisible(!settings.isHidden());
		}
	}

	void processMapPanelLocationChanged() {
		if (frame != null) {
			// The frame follows the position and size stored in the settings.
			frame.setBounds(settings.getX(), settings.getY(), settings.getWidth(), settings.getHeight());
		}
	}

	/**
	 * Work done for this panel (provider reads, basin averages) reports here: once the panel is
	 * shut down the work is asked to cancel; an event of the panel's provider manager brings a new
	 * TIN.
	 */
	@Override
	public void StatusChanged(ICancellableEvent statusEvent) {
		if (shutDown) {
			statusEvent.requestCancel(true);
		} else if (statusEvent instanceof java.util.EventObject
				&& ((java.util.EventObject) statusEvent).getSource() == settings.getTinProviderManager()) {
			processTinGridChanged();
		}
	}

	/** The progress of the basin-average computation running for this panel, finished at shutdown. */
	public void setBasinAverageProgressHandle(ProgressHandle handle) {
		basinAverageProgressHandle = handle;
	}

	/**
	 * The layers to paint for the given settings, in the order of its layer control, for the layers
	 * that are switched on.
	 */
	public static List<IBackgroundPaintable> getLayersToPaint(MapPanel panel, LatLonBox bounds,
			List<ILayerObject> layerObjects, IMapPanelSettings settings, ITINGrid grid, List polygons,
			ICoordinateConversion cc, MapScale mapScale, double[] zScale, IPaletteDefinition palette,
			HashMap schema, boolean xorOutline) {
		List<IBackgroundPaintable> layers = new ArrayList<>();
		// The layer control's list order is the paint order, and each kind is added only when its
		// data exists: polygon averages need the averages, contours need a grid and zScale, the
		// TIN layers need a grid, and annotations need a panel.
		for (ILayerObject layerObject : layerObjects) {
			Layer layer = layerObject.getLayer();
			if (!settings.getLayerControl().isLayerActive(layer)) {
				continue;
			}
			if (layer == Layer.internetmap) {
				layers.add(new InternetMapPainter(settings.getLayerControl().getInternetMapDisplaySettings(), mapScale,
						cc == null ? null : cc.getWKT()));
			} else if (layer == Layer.maps) {
				layers.add(new MapLayerPaintable(mapScale, cc, settings.getBordersAndLayers(), schema));
			} else if (layer == Layer.polygonavg && polygons != null) {
				layers.add(new BasinAverageLayer(mapScale, polygons, zScale, palette,
						settings.getLayerControl().getPolygonAvgZValuesDisplaySettings()));
			} else if (layer == Layer.contours && grid != null && zScale != null) {
				layers.add(new TinContourPainter(mapScale, grid, zScale, palette, cc, false, 0));
			} else if (layer == Layer.influencepolygons && grid != null) {
				layers.add(new InfluencePolygonLayer(mapScale, grid, cc));
			} else if (layer == Layer.zvalues && grid != null) {
				layers.add(new TinZValuesLayer(mapScale, grid, cc, zScale, palette,
						settings.getLayerControl().getTinZValuesDisplaySettings()));
			} else if (layer == Layer.tingrid && grid != null) {
				layers.add(new TinMeshLayer(mapScale, grid, cc, settings.getLayerControl().getTinGridDisplaySettings()));
			} else if (layer == Layer.annotations && panel != null) {
				// Annotations are placed using the panel's current bounds and its unitless scale.
				layers.add(new AnnotationLayer(new AnnotationCoordinateInfo(panel.getBounds(), mapScale,
						panel.getUnitlessMapScale(), cc), settings.getAnnotationFiles(false)));
			}
		}
		// The gage layer and the user polygon are appended after every controlled layer and do not
		// depend on the layer switches.
		IGageInterp gageInterp = findGageInterp(settings);
		if (gageInterp != null) {
			// The gage network of a gage interpolation is drawn over the data with the layer's own settings.
			IGageInterpLayerSettings gs = settings.getLayerControl().getGageInterpLayerSettings();
			// With the text background turned off, every background colour is passed as null.
			layers.add(new GageInterpLayer(mapScale, gageInterp, gs.isShowTin(),
					gs.isShowNormalGages(), gs.getGageColorFg(), gs.isUseTextBg() ? gs.getGageColorBg() : null,
					gs.isShowEstimatedGages(), gs.getEstimatedGageColorFg(), gs.isUseTextBg() ? gs.getEstimatedGageColorBg() : null,
					gs.isShowDeletedGages(), gs.getDeletedGageColorFg(), gs.isUseTextBg() ? gs.getDeletedGageColorBg() : null,
					gs.isShowGageNames(), gs.getMeshColor(), gs.getMeshLineWidth(),
					gs.getEstimatedGageMeshColor(), gs.getEstimatedMeshLineWidth(), gs.getFont(), cc));
		}
		if (panel != null && !panel.getUserDefinedPolygon().isEmpty()) {
			// Drawn as a red outline of width 2; xorOutline selects XOR drawing, which the panel's
			// own rebuild sets to false.
			layers.add(new PolygonOutlineDraw(mapScale, cc, panel.getUserDefinedPolygon(), Color.RED, 2, xorOutline));
		}
		return layers;
	}

	/**
	 * The gage interpolation among the map's active read providers or their data objects, or null.
	 */
	static IGageInterp findGageInterp(IMapPanelSettings settings) {
		// Providers are searched before their resulting data objects, and the first match wins.
		for (Object o : settings.getTinProviderManager().getActiveReadSettingsProviders()) {
			if (o instanceof IGageInterp) {
				return (IGageInterp) o;
			}
		}
		for (Object o : settings.getTinProviderManager().getResultantDataObjectsForActiveReadProviders()) {
			if (o instanceof IGageInterp) {
				return (IGageInterp) o;
			}
		}
		return null;
	}

	private void rebuildLayers() {
		// Any of these may stay null if a lookup fails; the layers that need them are then left
		// out, so there are no contours without zScale.
		double[] zScale = null;
		IPaletteDefinition palette = null;
		HashMap schema = null;
		try {
			palette = WorkstationManager.getWorkstationManager().getPaletteManager().getPalette(settings.getPaletteName());
			schema = WorkstationManager.getWorkstationManager().getAttributeManager().getSchema(settings.getAttributeSchemaName());
			if (tinGrid != null && palette != null) {
				DoubleRange z = tinGrid.getZRange();
				// the bands and their colours as the legend gives them: the scale over the palette's
				// inner levels, fitted to its exceedance rule, and the palette spread over its bands
				IScaleDefinition scale = WorkstationManager.getWorkstationManager().getScaleManager().getScale(settings.getScaleName());
				// When the full palette is not used for contouring and there are more than 2
				// levels, the two outer levels are dropped: 10 palette levels give 8. With 2
				// levels or fewer, all of them are kept.
				int levels = palette.getPaletteLevels().size() - (!palette.getUseFullPaletteForContouring() && palette.getPaletteLevels().size() > 2 ? 2 : 0);
				// The scale spans the grid's z range over that many levels and is then fitted to
				// the scale's exceedance rule.
				zScale = ScaleManager.adjustZScaleForExceedanceRule(scale.getPaletteLevelExceedanceRule(), scale.getScale(z.getMin(), z.getMax(), levels), levels, z);
				// The palette is interpolated to as many entries as zScale holds.
				palette = WorkstationManager.getWorkstationManager().getPaletteManager().createInterpolatedPaletteForScale(palette, scale.getPaletteLevelExceedanceRule(), zScale.length);
			}
		} catch (Exception ex) {
			// A failure keeps whatever was reached, which may be the original palette with a null
			// zScale, and the layers are still built.
			Logger.getLogger(MapPanel.class.getName()).log(Level.FINE, "map panel palette and scale", ex);
		}
		backgroundPainter.setPaintComponentSequence(getLayersToPaint(this, getCurrentLLBounds(),
				settings.getLayerControl().getLayers(), settings, tinGrid, basinAverages, converter, mapScale, zScale,
				palette, schema, false));
		// Set only after the new sequence is handed to the painter.
		layersValid = true;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Clears the panel first, so a blocked redraw leaves an empty background.
		super.paintComponent(g);
		if (!redrawAllowed) {
			return;
		}
		// The stored coordinates are applied once, at the first paint, when the panel has its real
		// size.
		if (pendingZoom) {
			pendingZoom = false;
			setViewToLL(settings.getLLCoordinates());
		}
		if (!layersValid) {
			rebuildLayers();
		}
		try {
			// A quick paint is tried first; the full paint runs only when it reports false.
			if (!backgroundPainter.quickPaint(g, this)) {
				backgroundPainter.paint(g, this);
			}
		} catch (Exception ex) {
			Logger.getLogger(MapPanel.class.getName()).log(Level.WARNING, "map paint", ex);
		}
		// Fired after every paint that passes the redraw check, including failed ones; the mouse
		// handler, being a property listener, receives it.
		firePropertyChange("PaintComponentFinished", false, true);
	}

	/**
	 * The right-button menu of the map; the annotation mode adds the commands of the selected
	 * annotations.
	 */
	public JPopupMenu createContextMenu(Point p, ContextMenuMode mode, IAnnotationCustomizer selected,
			List<IAnnotationCustomizer> selection, Object coordinateInfo) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem zoomOut = new JMenuItem("Zoom Out");
		zoomOut.addActionListener(e -> {
			mapScale.zoomByFactor(2.0);
			// The layers were built for the old scale, so they are invalidated with it.
			invalidateMap();
			repaint();
		});
		menu.add(zoomOut);
		menu.add(new EncompassDataAction(this, "Encompass Data", WorkstationManager.getWorkstationManager().getZoomOverviewChoice()));
		if (tinGrid != null) {
			JMenuItem addPoint = new JMenuItem("Add Point");
			// The clicked pixel goes to world XY through the map scale and then to lat/lon; it is
			// computed while the menu is built, so the action gets the right-clicked location.
			addPoint.addActionListener(new AddPointsAction(this, (ITINPoint) converter.XYToLL(mapScale.x2e(p.x), mapScale.y2n(p.y), new TINPoint()), true));
			menu.add(addPoint);
			menu.add(new RetriangulateTinAction(this));
			// The polygon commands appear only for a polygon of at least three points.
			if (getUserDefinedPolygon().size() > 2) {
				EditPointsInPolygonAction polygonAction = new EditPointsInPolygonAction(this, getUserDefinedPolygon());
				String[][] items = {{EditPointsInPolygonAction.DELETEPOINTSINSIDEPOLYGON, "Delete Points Inside Polygon"},
						{EditPointsInPolygonAction.DELETEPOINTSOUTSIDEPOLYGON, "Delete Points Outside Polygon"},
						{EditPointsInPolygonAction.ADJUSTZ, "Adjust Values Inside Polygon"},
						{EditPointsInPolygonAction.COMPUTEAVERAGE, "Polygon Average"}};
				for (String[] item : items) {
					JMenuItem mi = new JMenuItem(item[1]);
					// Each item's name carries the command key, so one action instance serves all
					// four items.
					mi.setName(item[0]);
					mi.addActionListener(polygonAction);
					menu.add(mi);
				}
			}
		}
		// Annotation mode with no selected annotation falls through to the attribute menu.
		if (mode == ContextMenuMode.annotation && selected != null) {
			AnnotationCoordinateInfo info = (AnnotationCoordinateInfo) coordinateInfo;
			menu.add(new AnnotationDialogAction(this, selected, selection, info));
			menu.add(new AnnotationModifyAction(settings, selected, info, AnnotationModifyAction.Action.Duplicate));
			menu.add(new AnnotationModifyAction(settings, selected, info, AnnotationModifyAction.Action.Delete));
			menu.addSeparator();
			// One entry for each rank adjuster value.
			for (IAnnotationFile.RankAdjuster rank : IAnnotationFile.RankAdjuster.values()) {
				menu.add(new AnnotationOrderAction(settings, selected, rank));
			}
			menu.addSeparator();
			for (AnnotationModifyAction.Action threshold : new AnnotationModifyAction.Action[] {AnnotationModifyAction.Action.SetLoThresh,
					AnnotationModifyAction.Action.RemoveLoThresh, AnnotationModifyAction.Action.SetHiThresh, AnnotationModifyAction.Action.RemoveHiThresh}) {
				menu.add(new AnnotationModifyAction(settings, selected, info, threshold));
			}
		} else {
			// Each attribute of the map's schema can be shown from or up to the current map scale.
			HashMap<String, IAttributeDefinition> schema = WorkstationManager.getWorkstationManager().getAttributeManager()
					.getSchema(settings.getAttributeSchemaName());
			JMenu thresholds = new JMenu("Attribute View Thresholds");
			AttributeContextMenuItemAction attributeAction = new AttributeContextMenuItemAction(this);
			// Attribute names are sorted; a null schema gives an empty submenu, which is then
			// disabled.
			for (String name : schema == null ? new TreeSet<String>() : new TreeSet<String>(schema.keySet())) {
				JMenu attribute = new JMenu(name);
				for (String[] choice : new String[][] {{"LO", "Set Low View Threshold"}, {"HI", "Set High View Threshold"}, {"NO", "Remove View Thresholds"}}) {
					JMenuItem item = new JMenuItem(choice[1]);
					item.setName(choice[0]);
					item.putClientProperty("ATTRIBUTENAME", name);
					// The scale is captured when the menu is built, so the threshold is the scale
					// at the moment of the right-click.
					item.putClientProperty("SCALE", getUnitlessMapScale());
					item.addActionListener(attributeAction);
					attribute.add(item);
				}
				thresholds.add(attribute);
			}
			thresholds.setEnabled(thresholds.getItemCount() > 0);
			menu.add(thresholds);
		}
		return menu;
	}
}
