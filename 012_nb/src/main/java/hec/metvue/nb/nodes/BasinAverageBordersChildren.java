/*
 * Builds the children of the basin average borders node from workspace settings. The settings
 * object is the sole key. createNodes turns each geo layer from getBasinAverageBordersAndLayers
 * into a MapLayerNode of type Polygon. A basinaveragebordersandlayerschanged event rebuilds that
 * key.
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
 * Child class for list of basin average borders*/
public class BasinAverageBordersChildren extends Children.Keys<ICommonWorkspaceSettings> implements PropertyChangeListener  {

    private ICommonWorkspaceSettings settings;
    
    /**
     * Constructor
     * @param settings the settings that contains the basin average borders
     */
    public BasinAverageBordersChildren(ICommonWorkspaceSettings settings) {
        super();
        this.settings = settings;
        this.settings.addWeakPropertyChangeListener(this);
    }
    
    @Override
    protected void addNotify(){
        setKeys(new ICommonWorkspaceSettings[]{settings});
    }
    
    @Override
    protected Node[] createNodes(ICommonWorkspaceSettings key){
        ArrayList<Node> nodes = new ArrayList<>();
        
       // Nodes follow the iteration order of the returned collection, and an empty collection
       // leaves the node with no children.
       for(IGeoData layer: key.getBasinAverageBordersAndLayers()){
           nodes.add(new MapLayerNode(key, layer, MapLayerType.Polygon));
       }
       
       return nodes.toArray(new Node[0]);
    }
            
    @Override
    public void propertyChange(PropertyChangeEvent e){
        if(e.getPropertyName().equals("basinaveragebordersandlayerschanged")){
           // Blanks the parent node's name, then refreshKey reruns createNodes on the same
           // settings object.
           Node n = getNode();
           n.setName("");
           refreshKey(settings);
        }
    }
}
