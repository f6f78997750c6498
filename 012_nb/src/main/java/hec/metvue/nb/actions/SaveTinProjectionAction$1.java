package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;

/**
 * Deferred task that registers the action as a weak workspace listener once the window system is
 * ready.
 */
class SaveTinProjectionAction$1 implements Runnable {
SaveTinProjectionAction$1(SaveTinProjectionAction action) {
        super();
        this.action = action;
    }
    final SaveTinProjectionAction action;
    @Override
    public void run() {
        WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(action);
    }
}
