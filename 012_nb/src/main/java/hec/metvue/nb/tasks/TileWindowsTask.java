/*
 * Runnable that asks the given session top component to tile its windows, holding the owning
 * server reference as well.
 */
package hec.metvue.nb.tasks;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

class TileWindowsTask implements Runnable {
    final ViewRainSessionTopComponent component;
    final ServerImpl owner;

    TileWindowsTask(ServerImpl owner, ViewRainSessionTopComponent component) {
        this.owner = owner;
        this.component = component;
    }

    public void run()  {
        component.tileWindows();
    }
}
