package hec.metvue.nb.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.InheritParentPaletteSettings;
import hec.metvue.nb.actions.TinProviderReadProxyAction;
import hec.metvue.nb.properties.SettingsSheetBuilder;
import hec.metvue.nb.properties.TinGridContigColorProperty;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

/**
 * The explorer tree of the workstation: sessions and maps as nodes, their actions and property
 * sheets.
 */
public class WorkstationTreeTest
{
	/**
	 * A static initializer, so the property is set before any test creates a node or renderer.
	 */
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	@TempDir
	Path dir;

	private IWorkstationManager manager;
	private IWorkSession session;
	private IMapPanelSettings map;

	@BeforeEach
	public void setUp() throws Exception
	{
		// A fresh workstation file in each test's folder, so no session from another test shows
		// up.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		manager = WorkstationManager.getWorkstationManager();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		session = WorkspaceSessionFactory.createWorkSession(manager, "storm", messages);
		map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		// The map belongs to the session from the start; each test adds the session to the manager
		// itself where it needs to.
		session.addMapPanel(map);
	}

	/** Nodes and windows are made on the event thread, as the explorer does. */
	private static <T> T onEdt(Callable<T> task) throws Exception
	{
		// One-element arrays carry the result and failure out of the lambda, which can only
		// capture effectively final locals.
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = task.call();
			} catch (Exception ex)
			{
				// Caught here so the original exception is thrown on the calling thread instead of
				// arriving wrapped by invokeAndWait. Must not be called on the event thread
				// itself, where invokeAndWait throws.
				failure[0] = ex;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return (T) result[0];
	}

	/**
	 * Matches by name or display name. getNodes(true) waits until lazily built children exist;
	 * returns null when none matches.
	 */
	private static Node child(Node parent, String name)
	{
		for (Node n : parent.getChildren().getNodes(true))
		{
			if (name.equals(n.getName()) || name.equals(n.getDisplayName()))
				return n;
		}
		return null;
	}

	@Test
	public void sessionAddedUnderTheRootNodeAppearsAsNodeAndOpensAsWindow() throws Exception
	{
		// The root exists before the session is added, so its children must follow the addition.
		WorkstationManagerNode root = onEdt(() -> new WorkstationManagerNode(manager));
		manager.addWorkSession(session);

		assertTrue(manager.getWorkSessions().contains(session));
		Node sessionNode = onEdt(() -> child(root, "storm"));
		assertTrue(sessionNode instanceof WorkSessionNode);
		assertTrue(onEdt(() -> child(sessionNode, "basin")) instanceof MapPanelNode);
		onEdt(() -> {
			new WorkSessionNode.OpenSession((WorkSessionNode) sessionNode).actionPerformed(null);
			return null;
		});
		assertTrue(session.isActive());
		// The opened window is kept in the session's weak properties under its class name.
		assertTrue(session.getWeakProperties().get("ViewRainSessionTopComponent") instanceof ViewRainSessionTopComponent);
	}

	/**
	 * A hidden map leaves its session's children and makes the session offer to show hidden maps.
	 */
	@Test
	public void hideThenUnhideMap() throws Exception
	{
		manager.addWorkSession(session);
		WorkSessionNode sessionNode = onEdt(() -> new WorkSessionNode(session));
		MapPanelNode mapNode = onEdt(() -> (MapPanelNode) child(sessionNode, "basin"));
		// Disabled while no map of the session is hidden.
		assertFalse(new WorkSessionNode.UnHideMapPanel(sessionNode).isEnabled());

		onEdt(() -> {
			new MapPanelNode.HideMapPanel(mapNode).actionPerformed(null);
			return null;
		});
		assertTrue(map.isHidden());
		assertEquals(null, onEdt(() -> child(sessionNode, "basin")));
		assertTrue(new WorkSessionNode.UnHideMapPanel(sessionNode).isEnabled());

		// Unhiding the map directly, without the action, also brings its node back.
		map.setHidden(false);
		assertTrue(onEdt(() -> child(sessionNode, "basin")) instanceof MapPanelNode);
	}

	/**
	 * Each rebuild of a session's children registers its map listener again; after repeated hide,
	 * show, close and open of a map, one event still rebuilds the children once.
	 */
	@Test
	public void repeatedHideShowCloseOpenLeaveOneListenerCallPerEvent() throws Exception
	{
		manager.addWorkSession(session);
		int[] builds = {0};
		WorkSessionChildren children = onEdt(() -> new WorkSessionChildren(session)
		{
			@Override
			protected Node[] createNodes(IWorkSession key)
			{
				builds[0]++;
				return super.createNodes(key);
			}
		});
		// Builds the children once so their map listener is registered before the events below.
		onEdt(() -> new AbstractNode(children).getChildren().getNodes(true));
		// Three rounds of hide, show, close and open, each of which rebuilds the children.
		for (int i = 0; i < 3; i++)
		{
			map.setHidden(true);
			map.setHidden(false);
			map.setActive(false);
			map.setActive(true);
		}
		// Reset so only the rebuild caused by the next event is counted.
		builds[0] = 0;
		// closing the map is one event
		map.setActive(false);
		onEdt(() -> children.getNodes(true));
		// More than one build would mean listeners registered by earlier rebuilds are still
		// attached.
		assertEquals(1, builds[0]);
	}

