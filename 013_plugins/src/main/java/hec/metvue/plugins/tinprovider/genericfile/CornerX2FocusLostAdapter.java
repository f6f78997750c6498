package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.cornerX2FieldFocusLost so the handler stays in the
 * panel class.
 */
class CornerX2FocusLostAdapter extends FocusAdapter {
    CornerX2FocusLostAdapter(GenericFileProjectionPanel fileprojectionpanel) {
        panel = fileprojectionpanel;
    }

    /**
     * Every focus loss of the second X field reaches the handler, including a temporary one to
     * another window.
     */
    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.cornerX2FieldFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
