/*
 * Builds a work session's tree children: a Session Defaults node, then a MapPanelNode for each
 * visible map panel, all under the session as the only key. Each build passes every map panel to a
 * MapPanelPropertyListener. Session events for added, removed or renamed panels rebuild the key.
 */
package hec.metvue.nb.nodes;

import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 *
 * Custom Children implementation for workSessions.
 *
 *
 */
public class WorkSessionChildren extends Children.Keys<IWorkSession> implements PropertyChangeListener {

    IWorkSession session;

    MapPanelPropertyListener sessionRegistry;

    public WorkSessionChildren(IWorkSession session) {
        super();
        this.session = session;
        this.session.addWeakPropertyChangeListener(this);
        this.sessionRegistry = new MapPanelPropertyListener(this);
    }

    @Override
    protected void addNotify() {
        setKeys(new IWorkSession[]{session});
        super.addNotify();
    }

    @Override
    protected Node[] createNodes(IWorkSession key) {

        // skip nodes if workSession isn't active
        if (!key.isActive()) {
            return null;
        }

        ArrayList<Node> nodes = new ArrayList<>();

        // create workSession Defaults node
        nodes.add(new DefaultsNode(key, "Session Defaults"));

        // add mapPanel nodes
        List<IMapPanelSettings> _mapPanels = key.getMapPanels();
        for (int i = 0; i < _mapPanels.size(); i++) {
            // Registration comes before the hidden check, so hidden panels are tracked too. With
            // P1 hidden and P2 visible, both are registered, but nodes exist only for Session
            // Defaults and P2.
            sessionRegistry.addSession(_mapPanels.get(i));

            if (!_mapPanels.get(i).isHidden()) {
                nodes.add(new MapPanelNode(_mapPanels.get(i)));
            }

        }

        return nodes.toArray(new Node[0]);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        try {
            if (e.getPropertyName().equals("mappaneladded")
                    || e.getPropertyName().equals("mappanelremoved")) {
                refreshKey(session);
                // After an add or a remove, the rebuilt node is expanded in the workstation tree
                // and given the session's current name. A panel rename only rebuilds the key.
                WorkstationTreeViewTopComponent.getDefault().getTree().expandNode(getNode());
                getNode().setName(session.getName());
            }
            if (e.getPropertyName().equals("mappanelrenamed")) {
                refreshKey(session);
            }
        } catch (Exception ex) {
            // failures while refreshing the tree are ignored
            int ignored = 10;
        }

    }


    /**
     * Lets the package's listeners rebuild the node of a key.
     */
    static void refreshKeyOf(WorkSessionChildren children, IWorkSession key) {
        // refreshKey is protected in Children.Keys, which sits in another package, so other
        // classes here can only reach it through this wrapper.
        children.refreshKey(key);
    }
}
