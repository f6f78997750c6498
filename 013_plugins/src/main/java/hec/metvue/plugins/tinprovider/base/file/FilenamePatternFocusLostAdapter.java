/*
 * Overrides only focusLost from FocusAdapter, so other focus events do nothing; each focus loss
 * goes to TinFileProjectionPanel.bridgeFilenamePatternFocusLost with the stored panel.
 */
package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Delegates focus-lost events to the panel.
 */
class FilenamePatternFocusLostAdapter extends FocusAdapter {

    final TinFileProjectionPanel panel;

    FilenamePatternFocusLostAdapter(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent evt) {
        TinFileProjectionPanel.bridgeFilenamePatternFocusLost(panel, evt);
    }
}
