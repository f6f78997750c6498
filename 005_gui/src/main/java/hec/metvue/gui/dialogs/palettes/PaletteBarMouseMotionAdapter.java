/*
 * Sends only mouse drags to the bar's processMouseDraggedEvent. Plain mouse moves keep
 * MouseMotionAdapter's empty handler and are ignored.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class PaletteBarMouseMotionAdapter extends MouseMotionAdapter
{

	final PaletteBar bar;

	PaletteBarMouseMotionAdapter(final PaletteBar bar)
	{
		this.bar = bar;
	}

	@Override
	public void mouseDragged(final MouseEvent evt)
	{
		bar.processMouseDraggedEvent(evt);
	}
}
