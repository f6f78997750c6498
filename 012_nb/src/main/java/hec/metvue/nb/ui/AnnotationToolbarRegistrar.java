/*
 * Runnable that registers the annotation toolbar with the shared workstation manager through
 * addWeakPropertyChangeListener when it is run.
 */
package hec.metvue.nb.ui;

import hec.metvue.gui.prefs.workspace.WorkstationManager;

class AnnotationToolbarRegistrar implements Runnable {
    final AnnotationToolbar toolbar;

    AnnotationToolbarRegistrar(AnnotationToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(toolbar);
    }
    
}
