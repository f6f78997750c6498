package hec.metvue.nb.topcomponents;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.openide.nodes.Node;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The window of one work session: its map windows on a desktop. The window, its node and the
 * palette of annotation shapes are in its lookup, so actions and the palette window find them
 * through the global context.
 */
public class ViewRainSessionTopComponent extends TopComponent implements PropertyChangeListener {

	private final IWorkSession session;
	private final JDesktopPane desktopPanel = new JDesktopPane();
	private final ViewRainSessionNode node;
	private final InstanceContent content = new InstanceContent();
	private final ViewRainSessionFrameListener frameListener;
	private MapInternalFrame activeMapInternalFrame;
	/**
	 * When true, closing leaves the session active and does not save it.
	 */
	private boolean skipCallDeactivateOnClose = false;

	public ViewRainSessionTopComponent(IWorkSession session) {
		this.session = session;
		setName(session.getName());
		setDisplayName(session.getName());
		setLayout(new BorderLayout());
		// The desktop asks for 800 by 600 until the window system lays it out.
		desktopPanel.setPreferredSize(new Dimension(800, 600));
		add(desktopPanel, BorderLayout.CENTER);
		frameListener = new ViewRainSessionFrameListener(this);
		node = new ViewRainSessionNode(this);
		content.add(this);
		content.add(node);
		// the palette window shows the annotation shapes while this window is active
		content.add(AnnotationPaletteActions.createPalette());
		associateLookup(new AbstractLookup(content));
		setActivatedNodes(new Node[] {node});
		// Closing removes this entry; a map's settings hold its frame under the same key.
		session.getWeakProperties().put("ViewRainSessionTopComponent", this);
		for (IMapPanelSettings m : session.getMapPanels()) {
			// Only maps that are active and not hidden get a window again.
			if (m.isActive() && !m.isHidden()) {
				addNewMapWindow(m);
			}
		}
	}

	@Override
	public int getPersistenceType() {
		// The window system never restores session windows; each needs its IWorkSession.
		return PERSISTENCE_NEVER;
	}

	@Override
	public void open() {
		// Docks into the editor mode when there is one, else opens where the window system puts
		// it.
		Mode editor = WindowManager.getDefault().findMode("editor");
		if (editor != null) {
			editor.dockInto(this);
		}
		super.open();
	}

	/** The session whose settings the node shows when no map window is active. */
	public IWorkSession getMapPanelSettings() {
		return session;
	}

	public ViewRainSessionNode getNode() {
		return node;
	}

	public JDesktopPane getDesktopPanel() {
		return desktopPanel;
	}

	/** The part of this window that follows the active map frame and its TIN editor. */
	ViewRainSessionTopComponent getMyMERidiansTopComponent() {
		return this;
	}

	MapInternalFrame getActiveMapInternalFrame() {
		return activeMapInternalFrame;
	}

	void setActiveMapInternalFrame(MapInternalFrame frame) {
		activeMapInternalFrame = frame;
	}

	public void setSkipCallDeactivateOnClose(boolean skip) {
		skipCallDeactivateOnClose = skip;
	}

	/** Opens a map window for the settings, unless one is open already. */
	public MapInternalFrame addNewMapWindow(IMapPanelSettings settings) {
		// A second call for the same settings returns the open frame instead of a new one.
		Object existing = settings.getWeakProperties().get("ViewRainSessionTopComponent");
		if (existing instanceof MapInternalFrame) {
			return (MapInternalFrame) existing;
		}
		// The settings are marked active before the frame is built.
		settings.setActive(true);
		MapInternalFrame frame = new MapInternalFrame(settings, session.getName());
		frame.addInternalFrameListener(frameListener);
		// Weak listener on the map's editor: edit stack changes reactivate this window's node.
		frame.getMapPanel().getTinEditor().addWeakPropertyChangeListener(this);
		desktopPanel.add(frame);
		frame.setVisible(true);
		// A veto of setIcon skips setSelected too; either is logged at FINE and the frame stays
		// open.
		try {
			frame.setIcon(settings.isIconified());
			frame.setSelected(true);
		} catch (PropertyVetoException ex) {
			Logger.getLogger(ViewRainSessionTopComponent.class.getName()).log(Level.FINE, "select map window", ex);
		}
		return frame;
	}

