package hec.metvue.gui.dialogs.patterns;

/**
 * Forwards the Copy button to the panel's private handler.
 */
class CopyPatternListener implements java.awt.event.ActionListener
{ 
	final PatternPanel panel;
    CopyPatternListener(PatternPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
    	PatternPanel.dispatchCopy(panel, evt);
    }    
}
