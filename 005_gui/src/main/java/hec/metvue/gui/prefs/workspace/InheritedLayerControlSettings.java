package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;

/**
 * The layer control of a level that so far inherited it: a copy of the inherited settings kept in
 * the level's own node, so that editing it no longer changes the parent.
 */
public class InheritedLayerControlSettings extends WorkspaceLayerControl
{
	/**
	 * owner is the level taking over the layer control, and inheritedSettings are the settings it
	 * has inherited until now.
	 */
	public InheritedLayerControlSettings( ICommonWorkspaceSettings owner, ILayerControlSettings inheritedSettings )
	{
		super( owner, inheritedSettings );
	}
}
