/*
 * Exposes, as one leaf node, the property sheet of either the focused map window's settings or the
 * session's own settings when no map window is set. setMapWindow picks the source, moves this
 * node's weak listener onto that settings object, renames the node and marks the cached sheet
 * stale. getPropertySets rebuilds the sheet lazily once per invalidation. propertyChange moves
 * every event onto the event thread and turns focus and layer-settings events into setMapWindow
 * calls. The two flags form the cache state that these methods share.
 */
package hec.metvue.nb.topcomponents;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.properties.SettingsSheetBuilder;
import hec.metvue.nb.ui.MapInternalFrame;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;

public class ViewRainSessionNode extends AbstractNode implements PropertyChangeListener {
    /**
     * False means the next getPropertySets call rebuilds the sheet; set back to true after each
     * rebuild attempt.
     */
    private boolean propertySetsValid=false;
    /**
     * Set while a rebuild runs so that a nested getPropertySets call returns the current sheet
     * instead of rebuilding again.
     */
    boolean populatingPropertySets=false;
    /**
     * Null selects the session top component's settings as the sheet source.
     */
    private MapInternalFrame mapWindow=null;
    final ViewRainSessionTopComponent topComponent;

    public ViewRainSessionNode(ViewRainSessionTopComponent topComp) {
        super(Children.LEAF);
        topComponent = topComp;
        // The explorer manager holds this node only through a weak listener, so registering here
        // does not keep the node alive.
        WorkstationTreeViewTopComponent
                .getDefault()
                .getExplorerManager()
                .addPropertyChangeListener(WeakListeners.propertyChange(this, null));
        WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(this);
    }

    void setMapWindow(MapInternalFrame mapFrame, boolean forcePropertyReset) {
        // Any change of window forces a property reset, whatever the caller passed.
        if (mapFrame != mapWindow) {
            forcePropertyReset=true;
            // Detaches from both possible sources, since either the old map window or the session
            // settings may be the one currently listened to; a failure here does not stop the
            // switch.
            try {
                if (mapWindow != null)
                 mapWindow.getMapPanelSettings().removeWeakPropertyChangeListener(this);
                topComponent.getMapPanelSettings().removeWeakPropertyChangeListener(this);
            } catch (Exception e) {
                // Failing to detach an old listener is ignored
            }
            mapWindow = mapFrame;
            if (mapWindow != null) {
                mapWindow.getMapPanelSettings().addWeakPropertyChangeListener(this);
                setName("Map Window " + mapWindow.getMapPanelSettings().getName());
            } else {
                topComponent.getMapPanelSettings().addWeakPropertyChangeListener(this);
                setName("Session " + topComponent.getName());
            }
        }
        // The refresh is queued on the event thread, so it runs after the current event finishes
        // rather than inside it.
        if (forcePropertyReset) {
            propertySetsValid=false;
            SwingUtilities.invokeLater(new PropertySheetRefresher(this));
        }
    }

    /**
     * Since the property editor may pull the properties frequently, this
     * implementation will cache the property sheet to improve performance.
     */
    @Override
    public Node.PropertySet[] getPropertySets() {
        try {
            // Rebuilds only when the cache is stale and no rebuild is already in progress;
            // otherwise the cached sheet is returned.
            if ((!populatingPropertySets) && (!propertySetsValid)) {
                populatingPropertySets=true;
                Sheet sh = getSheet();
                SettingsSheetBuilder.removeWorkspaceSettingsPropertySets(sh);
                if (mapWindow != null) {
                        // Existing workspace-settings sets are stripped first, so switching from
                        // session to map window replaces the entries instead of adding a second
                        // copy.
                        SettingsSheetBuilder.populateWorkspaceSettingsPropertySet(mapWindow.getMapPanelSettings(), sh,
                                true);
                } else {
                    SettingsSheetBuilder.populateWorkspaceSettingsPropertySet(topComponent.getMapPanelSettings(), sh,
                            true);
                }
            } else {
                return super.getPropertySets();
            }
        } catch (Exception e) {
            // A failed rebuild falls back to the current sheet
        } finally {
            // The finally block runs on every path, including the cached return, so after any call
            // the cache counts as valid even if the rebuild threw.
            propertySetsValid = true;
            populatingPropertySets=false;
        }
    return super.getPropertySets();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from other threads are re-posted to the event thread and handled there by a
        // second call of this method.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new PropertyChangeEventDispatcher(this, evt));
            return;
        }
        if (evt.getPropertyName().equals("layersettingschanged")) {
            boolean forcePropertyReset=false;
            // Only the exact string "forcepropertiesnoderefresh" as new value forces a rebuild
            // while the window stays the same.
            if (evt.getNewValue()!=null && evt.getNewValue() instanceof String && ((String)evt.getNewValue()).equals("forcepropertiesnoderefresh")) {
                forcePropertyReset=true;
            }
            // Passing the current window means the sheet is rebuilt only when forced.
            setMapWindow(mapWindow,forcePropertyReset);
            topComponent.setActivatedNodes(new Node[] {this});
        } else if (evt.getPropertyName().equals("mappanelgainedfocus") && evt.getOldValue() != mapWindow) {
            setMapWindow((MapInternalFrame) evt.getOldValue(),false);
        }
         // Checked separately from the chain above; a session focus event returns the node to
         // showing the session settings.
         if (evt.getPropertyName().equals("worksessiongainedfocus")) {
             setMapWindow(null,false);
         }
    }


    public ViewRainSessionTopComponent getAssociatedTopComponent() {
        return topComponent;
    }
    public MapInternalFrame getMapPanelFrame() {
        return mapWindow;
    }

}
