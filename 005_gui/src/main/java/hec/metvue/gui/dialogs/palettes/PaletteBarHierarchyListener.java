/*
 * Passes each hierarchy event to the static PaletteBar.forwardHierarchyEvent, together with the
 * bar supplied when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class PaletteBarHierarchyListener implements HierarchyListener
{

	final PaletteBar bar;

	PaletteBarHierarchyListener(final PaletteBar bar)
	{
		this.bar = bar;
	}

	@Override
	public void hierarchyChanged(final HierarchyEvent evt)
	{
		PaletteBar.forwardHierarchyEvent(bar, evt);
	}
}
