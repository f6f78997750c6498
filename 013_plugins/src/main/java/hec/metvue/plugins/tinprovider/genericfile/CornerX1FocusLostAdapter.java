package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.cornerX1FieldFocusLost so the handler stays in the
 * panel class.
 */
class CornerX1FocusLostAdapter extends FocusAdapter {
    CornerX1FocusLostAdapter(GenericFileProjectionPanel fileprojectionpanel) {
        panel = fileprojectionpanel;
    }

    /**
     * Every focus loss of the first X field reaches the handler, including a temporary one to
     * another window.
     */
    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.cornerX1FieldFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
