package hec.metvue.gui.dialogs.hyetograph;

/**
 * Passes focus-lost events on to the surface options panel.
 */
class SurfaceOptionsFocusAdapter extends java.awt.event.FocusAdapter {
    final HyetographSurfaceOptionsPanel panel;

    SurfaceOptionsFocusAdapter(HyetographSurfaceOptionsPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void focusLost(java.awt.event.FocusEvent fe) {
        panel.dispatchFocusLost(panel, fe);
    }

}