	/**
	 * An edit on the map's sheet gives the map a layer control of its own; the session keeps its
	 * value.
	 */
	@Test
	public void propertyEditedOnMapChangesItsSettingsOnly() throws Exception
	{
		manager.addWorkSession(session);
		// The session's colour is read before the edit to compare against afterwards.
		Color sessionColor = session.getLayerControl().getTinGridDisplaySettings().getContigColor();
		Color color = new Color(12, 34, 56);
		Sheet sheet = Sheet.createDefault();
		SettingsSheetBuilder.populateWorkspaceSettingsPropertySet(map, sheet, false);
		Node.Property<Color> property = null;
		for (Node.PropertySet set : sheet.toArray())
		{
			for (Node.Property<?> p : set.getProperties())
			{
				if (p instanceof TinGridContigColorProperty)
					property = (Node.Property<Color>) p;
			}
		}
		// If the sheet has no contig colour property, property is null here and the call fails.
		property.setValue(color);

		assertFalse(map.isLayerControlInherited());
		assertEquals(color, map.getLayerControl().getTinGridDisplaySettings().getContigColor());
		assertEquals(sessionColor, session.getLayerControl().getTinGridDisplaySettings().getContigColor());
	}

	/**
	 * A polygon-average option edited on the sheet after the map went back to its session's layer
	 * control lands in the map's new copy; the session keeps its value.
	 */
	@Test
	public void polygonOptionEditedAfterTheMapInheritsAgainChangesTheMapOnly() throws Exception
	{
		manager.addWorkSession(session);
		boolean sessionValue = session.getLayerControl().getPolygonAvgZValuesDisplaySettings().isIgnorePaletteTransparency();
		// The sheet is built while the map holds the session's own layer control.
		map.setLayerControl(session.getLayerControl());
		Sheet sheet = Sheet.createDefault();
		SettingsSheetBuilder.populateWorkspaceSettingsPropertySet(map, sheet, false);
		Node.Property<Boolean> property = null;
		for (Node.PropertySet set : sheet.toArray())
		{
			for (Node.Property<?> p : set.getProperties())
			{
				if ("ignorepalettetransparency".equals(p.getName()))
					property = (Node.Property<Boolean>) p;
			}
		}
		// The map goes back to inheriting after the sheet was built, so the edit must reach the
		// map's current control, not the one the sheet saw.
		map.setLayerControl(null);
		property.setValue(!sessionValue);

		assertFalse(map.isLayerControlInherited());
		assertEquals(!sessionValue, map.getLayerControl().getPolygonAvgZValuesDisplaySettings().isIgnorePaletteTransparency());
		assertEquals(sessionValue, session.getLayerControl().getPolygonAvgZValuesDisplaySettings().isIgnorePaletteTransparency());
	}

	/**
	 * A map shows its session's palette until the session's own palette is cleared, then the
	 * workstation's.
	 */
	@Test
	public void paletteInheritedFromTheParent() throws Exception
	{
		manager.addWorkSession(session);
		String top = manager.getPaletteName();
		String other = "storm";
		// A second palette named after the session, copied from the workstation's.
		manager.getPaletteManager().clonePalette(top, other);

		session.setPaletteName(other);
		// The map has no palette of its own and shows the session's.
		assertEquals(other, map.getPaletteName());

		// Clears the session's palette, so the map falls back to the workstation's.
		new InheritParentPaletteSettings(session, "Project Defaults").actionPerformed(null);
		assertEquals(top, map.getPaletteName());
		assertNotEquals(other, map.getPaletteName());
	}

	/**
	 * The map's TIN Data node offers each provider's read action; a choice the read confirms makes
	 * that provider the active one, and the map's TIN is read from the chosen file.
	 */
	@Test
	public void tinDataNodeReadsTheChosenFileThroughItsProvider() throws Exception
	{
		Action[] actions = new TinProviderChildNode(map).getActions(false);
		// More than one provider offers a read action on the node.
		assertTrue(Arrays.stream(actions).filter(a -> a instanceof TinProviderReadProxyAction).count() > 1);

		List<ITINPoint> pts = new ArrayList<ITINPoint>(Arrays.asList(new TINPoint(-96, 30, 1), new TINPoint(-94, 30, 2), new TINPoint(-95, 32, 3)));
		BaseTinGrid tin = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		File file = dir.resolve("storm.tin").toFile();
		// The storage object is the path writeTINObject writes to.
		md.setStorageObject(file.getPath());
		tin.setTINMetaData(md);
		tin.triangulate(true, null, null);
		assertTrue(TinFileIO.writeTINObject(tin));

		ITINProviderReadSettings fileRead = null;
		for (Map.Entry<ITINProvider, ITINProviderReadSettings> e : map.getTinProviderManager().getAllReadSettingsProviders().entrySet())
			if ("File".equals(e.getKey().getProviderName()))
				fileRead = e.getValue();
		// Copied to a local the anonymous class can capture.
		ITINProviderReadSettings chosen = fileRead;
		// the provider's dialog, confirmed with the file chosen
		Action dialog = new AbstractAction("Select TIN files...")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				chosen.setResultantDataObjects(Arrays.asList(file), true);
				// "OK" marks the read as confirmed, which makes the provider the active one.
				putValue(ITINProviderReadSettings.ReadActionReturnValuePropertyKey, "OK");
			}
		};
		new TinProviderReadProxyAction(map, dialog, "File").actionPerformed(null);
		// Only the File provider is active after the read.
		assertEquals(Arrays.asList(chosen), map.getTinProviderManager().getActiveReadSettingsProviders());
		assertEquals(3, map.getTinProviderManager().getTinGrid().getTinPoints().size());
	}
}
