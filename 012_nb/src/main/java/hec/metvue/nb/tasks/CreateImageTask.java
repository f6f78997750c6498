/*
 * Runnable that renders an image of the given session window through the shared CreateImageAction.
 * Any exception goes to the owning server's notifyError instead of escaping.
 */
package hec.metvue.nb.tasks;

import hec.metvue.nb.actions.CreateImageAction;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

class CreateImageTask implements Runnable {
    final ViewRainSessionTopComponent component;
    final ServerImpl owner;

    CreateImageTask(ServerImpl owner, ViewRainSessionTopComponent component) {
        this.owner = owner;
        this.component = component;
    }

    public void run(){
        try {
            ((CreateImageAction) CreateImageAction.getAction()).createImage(component);
        } catch (Exception e) {
            ServerImpl.notifyError(owner, e);
        }
    }
}
