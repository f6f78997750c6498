/*
 * Relays focus-lost events to DssPathSelectionEditor's static handler, passing the editor captured
 * at construction together with the event.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DssPathEditorFocusListener extends FocusAdapter {

	final DssPathSelectionEditor editor;
	
	DssPathEditorFocusListener(DssPathSelectionEditor path)
	{
		editor = path;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent arg0) {
    		// Only focus loss is handled; focus gain keeps FocusAdapter's empty default.
    		DssPathSelectionEditor.handleFocusLost(editor, arg0);	
	}
	
}
