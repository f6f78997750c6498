package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.onThirdFocusLost so the handler stays in the
 * panel class.
 */
class ThirdFocusLostAdapter extends FocusAdapter {
    ThirdFocusLostAdapter(GenericFileProjectionPanel fileprojectionpanel) {
        panel = fileprojectionpanel;
    }

    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.onThirdFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
