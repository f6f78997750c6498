/*
 * Fills the borders and layers node from workspace settings, with the settings object as its only
 * key. Each build puts an InternetMapNode first and then one MapLayerNode of type Border for each
 * border or layer. A bordersandlayerschanged event from the settings rebuilds the list.
 */
package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.MapModifyAction.MapLayerType;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 *
 * Child class for borders and layers nodes
 *
 *
 */
public class BordersAndLayersChildren extends Children.Keys<ICommonWorkspaceSettings> implements PropertyChangeListener {

    private ICommonWorkspaceSettings settings;

    /**
     *
     * @param settings the settings object with the border and layers
     */
    public BordersAndLayersChildren(ICommonWorkspaceSettings settings) {
        super();
        this.settings = settings;
        this.settings.addWeakPropertyChangeListener(this);
    }

    @Override
    protected void addNotify() {
        setKeys(new ICommonWorkspaceSettings[]{settings});
    }

    @Override
    protected Node[] createNodes(ICommonWorkspaceSettings key) {
        // The internet map node is added whatever the settings hold, so the node always has at
        // least one child. For example, two layers give three children, with the internet map at
        // index 0.
        ArrayList<Node> nodes = new ArrayList<>();

        // add node for internet map
        nodes.add(new InternetMapNode(key));

        // add a node for every borderOrLayer
        for (IGeoData borderOrLayer : key.getBordersAndLayers()) {
            nodes.add(new MapLayerNode(key, borderOrLayer, MapLayerType.Border));
        }

        return nodes.toArray(new Node[0]);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("bordersandlayerschanged")) {
            Node n = getNode();
            n.setName("");
            refreshKey(settings);
        }
    }

}
