package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.IOrderingSupport;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;

/**
 * A layer with its active flag as shown in the layer ordering dialog, where it can be moved and
 * switched on or off before the new order is stored in a layer control.
 */
public class OrderedLayer extends LayerEntry implements IOrderingSupport
{
	/**
	 * The layer and its active flag are handed to LayerEntry as they are.
	 */
	public OrderedLayer( ILayerControlSettings.Layer layer, boolean active )
	{
		super( layer, active );
	}
}
