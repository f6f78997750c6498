/*
 * Runnable that creates a map panel for a session from a name and list, then hands the helper's
 * result to the owning server with notifyResult.
 */
package hec.metvue.nb.tasks;

import hec.metvue.nb.helpers.SessionAndMapPanelHelpers;
import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.util.List;

class CreateMapPanelTask implements Runnable {
    final IWorkSession session;
    final String name;
    final List list;
    final ServerImpl owner;

    CreateMapPanelTask(ServerImpl owner, IWorkSession session, String name, List list) {
        this.owner = owner;
        this.session = session;
        this.name = name;
        this.list = list;
    }

    public void run(){
        try {
            ServerImpl.notifyResult(owner, SessionAndMapPanelHelpers
                    .createMapPanel(session, name, list));
        } catch (Exception e) {
            // A thrown exception becomes the result false instead of an error report.
            ServerImpl.notifyResult(owner, false);
        }

    }
}
