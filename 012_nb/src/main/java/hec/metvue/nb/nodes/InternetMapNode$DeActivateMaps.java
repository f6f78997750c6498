package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.ILayerControlSettings;
import hec.metvue.util.interfaces.prefs.ILayerObject;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that switches off every internet map layer in the map's layer control.
 */
class InternetMapNode$DeActivateMaps extends AbstractAction {

	private final InternetMapNode owner; 

    public InternetMapNode$DeActivateMaps(InternetMapNode owner) {
        super();
        this.owner = owner;
        this.putValue(AbstractAction.NAME, "Deactivate");
    }

    /**
     *
     * @param evt the event object for this action.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        for (ILayerObject lo : owner.map.getLayerControl().getLayers())
        {
            ILayerControlSettings.Layer l = lo.getLayer();
            // Only internetmap layers are changed; all other layers keep their current state.
            if (l == ILayerControlSettings.Layer.internetmap)
                owner.map.getLayerControl().setLayerActive(l, false);            
        }
    }

}
