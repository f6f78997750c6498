package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.FocusEvent;

/**
 * Passes focus-lost events on to the hyetograph panel's handler.
 */
class HyetographFocusLostAdapter extends java.awt.event.FocusAdapter {
    final HyetographSpecificationPanel panel;

    HyetographFocusLostAdapter(HyetographSpecificationPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void focusLost(FocusEvent fe) {
        panel.dispatchFocusLost(panel, fe);
    }

}
