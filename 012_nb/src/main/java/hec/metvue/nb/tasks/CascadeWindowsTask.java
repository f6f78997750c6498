/*
 * Runnable that, when run, asks the given session top component to cascade its windows, keeping
 * the owning server reference alongside.
 */
package hec.metvue.nb.tasks;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

class CascadeWindowsTask implements Runnable {
    final ViewRainSessionTopComponent component;
    final ServerImpl owner;

    CascadeWindowsTask(ServerImpl owner, ViewRainSessionTopComponent component) {
        this.owner = owner;
        this.component = component;
    }

    public void run() {
        component.cascadeWindows();
    }
}
