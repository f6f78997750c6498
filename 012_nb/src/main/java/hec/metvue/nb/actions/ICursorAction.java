package hec.metvue.nb.actions;

import java.awt.Cursor;
import java.awt.Point;

/**
 * A mouse-mode action whose icon doubles as the map's mouse cursor while its mode is active.
 */
public interface ICursorAction
{
	/**
	 * The cursor made from the action's icon.
	 */
	public Cursor getIconCursor();

	/**
	 * The cursor's hot spot within the icon.
	 */
	public Point getIconHotspot();
}
