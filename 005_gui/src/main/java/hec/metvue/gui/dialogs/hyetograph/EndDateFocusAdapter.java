package hec.metvue.gui.dialogs.hyetograph;

/**
 * Passes the end date field's focus-lost events on to the surface options panel.
 */
class EndDateFocusAdapter extends java.awt.event.FocusAdapter {
    final HyetographSurfaceOptionsPanel panel;

    EndDateFocusAdapter(HyetographSurfaceOptionsPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void focusLost(java.awt.event.FocusEvent fe) {
        // Runs on every focus loss, temporary ones included, so the handler can see unchanged
        // text.
        panel.dispatchEndDateFocusLost(panel, fe);
    }

}
