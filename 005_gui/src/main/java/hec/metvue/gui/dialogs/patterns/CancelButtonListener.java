package hec.metvue.gui.dialogs.patterns;

/**
 * Forwards the Cancel button to PatternDialog's private handler.
 */
class CancelButtonListener implements java.awt.event.ActionListener {

    final PatternDialog dialog;

    CancelButtonListener(PatternDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        PatternDialog.dispatchCancel(dialog, e);
    }
}
