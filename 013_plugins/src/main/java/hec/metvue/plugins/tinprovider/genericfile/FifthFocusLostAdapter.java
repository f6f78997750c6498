package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.onFifthFocusLost so the handler stays in the
 * panel class.
 */
class FifthFocusLostAdapter extends FocusAdapter {
    FifthFocusLostAdapter(GenericFileProjectionPanel fileprojectionpanel) {
        panel = fileprojectionpanel;
    }

    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.onFifthFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
