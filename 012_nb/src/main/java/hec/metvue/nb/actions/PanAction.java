/*
 * Single shared action that switches the workstation's mouse mode to pan and supplies a custom
 * cursor built from its own icon, creating that cursor once and reusing it.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseModeChoice;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class PanAction extends AbstractAction implements ICursorAction {

private static PanAction PanActionInstance = null;
private static Cursor _cursor = null;
	
	/** Pan the map(s).  This Action class is a singleton.
	 */
	private PanAction() {
		super("Pan Mode");
		putValue(SHORT_DESCRIPTION, "Set Left Mouse Button to Pan Mode");
		ImageIcon img = new ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/Pan.gif"));
		putValue(SMALL_ICON, img);
		putValue(LARGE_ICON_KEY, img);
	}

	/**
	 * Synchronized so that concurrent first calls still construct only one instance.
	 */
	public static synchronized PanAction getInstance() {
		if (PanActionInstance == null) {
			PanActionInstance = new PanAction();
		}
		return PanActionInstance;
	}

	/** Sets the mouse mode of the workstation manager to pan.
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		
		// Does nothing when there is no workstation manager.
		if(WorkstationManager.getWorkstationManager() != null) {
			WorkstationManager.getWorkstationManager().setMouseMode(MouseModeChoice.Pan);
		}
	}

	public Point getIconHotspot() {
		ImageIcon icon = (ImageIcon) getValue(SMALL_ICON);
		Dimension bestSize = Toolkit.getDefaultToolkit().getBestCursorSize(icon.getIconWidth(), icon.getIconHeight());
		// Scales the hotspot (7, 11) from icon pixels to the platform's best cursor size; a 16x16
		// icon with a 32x32 best size gives (14, 22), with integer division truncating.
		return new Point((7 *bestSize.width) / icon.getIconWidth(), (11 * bestSize.height) / icon.getIconHeight());
	}

	public Cursor getIconCursor() {
		// The cursor is built on first request and kept in a static field for later calls.
		if (_cursor == null) {
			ImageIcon icon = (ImageIcon) getValue(SMALL_ICON);
			_cursor = Toolkit.getDefaultToolkit().createCustomCursor(icon.getImage(), getIconHotspot(), (String)getValue(NAME));
		}
		return _cursor;
	}
}
