/*
 * Runnable that waits one second, then asks the platform lifecycle manager to exit the
 * application.
 */
package hec.metvue.nb.tasks;

import org.openide.LifecycleManager;

class ExitApplicationTask implements Runnable {
    final ServerImpl owner;

    ExitApplicationTask(ServerImpl owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {}

        LifecycleManager.getDefault().exit();
    }
}
