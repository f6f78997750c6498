package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.onFourthFocusLost so the handler stays in the
 * panel class.
 */
class FourthFocusLostAdapter extends FocusAdapter {
    FourthFocusLostAdapter(GenericFileProjectionPanel fileprojectionpanel) {
        panel = fileprojectionpanel;
    }

    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.onFourthFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
