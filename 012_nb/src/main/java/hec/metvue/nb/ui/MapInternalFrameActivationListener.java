/*
 * Maps internal-frame activation and deactivation onto the map frame's focus-gained and focus-lost
 * dispatchers. Open, closing, closed, iconify and deiconify events are ignored.
 */
package hec.metvue.nb.ui;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class MapInternalFrameActivationListener implements InternalFrameListener {
    final MapInternalFrame frame;

    MapInternalFrameActivationListener(MapInternalFrame frame) {
        this.frame = frame;
    }

    @Override
    public void internalFrameOpened(InternalFrameEvent ife) {}

    @Override
    public void internalFrameClosing(InternalFrameEvent ife) {}

    @Override
    public void internalFrameClosed(InternalFrameEvent ife) {}

    @Override
    public void internalFrameIconified(InternalFrameEvent ife) {}

    @Override
    public void internalFrameDeiconified(InternalFrameEvent ife) {}

    @Override
    public void internalFrameActivated(InternalFrameEvent ife) {
        // Activation is passed on as focus gained, with the frame and the event unchanged.
        MapInternalFrame.dispatchFocusGained(frame, ife);
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent ife) {
        // Deactivation is passed on as focus lost, so the frame's focus handling follows which
        // internal frame is selected.
        MapInternalFrame.dispatchFocusLost(frame, ife);
    }
}
