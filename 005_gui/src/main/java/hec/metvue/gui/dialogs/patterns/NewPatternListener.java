package hec.metvue.gui.dialogs.patterns;

/**
 * Forwards the New button to the panel's private handler.
 */
class NewPatternListener implements java.awt.event.ActionListener 
{
	final PatternPanel panel;
    NewPatternListener(PatternPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
    	PatternPanel.dispatchNew(panel, evt);
    }
    
}
