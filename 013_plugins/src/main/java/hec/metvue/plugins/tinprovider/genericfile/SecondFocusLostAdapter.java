package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.onSecondFocusLost so the handler stays in the
 * panel class.
 */
class SecondFocusLostAdapter extends FocusAdapter {
    SecondFocusLostAdapter(GenericFileProjectionPanel fileprojectionpanel) {
        panel = fileprojectionpanel;
    }

    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.onSecondFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
