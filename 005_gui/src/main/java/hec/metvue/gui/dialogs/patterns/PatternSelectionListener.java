package hec.metvue.gui.dialogs.patterns;

/**
 * Runs on every combo action, including the ones fired by programmatic model resets.
 */
class PatternSelectionListener implements java.awt.event.ActionListener 
{
	final PatternPanel panel;
    PatternSelectionListener(PatternPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        PatternPanel.dispatchSelect(panel, evt);
    }
}
