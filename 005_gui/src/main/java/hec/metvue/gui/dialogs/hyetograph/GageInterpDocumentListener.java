/*
 * Makes every change to a watched text document rerun the panel's control-file processing through
 * dispatchProcessControlFile. This covers inserted text, removed text and attribute changes. The
 * event details are ignored, so each edit triggers the same full call on the panel.
 */
package hec.metvue.gui.dialogs.hyetograph;

class GageInterpDocumentListener implements javax.swing.event.DocumentListener {
    final GageInterpSpecificationPanel panel;

    private GageInterpDocumentListener(GageInterpSpecificationPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void insertUpdate(javax.swing.event.DocumentEvent e) {
        refreshPanel();
    }

    @Override
    public void removeUpdate(javax.swing.event.DocumentEvent e) {
        refreshPanel();
    }

    @Override
    public void changedUpdate(javax.swing.event.DocumentEvent e) {
        refreshPanel();
    }

    /**
     * All three callbacks end here, so the panel's handling does not depend on which kind of edit
     * occurred.
     */
    private void refreshPanel() {
        panel.dispatchProcessControlFile(panel);
    }

    // package-visible entry point for the panel; the second argument is ignored
    GageInterpDocumentListener(GageInterpSpecificationPanel jpannel, GageInterpFocusLostAdapter ignored) {
        this(jpannel);
    }
}
