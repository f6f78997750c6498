package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.cornerY1FieldFocusLost so the handler stays in the
 * panel class.
 */
class CornerY1FocusLostAdapter extends FocusAdapter {
    CornerY1FocusLostAdapter(GenericFileProjectionPanel fileprojectionpanel) {
        panel = fileprojectionpanel;
    }

    /**
     * Every focus loss of the first Y field reaches the handler, including a temporary one to
     * another window.
     */
    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.cornerY1FieldFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
