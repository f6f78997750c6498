/*
 * Calls processPaletteItemCountChangedEvent on the bar this listener holds for every property
 * change event it receives, without filtering.
 */
package hec.metvue.gui.dialogs.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PaletteBarItemCountListener implements PropertyChangeListener
{

	final PaletteBar bar;

	PaletteBarItemCountListener(final PaletteBar bar)
	{
		this.bar = bar;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt)
	{
		bar.processPaletteItemCountChangedEvent(evt);
	}
}
