package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;

/**
 * Registers the owning action with the workstation manager once the manager can be reached.
 */
class SaveTimeSeriesAction$1 implements Runnable {
    final SaveTimeSeriesAction owner;

    SaveTimeSeriesAction$1(SaveTimeSeriesAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A weak listener does not keep the action alive.
        WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(this.owner);
    }
}
