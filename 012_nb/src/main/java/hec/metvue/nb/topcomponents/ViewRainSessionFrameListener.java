/*
 * Keeps the session top component's record of the active map window in step with Swing
 * internal-frame events. Activating a MapInternalFrame makes it both the active frame and the
 * node's map window, while activating any other frame clears both. Closing first drops the frame's
 * "ViewRainSessionTopComponent" weak property, and once the frame is closed this listener detaches
 * itself and the editor listener. Deactivation only defers to the adapter.
 */
package hec.metvue.nb.topcomponents;

import hec.metvue.nb.ui.MapInternalFrame;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class ViewRainSessionFrameListener extends InternalFrameAdapter {

    final ViewRainSessionTopComponent topComponent;
    ViewRainSessionFrameListener(ViewRainSessionTopComponent topComponent) {
        this.topComponent = topComponent;
    }


    @Override
    public void internalFrameClosing(InternalFrameEvent e) {
        if (e.getInternalFrame() != null && e.getInternalFrame() instanceof MapInternalFrame) {
            ((MapInternalFrame)e.getInternalFrame()).getMapPanelSettings().getWeakProperties().remove("ViewRainSessionTopComponent");
        }
        super.internalFrameClosing(e);
    }


    @Override
    public void internalFrameClosed(InternalFrameEvent e) {
        super.internalFrameClosed(e);
        if (e.getInternalFrame() instanceof MapInternalFrame) {
            ((MapInternalFrame)e.getInternalFrame()).removeInternalFrameListener(this);
            ((MapInternalFrame)e.getInternalFrame()).getMapPanel().getTinEditor()
                    .removeWeakPropertyChangeListener(topComponent.getMyMERidiansTopComponent());
            // Clearing only when the closed frame is the active one means closing a background
            // frame leaves the current selection alone.
            if (topComponent.getMyMERidiansTopComponent().getActiveMapInternalFrame() == (MapInternalFrame) e.getInternalFrame()) {
                topComponent.getMyMERidiansTopComponent().setActiveMapInternalFrame(null);
            }
        }
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent e) {
        super.internalFrameActivated(e);
        if (e.getInternalFrame() instanceof MapInternalFrame) {
            topComponent.getMyMERidiansTopComponent().setActiveMapInternalFrame((MapInternalFrame)e.getInternalFrame());
            // Passing false still rebuilds the property sheet when the frame differs, because
            // setMapWindow forces a reset whenever the window changes.
            topComponent.getNode().setMapWindow((MapInternalFrame)e.getInternalFrame(), false);
        } else {
            topComponent.getMyMERidiansTopComponent().setActiveMapInternalFrame(null);
            topComponent.getNode().setMapWindow(null, false);
        }
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent e) {
        super.internalFrameDeactivated(e);
    }
}
