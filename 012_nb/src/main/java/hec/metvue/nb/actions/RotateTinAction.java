package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseModeChoice;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Lazily created single action that switches the left mouse button to rotate mode and supplies a
 * matching cursor.
 */
public class RotateTinAction extends AbstractAction implements ICursorAction {

	private static RotateTinAction	RotateTinInstance	= null;

	private static Cursor			_cursor				= null;

	private RotateTinAction() {
		super( "Rotate TIN");
		putValue( Action.SHORT_DESCRIPTION, "Set Left Mouse Button to rotate triangulated data");
		ImageIcon icon = new ImageIcon( getClass().getResource( "/hec/metvue/nb/resources/icons/Rotate.gif"));
		putValue( Action.SMALL_ICON, icon);
		putValue( LARGE_ICON_KEY, icon);
	}

	public synchronized static RotateTinAction getInstance() {
		if( RotateTinInstance == null) {
			RotateTinInstance = new RotateTinAction();
		}
		return RotateTinInstance;
	}

	@Override
	public void actionPerformed( ActionEvent e) {
		// The manager may not exist yet, and then the click does nothing.
		if( WorkstationManager.getWorkstationManager() != null) {
			WorkstationManager.getWorkstationManager().setMouseMode( IWorkstationManager.MouseModeChoice.Rotate);
		}
	}

	@Override
	public Point getIconHotspot() {
		ImageIcon imageIcon = (ImageIcon)getValue( Action.SMALL_ICON);
		Dimension bestCursorSize = Toolkit.getDefaultToolkit().getBestCursorSize( imageIcon.getIconWidth(), imageIcon.getIconHeight());
		// Scales the hotspot at pixel (7,7) of the icon to the cursor size; for a 16-pixel icon
		// and a 32-pixel cursor it lands at (14,14).
		return new Point( 7 * bestCursorSize.width / imageIcon.getIconWidth(), 7 * bestCursorSize.height / imageIcon.getIconHeight());
	}

	@Override
	public Cursor getIconCursor() {
		// The cursor is built once and shared by all callers through a static field.
		if( _cursor == null) {
			ImageIcon ii = (ImageIcon)getValue( Action.SMALL_ICON);
			_cursor = Toolkit.getDefaultToolkit().createCustomCursor( ii.getImage(), getIconHotspot(), (String)getValue( Action.NAME));
		}
		return _cursor;
	}
}
