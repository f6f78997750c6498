/*
 * Sends focus-lost events from the projection panel's fields to the panel's static handler;
 * focus-gained events keep FocusAdapter's empty default.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ProjectionPanelFocusListener extends FocusAdapter {

    ProjectionPanelFocusListener(GenericFileProjectionPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent event) {
        GenericFileProjectionPanel.handleFocusLost(this.panel, event);
    }

    final GenericFileProjectionPanel panel;
}
