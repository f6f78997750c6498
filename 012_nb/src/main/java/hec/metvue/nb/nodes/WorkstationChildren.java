/*
 * Builds the workstation manager's tree children: a Project Defaults node, then a WorkSessionNode
 * for each session that is not hidden, keyed on the manager alone. Each build passes every session
 * to a WorkSessionPropertyListener. Manager events for added or removed sessions rebuild the key.
 */
package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 *
 * Custom children implementation for workstations.
 *
 *
 */
public class WorkstationChildren extends Children.Keys<IWorkstationManager> implements PropertyChangeListener {

    IWorkstationManager manager;

    private WorkSessionPropertyListener sessionRegistry;

    public WorkstationChildren(IWorkstationManager manager) {
        super();
        this.manager = manager;
        this.manager.addWeakPropertyChangeListener(this);
        this.sessionRegistry = new WorkSessionPropertyListener(this);
    }

    @Override
    protected void addNotify() {
        setKeys(new IWorkstationManager[]{manager});
        super.addNotify();
    }

    @Override
    protected Node[] createNodes(IWorkstationManager key) {
        ArrayList<Node> nodes = new ArrayList<>();

        // create a Defaults node
        nodes.add(new DefaultsNode(key, "Project Defaults"));

        // add sessions
        List<IWorkSession> _sessions = key.getWorkSessions();
        for (int i = 0; i < _sessions.size(); i++) {

            // skip display if session is hidden
            sessionRegistry.addSession(_sessions.get(i));
            if (_sessions.get(i).isHidden()) {
                continue;
            }

            nodes.add(new WorkSessionNode(_sessions.get(i)));
        }

        return nodes.toArray(new Node[0]);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        try {
            if (e.getPropertyName().equals("worksessionsadded")
                    || e.getPropertyName().equals("worksessionremoved")) {

                refreshKey(manager);
            }
        } catch (Exception ex) {
            // failures while refreshing the tree are ignored
            int ignored = 10;
        }
    }


    /**
     * Lets the package's listeners rebuild the node of a key.
     */
    static void refreshKeyOf(WorkstationChildren children, IWorkstationManager key) {
        // refreshKey is protected in Children.Keys, which is declared in another package, so this
        // static wrapper is how the rest of this package reaches it.
        children.refreshKey(key);
    }
}
