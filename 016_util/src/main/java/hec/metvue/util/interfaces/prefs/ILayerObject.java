/*
 * Pairs an IOrderingSupport entry with the Layer constant it stands for.
 */
package hec.metvue.util.interfaces.prefs;

import hec.metvue.util.interfaces.IOrderingSupport;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings.Layer;

public interface ILayerObject extends IOrderingSupport{
	public Layer getLayer();
}
