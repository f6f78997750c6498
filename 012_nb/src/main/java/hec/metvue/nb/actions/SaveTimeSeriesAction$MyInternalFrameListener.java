package hec.metvue.nb.actions;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Detaches the action from the map frame's image editor when that frame closes.
 */
class SaveTimeSeriesAction$MyInternalFrameListener extends InternalFrameAdapter {
    final SaveTimeSeriesAction owner;

    private SaveTimeSeriesAction$MyInternalFrameListener(SaveTimeSeriesAction owner) {
        this.owner = owner;
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent evt) {
        if (this.owner.getMapFrame() != null) {
            // The listener is removed before the frame reference is cleared; otherwise the editor
            // would keep notifying the action.
            this.owner.getMapFrame().getMapPanel().getImageEditor().removePropertyChangeListener(this.owner);
        }
        this.owner.setMapFrame(null);
        // With no map frame, this recheck can disable the action.
        this.owner.checkEnabledState();
    }

    // Lets the enclosing action reach the private constructor.
    SaveTimeSeriesAction$MyInternalFrameListener(SaveTimeSeriesAction owner, SaveTimeSeriesAction$1 accessMarker) {
        this(owner);
    }
}
