/*
 * Runnable that builds a session top component from a name and parameter list and passes the
 * helper's result to the owner's notifyResult.
 */
package hec.metvue.nb.tasks;

import hec.metvue.nb.helpers.SessionAndMapPanelHelpers;

import java.util.List;

class CreateViewRainSessionTask implements Runnable {
    final String name;
    final List parameters;
    final ServerImpl owner;

    CreateViewRainSessionTask(ServerImpl owner, String name, List params) {
        this.owner = owner;
        this.name = name;
        parameters = params;
    }

    public void run(){
        try {
            ServerImpl.notifyResult(owner, SessionAndMapPanelHelpers.
                    createViewRainSessionTopComponent(name, parameters));
        }catch(Exception e) {
            // An exception is reported as the result false.
            ServerImpl.notifyResult(owner, false);
        }

    }
}
