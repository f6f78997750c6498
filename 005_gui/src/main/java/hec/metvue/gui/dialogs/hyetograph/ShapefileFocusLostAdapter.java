package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.FocusEvent;

/**
 * Passes the shapefile field's focus-lost events on to the hyetograph panel's handler.
 */
class ShapefileFocusLostAdapter extends java.awt.event.FocusAdapter {
    final HyetographSpecificationPanel panel;

    ShapefileFocusLostAdapter(HyetographSpecificationPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void focusLost(FocusEvent fe) {
        // Runs on every focus loss, temporary ones included, so the handler can see unchanged
        // text.
        panel.dispatchShapefileFocusLost(panel, fe);
    }

}
