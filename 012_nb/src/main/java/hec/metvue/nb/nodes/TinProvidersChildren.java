/*
 * Shows the TIN data objects of the active read providers as a chain of TinFileNodes under one
 * workspace settings key. addNotify picks the keys based on whether a TIN provider manager exists.
 * createNodes links each node to its neighbours. Settings events trigger rebuilds.
 */
package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Custom children class for holding TIN file nodes.*/
@SuppressWarnings("unchecked")
public class TinProvidersChildren extends Children.Keys<ICommonWorkspaceSettings> implements PropertyChangeListener {

    ICommonWorkspaceSettings settings;
    
    /**Constructor
     * 
     * @param settings the <code>ICommonWorkspaceSettings</code> that contain the currently selected TIN providers
     */
    public TinProvidersChildren(ICommonWorkspaceSettings settings){
        super();
        this.settings = settings;
        this.settings.addWeakPropertyChangeListener(this);
    }
    
    @Override
    protected void addNotify(){
        
        // Without a provider manager no key is set, so createNodes is not called and the node
        // stays empty. This keeps getTinProviderManager() from being dereferenced while it is
        // null.
        if (settings.getTinProviderManager() == null) {
            setKeys(new ArrayList());
        }
        else {
            ArrayList<ICommonWorkspaceSettings> keys = new ArrayList<>();
            keys.add(settings);
            setKeys(keys);
        }
    }
    
    @Override
    protected Node[] createNodes(ICommonWorkspaceSettings key){
        if (key == null) {
            return null;
        }
        
        List dataObjects = key.getTinProviderManager().getResultantDataObjectsForActiveReadProviders();

        // A null or empty result returns null, which Children.Keys treats as no nodes.
        if(dataObjects == null || dataObjects.isEmpty()){
            return null;
        }

        
        TinFileNode[] nodes = new TinFileNode[dataObjects.size()];
        Object prevDob = null;
        // Each node gets its predecessor and its successor, with null at the ends. For objects A,
        // B, C the calls are (null,A,B), (A,B,C), (B,C,null).
        for(int i=0; i<dataObjects.size(); i++){
            
            Object nextDob = null;
            if (i < dataObjects.size() -1) {
                nextDob = dataObjects.get(i+1);
            }
                 
            nodes[i] = new TinFileNode(key,prevDob,dataObjects.get(i),nextDob);
            prevDob = dataObjects.get(i);
        }

        return nodes;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt){
        // Provider changes and grid changes reset the keys, then they and display time zone changes
        // rebuild the nodes.
        if(evt.getPropertyName().equals("tinprovidersettingschanged") ||
                evt.getPropertyName().equals("tingridchanged")){
           Node n = getNode();
           n.setName("");
           // addNotify reruns the manager null check, so the key is added or dropped along with
           // the manager before refreshKey rebuilds the nodes.
           addNotify();
           refreshKey(settings);
        }
        
        if(evt.getPropertyName().equals("timezonefordisplaychanged")){
            // A display time zone change leaves the key set as it is and only rebuilds the nodes.
            Node n = getNode();
            n.setName("");
            refreshKey(settings); 
        }
    }
}
