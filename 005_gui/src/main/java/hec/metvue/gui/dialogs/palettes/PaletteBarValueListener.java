/*
 * Calls processPaletteValueChangedEvent on the bar this listener holds for every property change
 * it receives.
 */
package hec.metvue.gui.dialogs.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PaletteBarValueListener implements PropertyChangeListener 
{
	final PaletteBar bar;

	PaletteBarValueListener(PaletteBar bar) 
	{
		this.bar = bar;
	}

	public void propertyChange(PropertyChangeEvent evt) 
	{
		bar.processPaletteValueChangedEvent(evt);
	}
}
