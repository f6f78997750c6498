/*
 * A Runnable that, when run, registers the study toolbar as a weak property change listener on the
 * shared workstation manager.
 */
package hec.metvue.nb.ui;

import hec.metvue.gui.prefs.workspace.WorkstationManager;

class WorkstationListenerRegistrar implements Runnable {
  final StudyToolbar toolbar;

  WorkstationListenerRegistrar(StudyToolbar owner) {
    this.toolbar = owner;
  }

  public void run() {
    WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(toolbar);
  }
}
