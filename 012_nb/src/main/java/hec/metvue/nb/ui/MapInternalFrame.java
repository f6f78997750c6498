package hec.metvue.nb.ui;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameEvent;

/**
 * The window of one map on a session's desktop: the map panel under its toolbar. Its bounds and
 * state are kept in the map's settings, and activation is passed on to the workstation as focus.
 */
public class MapInternalFrame extends JInternalFrame {

	private final MapPanel mapPanel;

	public MapInternalFrame(IMapPanelSettings settings, String sessionName) {
		super(settings.getName(), true, true, true, true);
		mapPanel = new MapPanel(settings, sessionName);
		mapPanel.setMapInternalFrame(this);
		JPanel content = new JPanel(new BorderLayout());
		content.add(mapPanel.getMapPanelToolbar(), BorderLayout.NORTH);
		content.add(mapPanel, BorderLayout.CENTER);
		setContentPane(content);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Stored bounds are used only when both sizes are positive; a map that has never been
		// sized opens at 400 by 300 in the desktop's corner.
		if (settings.getWidth() > 0 && settings.getHeight() > 0) {
			setBounds(settings.getX(), settings.getY(), settings.getWidth(), settings.getHeight());
		} else {
			setBounds(0, 0, 400, 300);
		}
		addInternalFrameListener(new MapInternalFrameListener(this));
		addInternalFrameListener(new MapInternalFrameActivationListener(this));
		settings.getWeakProperties().put("ViewRainSessionTopComponent", this);
		mapPanel.getFrameTitle(true, true);
	}

	public MapPanel getMapPanel() {
		return mapPanel;
	}

	public IMapPanelSettings getMapPanelSettings() {
		return mapPanel.getMapPanelSettings();
	}

	/** Stores the frame's bounds, stacking and icon state in its map settings. */
	public void saveSettings() {
		IMapPanelSettings settings = getMapPanelSettings();
		// A maximized or iconified frame stores its normal bounds, so the map reopens at its
		// restored size.
		Rectangle r = isMaximum() || isIcon() ? getNormalBounds() : getBounds();
		settings.setX(r.x);
		settings.setY(r.y);
		settings.setWidth(r.width);
		settings.setHeight(r.height);
		settings.setIconified(isIcon());
		// Position 0 is the front of the frame's layer; a frame on no desktop keeps its stored
		// order.
		if (getDesktopPane() != null) {
			settings.setZorder(getDesktopPane().getPosition(this));
		}
	}

	static void dispatchFocusGained(MapInternalFrame frame, InternalFrameEvent e) {
		WorkstationManager.getWorkstationManager().fireMapPanelGainedFocus(frame.getMapPanelSettings(), frame);
	}

	static void dispatchFocusLost(MapInternalFrame frame, InternalFrameEvent e) {
		// Saved before the event, so listeners read the bounds the frame had when it lost focus.
		frame.saveSettings();
		WorkstationManager.getWorkstationManager().fireMapPanelLostFocus(frame.getMapPanelSettings(), frame);
	}
}
