package hec.metvue.gui.dialogs.patterns;

/**
 * Forwards the Delete button to the panel's private handler.
 */
class DeletePatternListener implements java.awt.event.ActionListener {
	final PatternPanel panel;
    DeletePatternListener(PatternPanel panel) {
        this.panel = panel;
    }
    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
    	PatternPanel.dispatchDelete(panel, evt);
    }

}
