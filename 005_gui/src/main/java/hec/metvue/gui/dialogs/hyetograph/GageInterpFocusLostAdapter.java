/*
 * Hands focus-lost events from the component it is attached to over to the panel's
 * dispatchControlFileFocusLost, passing the panel and the event; focus-gained keeps FocusAdapter's
 * empty default.
 */
package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.FocusEvent;

class GageInterpFocusLostAdapter extends java.awt.event.FocusAdapter {
    final GageInterpSpecificationPanel panel;

    GageInterpFocusLostAdapter(GageInterpSpecificationPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void focusLost(FocusEvent fe) {
        panel.dispatchControlFileFocusLost(panel, fe);
    }
}
