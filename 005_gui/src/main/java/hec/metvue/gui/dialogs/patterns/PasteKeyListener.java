package hec.metvue.gui.dialogs.patterns;

import java.awt.event.ActionEvent;

/**
 * Forwards the Ctrl+V and Shift+Insert bindings to the panel's paste.
 */
class PasteKeyListener implements java.awt.event.ActionListener
{
	final PatternPanel panel;
    PasteKeyListener(PatternPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		
		PatternPanel.dispatchPaste(panel);
	}
    
}
