/*
 * Runnable that turns off property change firing on the given TIN provider manager; nothing in it
 * turns firing back on.
 */
package hec.metvue.nb.tasks;

import hec.metvue.util.interfaces.tin.ITINProviderManager;

class DisableFirePropertyChangesTask implements Runnable {
    final ITINProviderManager manager;
    final ServerImpl owner;

    DisableFirePropertyChangesTask(ServerImpl owner, ITINProviderManager manager) {
        this.owner = owner;
        this.manager = manager;
    }

    public void run()  {
        manager.setFirePropertyChanges(false);
    }
}
