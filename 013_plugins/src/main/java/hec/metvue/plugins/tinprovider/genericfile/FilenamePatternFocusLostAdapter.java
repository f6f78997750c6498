package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to GenericFileProjectionPanel.jTextFieldFilenamePatternFocusLost so the handler stays in the
 * panel class.
 */
class FilenamePatternFocusLostAdapter extends FocusAdapter {
    FilenamePatternFocusLostAdapter(GenericFileProjectionPanel fileprojectionpanel) {
        panel = fileprojectionpanel;
    }

    /**
     * Only focusLost is overridden; the other FocusAdapter methods do nothing, so gaining focus is
     * ignored.
     */
    public void focusLost(FocusEvent focusevent) {
        GenericFileProjectionPanel.jTextFieldFilenamePatternFocusLost(panel, focusevent);
    }

    final GenericFileProjectionPanel panel;
}
