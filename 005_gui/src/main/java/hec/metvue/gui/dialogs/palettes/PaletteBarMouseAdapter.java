/*
 * Sends mouse presses, releases and clicks to the bar's matching process methods. Other mouse
 * events, such as enter and exit, keep MouseAdapter's empty handlers and are ignored.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PaletteBarMouseAdapter extends MouseAdapter
{

	final PaletteBar bar;

	PaletteBarMouseAdapter(final PaletteBar bar)
	{
		this.bar = bar;
	}

	@Override
	public void mousePressed(final MouseEvent evt)
	{
		bar.processMousePressedEvent(evt);
	}

	@Override
	public void mouseReleased(final MouseEvent evt)
	{
		bar.processMouseReleasedEvent(evt);
	}

	@Override
	public void mouseClicked(final MouseEvent evt)
	{
		bar.processMouseClickedEvent(evt);
	}
}
