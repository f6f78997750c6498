package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.cornerY2FieldFocusLost so the handler stays in the
 * panel class.
 */
class CornerY2FocusLostAdapter extends FocusAdapter {
    CornerY2FocusLostAdapter(GenericFileProjectionPanel fileprojectionpanel) {
        panel = fileprojectionpanel;
    }

    /**
     * Every focus loss of the second Y field reaches the handler, including a temporary one to
     * another window.
     */
    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.cornerY2FieldFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
