/*
 * Marked deprecated: a leaf tree node for one map file, handled as a polygon layer. The label uses
 * the map name, or the map identifier when there is no name. It is bold when the basin-average
 * maps are not inherited, and drawn in the inactive-text color when the map is inactive. The
 * preferred action toggles activation, and the menu adds zoom and remove.
 */
package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.MapModifyAction;
import hec.metvue.nb.actions.ZoomToMap;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.SystemColor;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

@Deprecated
public class MapDataNode extends AbstractNode{

	ICommonWorkspaceSettings settings;
	IGeoData mapData;
	MapDataNode(ICommonWorkspaceSettings settings, IGeoData md)
	{
		super(Children.LEAF);
		this.settings = settings;
		this.mapData = md;
		// getMapIdentifier must be non-null here, because its toString supplies the tooltip.
		this.setShortDescription(this.mapData.getMapIdentifier().toString());
		this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/layers.png");
	}

	public String getHtmlDisplayName() {
	   StringBuilder sb = new StringBuilder();
	   if (!settings.isBasinAverageBordersAndLayersInherited())
	   {
		   sb.append("<b>");
	   }
	   if (!this.mapData.isActive())
	   {
		   // The alpha byte is masked off before formatting. For example, a color of 0xFFA0A0A0 is
		   // written as "a0a0a0".
		   sb.append("<font color=\"#")
		     .append( Integer.toHexString(SystemColor.textInactiveText.getRGB()&0x00FFFFFF) )
		     .append("\">");
	   }
	   // The name is preferred, and the identifier is used only when the name is null.
	   sb.append(this.mapData.getMapName() == null ? this.mapData.getMapIdentifier().toString() : this.mapData.getMapName() );
	   return sb.toString();
	}
	@Override
	public Action getPreferredAction() {
		// The preferred action is created on each request from the current state: Deactivate for
		// an active map, Activate otherwise.
		return new MapModifyAction(this.mapData.isActive() ? MapModifyAction.ActionType.Deactivate : MapModifyAction.ActionType.Activate, MapModifyAction.MapLayerType.Polygon, settings, mapData);
	}
	@Override
	public Action[] getActions(boolean popup) {
	      return new Action[]{
	         new ZoomToMap( settings, "Zoom To This Map", mapData ),
	         new MapModifyAction( this.mapData.isActive() ? MapModifyAction.ActionType.Deactivate : MapModifyAction.ActionType.Activate, MapModifyAction.MapLayerType.Polygon, settings, mapData ),
           new MapModifyAction( MapModifyAction.ActionType.Remove, MapModifyAction.MapLayerType.Polygon, settings, mapData )
	      };
	}
}
