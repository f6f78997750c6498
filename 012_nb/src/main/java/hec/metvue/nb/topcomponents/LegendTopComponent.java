package hec.metvue.nb.topcomponents;

import hec.metvue.gui.gui.LegendPanel;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The legend of the map or session that has the focus: its palette against its scale.
 */
public class LegendTopComponent extends TopComponent implements PropertyChangeListener {

	/** The id the layer registers this window under, and that the code finds it by. */
	static final String PREFERRED_ID = "LegendTopComponent";
	/**
	 * Shared by getDefault and findInstance, both synchronized on the class.
	 */
	private static LegendTopComponent instance;

	private final LegendPanel legendPanel = new LegendPanel();
	private IWorkstationManager manager;
	/** The map or session the legend shows; its changes, and those of a map's session, repaint it. */
	private ICommonWorkspaceSettings shown;
	/** The edits of the map shown change its values, and so its bands; they repaint it too. */
	private TinEditor shownEditor;

	public LegendTopComponent() {
		setName("Legend");
		setDisplayName("Legend");
		setLayout(new BorderLayout());
		add(legendPanel, BorderLayout.CENTER);
	}

	public static synchronized LegendTopComponent getDefault() {
		if (instance == null) {
			// Prefers the window the window system made from the layer, so no second legend is
			// made beside it.
			TopComponent tc = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
			instance = tc instanceof LegendTopComponent ? (LegendTopComponent) tc : new LegendTopComponent();
		}
		return instance;
	}

	/** Factory method the layer's .settings file calls. */
	public static synchronized LegendTopComponent findInstance() {
		if (instance == null) {
			instance = new LegendTopComponent();
		}
		return instance;
	}

	/** Follows the focus among the given manager's sessions and maps. */
	public void setWorkstationManager(IWorkstationManager manager) {
		// Removing first and adding back last keeps one registration even when the same manager is
		// set again; the new manager must not be null.
		if (this.manager != null) {
			this.manager.removeWeakPropertyChangeListener(this);
		}
		if (this.manager != manager) {
			// another project: the legend is empty until one of its maps gains the focus
			show(null);
			legendPanel.repaint();
		}
		this.manager = manager;
		manager.addWeakPropertyChangeListener(this);
	}

	public LegendPanel getLegendPanel() {
		return legendPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from other threads are reposted onto the event thread, so show and repaint only
		// ever run there.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new PropertyChangeEventDispatcher(this, evt));
			return;
		}
		String name = evt.getPropertyName();
		if ("mappanelgainedfocus".equals(name) || "worksessiongainedfocus".equals(name)) {
			if (evt.getOldValue() instanceof ViewRainSessionTopComponent
					&& ((ViewRainSessionTopComponent) evt.getOldValue()).getActiveMapInternalFrame() != null) {
				// a session window gaining focus keeps the legend on its selected map
				show(((ViewRainSessionTopComponent) evt.getOldValue()).getActiveMapInternalFrame().getMapPanelSettings());
			} else if (evt.getNewValue() instanceof ICommonWorkspaceSettings) {
				// Otherwise the new value is the settings that gained focus.
				show((ICommonWorkspaceSettings) evt.getNewValue());
			} else if (evt.getOldValue() instanceof MapInternalFrame) {
				// Last resort: the settings of the map frame in the old value.
				show(((MapInternalFrame) evt.getOldValue()).getMapPanelSettings());
			}
		} else if (followed(shown).contains(evt.getSource()) && !((ICommonWorkspaceSettings) evt.getSource()).isActive()) {
			// the map shown, or its session, was closed
			show(null);
		}
		// Every event repaints, including the shown editor's edit stack events, since edits change
		// the bands.
		legendPanel.repaint();
	}

	private void show(ICommonWorkspaceSettings settings) {
		// The old listeners come off before shown changes, since followed is worked out from the
		// current shown.
		for (ICommonWorkspaceSettings s : followed(shown)) {
			s.removeWeakPropertyChangeListener(this);
		}
		if (shownEditor != null) {
			shownEditor.removeWeakPropertyChangeListener(this);
		}
		shown = settings;
		for (ICommonWorkspaceSettings s : followed(shown)) {
			s.addWeakPropertyChangeListener(this);
		}
		// a map window files itself in its settings' weak properties under this name
		Object frame = settings == null ? null : settings.getWeakProperties().get("ViewRainSessionTopComponent");
		shownEditor = frame instanceof MapInternalFrame ? ((MapInternalFrame) frame).getMapPanel().getTinEditor() : null;
		if (shownEditor != null) {
			shownEditor.addWeakPropertyChangeListener(this);
		}
		// The panel gets its settings last, after the listeners follow the new ones.
		legendPanel.setCommonSettings(settings);
	}

	/** @return the settings and, for a map, its session; none for null */
	private static List<ICommonWorkspaceSettings> followed(ICommonWorkspaceSettings settings) {
		// List.of takes no nulls, so a map's settings must have a parent here or this throws.
		return settings == null ? List.of() : settings instanceof IMapPanelSettings ? List.of(settings, settings.getParent()) : List.of(settings);
	}

	/** An opened legend follows the focus among the current workstation manager's maps. */
	@Override
	protected void componentOpened() {
		super.componentOpened();
		// Without a manager yet the legend stays empty until one is set.
		if (WorkstationManager.getWorkstationManager() != null) {
			setWorkstationManager(WorkstationManager.getWorkstationManager());
		}
	}

	@Override
	public int getPersistenceType() {
		// The window system saves and restores the legend with the window layout.
		return PERSISTENCE_ALWAYS;
	}

	@Override
	protected String preferredID() {
		return PREFERRED_ID;
	}
}
