package hec.metvue.nb.actions;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Clears the action's frame and updates its enabled state when the tracked map frame closes. It
 * detaches only the image-editor listener; this frame listener itself stays on the closed frame.
 */
class SaveTinProjectionAction$MyInternalFrameListener extends InternalFrameAdapter {
    final SaveTinProjectionAction action;
    private SaveTinProjectionAction$MyInternalFrameListener(SaveTinProjectionAction action) {
        super();
        this.action = action;
    }
    @Override
    public void internalFrameClosed(InternalFrameEvent e) {
        if (action.getMapFrame() != null) {
            action.getMapFrame().getMapPanel().getImageEditor().removePropertyChangeListener(action);
        }
        action.setMapFrame(null);
        action.checkEnabledState();
    }
    // lets other classes construct it without the private constructor
    SaveTinProjectionAction$MyInternalFrameListener(SaveTinProjectionAction saveTinProjectionAction, SaveTinProjectionAction$1 ignored) {
        this(saveTinProjectionAction);
    }
}