	/** Closes the map window of the settings, if it is open. */
	public void closeMapWindow(IMapPanelSettings settings) {
		Object frame = settings.getWeakProperties().get("ViewRainSessionTopComponent");
		if (frame instanceof MapInternalFrame) {
			((MapInternalFrame) frame).doDefaultCloseAction();
		}
	}

	/** Lays the open map windows diagonally, each offset from the last by its title bar. */
	public void cascadeWindows() {
		// A 900 by 600 desktop gives 600 by 400 frames at 0,0 then 24,24 then 48,48; iconified
		// frames are skipped and do not advance the offset.
		int offset = 0;
		int w = desktopPanel.getWidth() * 2 / 3;
		int h = desktopPanel.getHeight() * 2 / 3;
		for (JInternalFrame f : desktopPanel.getAllFrames()) {
			if (f.isIcon()) {
				continue;
			}
			f.setBounds(offset, offset, w, h);
			f.toFront();
			offset += 24;
		}
	}

	/** Lays the open map windows in a grid of near-square cells filling the desktop. */
	public void tileWindows() {
		java.util.List<JInternalFrame> frames = new java.util.ArrayList<>();
		for (JInternalFrame f : desktopPanel.getAllFrames()) {
			if (!f.isIcon()) {
				frames.add(f);
			}
		}
		// Returning on no frames keeps cols from being zero in the divisions below.
		if (frames.isEmpty()) {
			return;
		}
		// Five frames give 3 columns and 2 rows; on 900 by 600 each cell is 300 by 300 and frame 4
		// sits at 300,300. Leftover pixels of the integer division stay empty.
		int cols = (int) Math.ceil(Math.sqrt(frames.size()));
		int rows = (int) Math.ceil(frames.size() / (double) cols);
		int w = desktopPanel.getWidth() / cols;
		int h = desktopPanel.getHeight() / rows;
		for (int i = 0; i < frames.size(); i++) {
			frames.get(i).setBounds((i % cols) * w, (i / cols) * h, w, h);
		}
	}

	@Override
	protected void componentActivated() {
		super.componentActivated();
		// Map focus is fired after session focus, so a listener following both ends on the map.
		WorkstationManager.getWorkstationManager().fireWorkSessionGainedFocus(session, this);
		// a map frame still selected inside the window stays the node's map window and is the
		// focused map of the toolbars again
		if (activeMapInternalFrame != null) {
			node.setMapWindow(activeMapInternalFrame, false);
			WorkstationManager.getWorkstationManager().fireMapPanelGainedFocus(activeMapInternalFrame.getMapPanelSettings(), activeMapInternalFrame);
		}
	}

	@Override
	protected void componentDeactivated() {
		super.componentDeactivated();
		WorkstationManager.getWorkstationManager().fireWorkSessionLostFocus(session, this);
	}

	@Override
	protected void componentClosed() {
		super.componentClosed();
		// Each map's settings are saved before its panel shuts down, and its frame entry is
		// removed so a later addNewMapWindow builds a new frame.
		for (JInternalFrame f : desktopPanel.getAllFrames()) {
			if (f instanceof MapInternalFrame) {
				MapInternalFrame mf = (MapInternalFrame) f;
				mf.saveSettings();
				mf.getMapPanel().shutdown();
				mf.getMapPanelSettings().getWeakProperties().remove("ViewRainSessionTopComponent");
			}
			f.dispose();
		}
		session.getWeakProperties().remove("ViewRainSessionTopComponent");
		// Only a session still active, and not told to skip, is deactivated and saved; a save
		// failure is logged and the close goes on.
		if (!skipCallDeactivateOnClose && session.isActive()) {
			session.setActive(false);
			try {
				session.saveSettings();
			} catch (Exception ex) {
				Logger.getLogger(ViewRainSessionTopComponent.class.getName()).log(Level.WARNING, "save session", ex);
			}
		}
	}

	/**
	 * A change of a TIN editor's edit stack changes what the map's actions can do, so the node is
	 * activated again for them to look again.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (TinEditor.EDITSTACKCHANGED.equals(evt.getPropertyName())) {
			// Posted to the event thread whatever thread the edit came from.
			SwingUtilities.invokeLater(() -> setActivatedNodes(new Node[] {node}));
		}
	}
}
