/*
 * Listens to map panel settings and refreshes the owning work session's child key when a panel's
 * inactive or visibility flag changes. The constructor attaches the listener to the session's
 * current panels, and addSession attaches it to panels added later.
 */
package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.IMapPanelSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

class MapPanelPropertyListener implements PropertyChangeListener {

    final WorkSessionChildren mapPanelsNode;

    public MapPanelPropertyListener(WorkSessionChildren owner) {
        this.mapPanelsNode = owner;

        // The listener is registered on each panel present at construction. Panels added
        // afterwards are not covered unless addSession is called for them.
        for (IMapPanelSettings mapPanelSettings : (List<IMapPanelSettings>) (List) owner.session.getMapPanels()) {
            mapPanelSettings.addWeakPropertyChangeListener(this);
        }
    }

    public void addSession(IMapPanelSettings session) {
        session.addWeakPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        try {
            // Only these two property names trigger a refresh. Any exception, including one from a
            // null property name, is caught and ignored.
            if ((evt.getPropertyName().equals("mappanelinactiveflagchanged")) || (evt.getPropertyName().equals("mappanelvisibilityflagchanged"))) {
                this.mapPanelsNode.refreshKeyOf(this.mapPanelsNode, this.mapPanelsNode.session);
            }
        } catch (Exception ex) {
        }
    }
}
