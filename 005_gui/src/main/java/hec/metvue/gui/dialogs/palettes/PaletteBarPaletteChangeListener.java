/*
 * Calls processPaletteChangedEvent on the bar this listener holds for every property change event
 * it receives, without filtering.
 */
package hec.metvue.gui.dialogs.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PaletteBarPaletteChangeListener implements PropertyChangeListener
{

	final PaletteBar bar;

	PaletteBarPaletteChangeListener(final PaletteBar bar)
	{
		this.bar = bar;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt)
	{
		bar.processPaletteChangedEvent(evt);
	}
}
