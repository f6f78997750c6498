/*
 * Leaf tree node for one map file shown as a border or polygon layer. The label is bold when the
 * list matching the layer type is local, and drawn in the inactive-text color for inactive maps.
 * For a single or mixed selection the menu holds this map's own actions. When several map nodes
 * are selected, every node adds its map to shared static actions, so one click affects all of
 * them. A selection listener on the workstation tree resets those shared actions whenever the
 * selection changes, so each new selection starts empty.
 */
package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.MapContainerModifyAction;
import hec.metvue.nb.actions.MapModifyAction;
import hec.metvue.nb.actions.ZoomToMap;
import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Image;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.WeakListeners;

public class MapLayerNode extends AbstractNode implements PropertyChangeListener
{

   static Image defaultImage = null;
   private final ICommonWorkspaceSettings settings;
   private final IGeoData mapData;
   private final MapModifyAction.MapLayerType layerType;
   /**
    * These shared actions are static, so one instance is common to all map nodes. They live from
    * the first menu built after a selection change until the next selection change.
    */
   private static MapModifyAction activateAction = null;
   private static MapModifyAction deactivateAction = null;
   private static MapModifyAction removeAction = null;
   private static ZoomToMap zoomAction = null;

   MapLayerNode( ICommonWorkspaceSettings settings, IGeoData mapData, MapModifyAction.MapLayerType layerType )
   {
			super( Children.LEAF );
			this.settings = settings;
			this.mapData = mapData;
			this.layerType = layerType;
			this.setShortDescription( this.mapData.getMapIdentifier().toString() );
			this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/layers.png");
			// Registered weakly on the explorer manager so the listener does not keep the node
			// alive, and so every map node can reset the shared actions.
			WorkstationTreeViewTopComponent.getDefault().getExplorerManager().addPropertyChangeListener(WeakListeners.propertyChange(this,null));
   }

   @Override
   public String getHtmlDisplayName()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("<html>");

      // Example: a Border layer is bold when border maps are defined at this level, and a Polygon
      // layer uses the basin-average inheritance flag instead.
      if ( ( layerType == MapModifyAction.MapLayerType.Border && !settings.isBordersAndLayersInherited() ) ||
           ( layerType == MapModifyAction.MapLayerType.Polygon && !settings.isBasinAverageBordersAndLayersInherited() ))
      {
         sb.append("<b>");
      }
      if (!this.mapData.isActive())
      {
    	  sb.append( "<font color=\"#" ).
    	     append( Integer.toHexString( SystemColor.textInactiveText.getRGB()&0x00FFFFFF ) ).
    	     append( "\">" );
      }
      sb.append(this.mapData.getMapName() == null ? this.mapData.getMapIdentifier().toString() : this.mapData.getMapName() );

      sb.append("</html>");
      return sb.toString();
   }
   @Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any selection change discards the shared actions. The next multi-selection menu then
		// creates fresh ones instead of adding maps to the old set.
		if (evt.getPropertyName().equals("selectedNodes"))
		{
			activateAction = null;
			deactivateAction = null;
			removeAction = null;
			zoomAction = null;
		}		
	}
   /**
    * The preferred action zooms to an active map and activates an inactive one.
    */
   public Action getPreferredAction()
   {
	   if (this.mapData.isActive())
	   {
		   return new ZoomToMap(settings, "Zoom To This Map", mapData ) ;
	   }
	   else
	   {
		   return new MapModifyAction( MapModifyAction.ActionType.Activate, layerType, settings, mapData );
	   }
   }
   @Override
   public Action[] getActions( boolean popup )
   {
      List<Action> out = new ArrayList<Action>();
      // The selection is read from the workstation tree, so this node may or may not be part of
      // it.
      Node[] selectedNodes = WorkstationTreeViewTopComponent.getDefault().getExplorerManager().getSelectedNodes();
      boolean allSelectedAreMaps = true;
      boolean allSameMapSettings = true;
      // Two checks: are all selected nodes map layers, and do the map nodes all use this node's
      // settings object?
      for (int i = 0; i < selectedNodes.length; i++){
    	  if (!(selectedNodes[i] instanceof MapLayerNode))
    		  allSelectedAreMaps = false;
    	  else if (this.settings != ((MapLayerNode)selectedNodes[i]).settings)
    		  allSameMapSettings = false;
      }    
      // With one node or a mixed selection, the menu has zoom, toggle and remove for this map
      // only. The container-remove slot is filled only when the map has a container display name,
      // and is null otherwise.
      if (selectedNodes.length <= 1 || !allSelectedAreMaps )
      {
    	  //Single map or mixed selection - return collection of actions for just this map
	      return new Action[]{
	         new ZoomToMap( settings, "Zoom To This Map", mapData ),
	         new MapModifyAction( this.mapData.isActive() ? MapModifyAction.ActionType.Deactivate : MapModifyAction.ActionType.Activate, layerType, settings, mapData ),
	         new MapModifyAction( MapModifyAction.ActionType.Remove, layerType, settings, mapData ),
	         mapData.getMapContainerDisplayName() == null ? null : new MapContainerModifyAction( MapContainerModifyAction.ActionType.Remove, MapContainerModifyAction.MapLayerType.valueOf( layerType.name() ), settings, mapData.getMapContainerDisplayName() )
	      };
      } else{
    	  //This map and other selected nodes are all map layers.
    	  if (allSameMapSettings)
    	  {
    		  //All maps share the same map settings - so the zoom action will make sense
	    	  if (zoomAction == null)
	    	  {
	    		  // The shared zoom action is offered only when every selected map uses the same
	    		  // settings. The first node to build its menu creates it with its own settings.
	    		  zoomAction = new ZoomToMap(settings, "Zoom to Maps", mapData);
	    	  }
	    	  zoomAction.addMap(mapData);
	    	  out.add(zoomAction);
    	  }
    	  //Shared actions collect every selected map
    	  if (activateAction == null)
    		  activateAction = new MapModifyAction(MapModifyAction.ActionType.Activate);
    	  // Each selected node that builds its menu adds its map to the same static action, so one
    	  // click covers every map registered since the last selection change.
    	  activateAction.addFileEntry(layerType, settings, mapData);
    	  
    	  if (deactivateAction == null)
    		  deactivateAction = new MapModifyAction(MapModifyAction.ActionType.Deactivate);
    	  deactivateAction.addFileEntry(layerType, settings, mapData);
    	  
    	  if (removeAction == null)
    		  removeAction = new MapModifyAction(MapModifyAction.ActionType.Remove);
    	  removeAction.addFileEntry(layerType, settings, mapData);
	      // The same shared instances are returned from every selected node, in the order zoom
	      // (when present), activate, deactivate, remove.
	      out.add( activateAction );
	      out.add( deactivateAction );
	      out.add( removeAction );
	      return out.toArray( new Action[0] );    	  
      }

   }
}
