package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.onFirstFocusLost so the handler stays in the
 * panel class.
 */
class FirstFocusLostAdapter extends FocusAdapter {
    FirstFocusLostAdapter(GenericFileProjectionPanel firstocuslostadapter) {
        panel = firstocuslostadapter;
    }

    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.onFirstFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
