/*
 * Listens to work sessions and refreshes the owning workstation's child key when a session's
 * inactive or visibility flag changes. The constructor registers on the manager's current
 * sessions, addSession covers sessions added later, and finalize unregisters the listener.
 */
package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

class WorkSessionPropertyListener implements PropertyChangeListener {

    final WorkstationChildren workSessionsNode;

    public WorkSessionPropertyListener(WorkstationChildren owner) {
        this.workSessionsNode = owner;

        // The listener is registered on each work session the manager holds when the listener is
        // constructed.
        for (IWorkSession workSession : (List<IWorkSession>) (List) owner.manager.getWorkSessions()) {
            workSession.addWeakPropertyChangeListener(this);
        }
    }

    public void addSession(IWorkSession session) {
        session.addWeakPropertyChangeListener(this);
    }

    /**
     * Only sessions still listed by the manager when finalize runs are unregistered. A session
     * that was removed from the manager earlier keeps its registration.
     */
    protected void finalize()
            throws Throwable {
        for (IWorkSession workSession : (List<IWorkSession>) (List) this.workSessionsNode.manager.getWorkSessions()) {
            workSession.removeWeakPropertyChangeListener(this);
        }
        super.finalize();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        try {
            // Any other property name is ignored. An exception raised while refreshing is caught
            // and dropped.
            if ((evt.getPropertyName().equals("worksessioninactiveflagchanged")) || (evt.getPropertyName().equals("worksessionvisibilityflagchanged"))) {
                this.workSessionsNode.refreshKeyOf(this.workSessionsNode, this.workSessionsNode.manager);
            }
        } catch (Exception ex) {
        }
    }
}
