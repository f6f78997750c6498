package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.FocusEvent;

/**
 * Passes the start date field's focus-lost events on to the surface options panel.
 */
class StartDateFocusAdapter extends java.awt.event.FocusAdapter {
    final HyetographSurfaceOptionsPanel panel;

    StartDateFocusAdapter(HyetographSurfaceOptionsPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void focusLost(FocusEvent fe) {
        // Runs on every focus loss, temporary ones included, so the same date can arrive again.
        panel.dispatchStartDateFocusLost(panel, fe);
    }

}
