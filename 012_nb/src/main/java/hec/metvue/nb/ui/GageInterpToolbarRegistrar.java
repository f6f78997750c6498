/*
 * Runnable that registers the gage interpolation toolbar with the shared workstation manager
 * through addWeakPropertyChangeListener when run.
 */
package hec.metvue.nb.ui;

import hec.metvue.gui.prefs.workspace.WorkstationManager;

class GageInterpToolbarRegistrar implements Runnable {
    final GageInterpToolbar toolbar;

    GageInterpToolbarRegistrar(GageInterpToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(toolbar);
    }
}
