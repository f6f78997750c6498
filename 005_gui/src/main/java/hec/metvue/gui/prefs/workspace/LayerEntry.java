/*
 * Pairs one layer with a changeable active flag; toString gives "NAME,active", the pair that
 * WorkspaceLayerControl joins with commas into its saved ordering string and splits back apart on
 * load.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.ILayerControlSettings;
import hec.metvue.util.interfaces.prefs.ILayerObject;

public class LayerEntry
		implements ILayerObject
{
	final ILayerControlSettings.Layer layer;
	boolean active;

	public LayerEntry( ILayerControlSettings.Layer layer, boolean active )
	{
		this.layer = layer;
		this.active = active;
	}

	@Override
	public void setActive( boolean active )
	{
		this.active = active;
	}

	@Override
	public boolean isActive()
	{
		return active;
	}

	public String getOrderingName()
	{
		return layer.getShortDescription();
	}

	@Override
	public ILayerControlSettings.Layer getLayer()
	{
		return layer;
	}

	@Override
	public String toString()
	{
		return layer.name() + ',' + active;
	}
}
