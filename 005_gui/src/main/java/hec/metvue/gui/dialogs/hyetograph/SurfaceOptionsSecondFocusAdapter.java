package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.FocusEvent;

/**
 * Passes a second field's focus-lost events on to the surface options panel.
 */
class SurfaceOptionsSecondFocusAdapter extends java.awt.event.FocusAdapter {
    final HyetographSurfaceOptionsPanel panel;

    SurfaceOptionsSecondFocusAdapter(HyetographSurfaceOptionsPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void focusLost(FocusEvent fe) {
        panel.dispatchSecondFocusLost(panel, fe);
    }

}
