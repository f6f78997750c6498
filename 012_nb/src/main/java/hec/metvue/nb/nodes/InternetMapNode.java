/*
 * Leaf tree node for the internet-map layer within a workspace settings object's layer control.
 * The label is bold when the border and layer maps are not inherited. The menu holds one action,
 * chosen from the layer's current state, that switches every internet-map entry in the layer
 * control on or off.
 */
package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;
import hec.metvue.util.interfaces.prefs.ILayerObject;
import java.awt.event.ActionEvent;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class InternetMapNode extends AbstractNode {
	ICommonWorkspaceSettings settings;

	public InternetMapNode(ICommonWorkspaceSettings settings) {
		super(Children.LEAF);

		this.settings = settings;
		this.setShortDescription("Internet Maps");
		this
				.setIconBaseWithExtension("hec/metvue/nb/resources/icons/globe.png");

	}

	@Override
	public String getHtmlDisplayName() {
		StringBuilder sb = new StringBuilder();
		// The label is wrapped in html tags. A bold tag is opened only for settings defined at
		// this level.
		sb.append("<html>");

		if (!settings.isBordersAndLayersInherited()) {
			sb.append("<b>");

		}
		sb.append("Internet Maps");
		sb.append("</html>");
		return sb.toString();
	}

	@Override
	public Action[] getActions(boolean context) {
		// Scans every layer entry. When several entries are internet maps, the last one's state
		// decides the action. With none, active stays false and Activate is offered.
		List<ILayerObject> lst = settings.getLayerControl().getLayers();
		boolean active = false;
		for (ILayerObject lo : lst) {
			ILayerControlSettings.Layer layer = lo.getLayer();
			if (layer == ILayerControlSettings.Layer.internetmap)
				active = settings.getLayerControl().isLayerActive(layer);
		}
		// The cast lets the conditional expression yield one Action type for either branch.
		Action act = !active ? (Action) new ActivateMaps(this)
				: (Action) new DeActivateMaps(this);
		return new Action[] { act };
	}

    /**
     * Turns on every internet-map entry in the owner's layer control.
     */
    static class ActivateMaps extends AbstractAction {
    	private final InternetMapNode owner; 

        public ActivateMaps(InternetMapNode owner) {
            super();
            this.owner = owner;
            this.putValue(AbstractAction.NAME, "Activate");
        }

        /**
         *
         * @param evt the event object for this action.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            // The layer list is read again when the action runs, so it acts on the entries present
            // at click time.
            for (ILayerObject lo : owner.settings.getLayerControl().getLayers())
            {
                ILayerControlSettings.Layer l = lo.getLayer();
                if (l == ILayerControlSettings.Layer.internetmap)
                    owner.settings.getLayerControl().setLayerActive(l, true);            
            }
        }

    }

    /**
     * Turns off every internet-map entry in the owner's layer control.
     */
    static class DeActivateMaps extends AbstractAction {

    	private final InternetMapNode owner; 

        public DeActivateMaps(InternetMapNode owner) {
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
            // Each internet-map entry found triggers a setLayerActive call with false.
            for (ILayerObject lo : owner.settings.getLayerControl().getLayers())
            {
                ILayerControlSettings.Layer l = lo.getLayer();
                if (l == ILayerControlSettings.Layer.internetmap)
                    owner.settings.getLayerControl().setLayerActive(l, false);            
            }
        }

    }
}
