package hec.metvue.nb.topcomponents;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.ToggleMouseTrackingAction;
import hec.metvue.nb.nodes.WorkstationManagerNode;
import hec.metvue.nb.ui.MouseModeButtonBar;
import hec.metvue.nb.ui.NodeTreeView;

import java.awt.BorderLayout;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The explorer tree of the workstation: its sessions, their maps and the settings beneath them.
 * The selected nodes are this window's activated nodes, so the property sheet shows them.
 */
public class WorkstationTreeViewTopComponent extends TopComponent implements ExplorerManager.Provider {

	/** The id the layer registers this window under. */
	static final String PREFERRED_ID = "WorkstationTreeViewTopComponent";
	private static WorkstationTreeViewTopComponent instance;

	private final ExplorerManager explorerManager = new ExplorerManager();
	private final NodeTreeView tree = new NodeTreeView();

	public WorkstationTreeViewTopComponent() {
		setName("Workstation");
		setDisplayName("Workstation");
		setLayout(new BorderLayout());
		add(tree, BorderLayout.CENTER);
		// The lookup follows the explorer manager's selected nodes and this window's action map.
		associateLookup(ExplorerUtils.createLookup(explorerManager, getActionMap()));
		// A placeholder leaf root until a workstation manager exists, so the tree never has a null
		// root.
		explorerManager.setRootContext(new AbstractNode(Children.LEAF));
	}

	/**
	 * The one instance: the window the layer made, if the window system has it, else one made here.
	 */
	public static synchronized WorkstationTreeViewTopComponent getDefault() {
		if (instance == null) {
			TopComponent tc = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
			instance = tc instanceof WorkstationTreeViewTopComponent ? (WorkstationTreeViewTopComponent) tc : new WorkstationTreeViewTopComponent();
		}
		return instance;
	}

	/** Factory method the layer's .settings file calls. */
	public static synchronized WorkstationTreeViewTopComponent findInstance() {
		// Creates the window directly, without looking it up in the window system.
		if (instance == null) {
			instance = new WorkstationTreeViewTopComponent();
		}
		return instance;
	}

	@Override
	public ExplorerManager getExplorerManager() {
		return explorerManager;
	}

	public NodeTreeView getTree() {
		return tree;
	}

	/** Builds the tree again from the workstation manager, as after a project file change. */
	public void componentReset() {
		// Each reset builds a new root, so nodes of the previous manager are dropped; the root is
		// then expanded.
		explorerManager.setRootContext(new WorkstationManagerNode(WorkstationManager.getWorkstationManager()));
		tree.expandNode(explorerManager.getRootContext());
		// the toolbar's mouse mode buttons and mouse tracking toggle follow the current workstation manager
		MouseModeButtonBar.getInstance().initialize(WorkstationManager.getWorkstationManager());
		ToggleMouseTrackingAction.getInstance().initialize(WorkstationManager.getWorkstationManager());
	}

	@Override
	protected void componentOpened() {
		super.componentOpened();
		// Reset only while the root is still the placeholder, so reopening keeps the tree and its
		// expansion.
		if (WorkstationManager.getWorkstationManager() != null && !(explorerManager.getRootContext() instanceof WorkstationManagerNode)) {
			componentReset();
		}
	}

	@Override
	public int getPersistenceType() {
		// The window system saves and restores this window with the layout.
		return PERSISTENCE_ALWAYS;
	}

	@Override
	protected String preferredID() {
		return PREFERRED_ID;
	}
}
