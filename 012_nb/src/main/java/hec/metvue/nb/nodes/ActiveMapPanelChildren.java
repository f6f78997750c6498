/*
 * Supplies the children of a map panel node: the panel's settings form the one key, and that key
 * expands into the shared common nodes only while the panel is active.
 */
package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.IMapPanelSettings;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class ActiveMapPanelChildren extends Children.Keys<IMapPanelSettings> {
    
    private IMapPanelSettings mapPanelSettings;
    
    /** Construct the common children from the <code>IMapPanelSettings</code> for a mapPanel.*/
    public ActiveMapPanelChildren(IMapPanelSettings mps){
        super();
        this.mapPanelSettings = mps;
    }
    
    @Override
    protected void addNotify(){
        setKeys(new IMapPanelSettings[]{mapPanelSettings});
        super.addNotify();
    }
    
    @Override
    protected Node[] createNodes(IMapPanelSettings key){
        
        // An inactive panel returns null, which Children.Keys treats as no nodes for the key, so
        // the panel node shows no children until it is rebuilt.
        if (key.isActive()) {
            
            ArrayList<Node> children = new ArrayList<>();
        
            children.addAll(CommonNodes.getCommonNodes(key));

            return children.toArray(new Node[0]);
        }
        
        return null;
    }
    
    
}
