package hec.metvue.gui.dialogs.patterns;

/**
 * Forwards the OK button to PatternDialog's private handler.
 */
class OkButtonListener implements java.awt.event.ActionListener {

    final PatternDialog dialog;

    OkButtonListener(PatternDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        PatternDialog.dispatchOk(dialog, e);
    }
}
