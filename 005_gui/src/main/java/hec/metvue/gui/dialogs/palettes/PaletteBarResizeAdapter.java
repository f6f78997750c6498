/*
 * Sends only component resize events to the bar's processComponentResizedEvent. Moves, shows and
 * hides are left to ComponentAdapter's empty handlers.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PaletteBarResizeAdapter extends ComponentAdapter
{

	final PaletteBar bar;

	PaletteBarResizeAdapter(final PaletteBar bar)
	{
		this.bar = bar;
	}

	@Override
	public void componentResized(final ComponentEvent evt)
	{
		bar.processComponentResizedEvent(evt);
	}
}
