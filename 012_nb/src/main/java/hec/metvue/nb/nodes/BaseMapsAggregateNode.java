package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;

/**
 * Groups the border and layer maps of one settings level. Its label counts the active maps.
 */
public class BaseMapsAggregateNode extends AbstractNode{

	ICommonWorkspaceSettings settings;
	String inheritedFrom = null;
	public BaseMapsAggregateNode(ICommonWorkspaceSettings settings)
	{
		super(new BordersAndLayersChildren(settings));
		this.settings = settings;
		this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/camera.png");
		ICommonWorkspaceSettings test = this.settings.getParent();
		if (test instanceof IWorkSession)
		{
			inheritedFrom = "Session"; //TODO: Get name
		}
		else if (test instanceof IWorkstationManager)
		{
			inheritedFrom = "WorkStation"; //TODO: Get name
		}
	}
	public String getHtmlDisplayName() {
	   StringBuilder sb = new StringBuilder();
	   if (settings.isBordersAndLayersInherited() && inheritedFrom != null)
	   {
		   this.setShortDescription("Map information inherited");
	   }else
	   {
		   sb.append("<b>");
		   this.setShortDescription("Map information used for descendant levels");
	   }

	   // The list is used with no null check, so getBordersAndLayers() must return a non-null
	   // list.
	   if (settings.getBordersAndLayers().isEmpty())
	   {
		   sb.append("No map data (shapefiles) specified.");
		   setIconBaseWithExtension("hec/metvue/nb/resources/icons/layersNone.png");
	   }else
	   {
		   int activeCount = 0;
		   for (IGeoData gd : settings.getBordersAndLayers())
		   {
			   if (gd.isActive()) activeCount++;
		   }
		   sb.append(activeCount).append(" active mapping file");
		   if (activeCount != 1)
		   {
			   sb.append("s");
		   }
		   if (activeCount != settings.getBordersAndLayers().size())
		   {
			   sb.append(" (").append(settings.getBordersAndLayers().size()- activeCount).append(" inactive)");
		   }
		   setIconBaseWithExtension("hec/metvue/nb/resources/icons/layers.png");
	   }
	   // The closing tag is added only when the label opened bold. substring(0, 3) needs at least
	   // three characters, which both branches always supply.
	   if (sb.substring(0, 3).equals("<b>"))
	   {
		   sb.append("</b>");
	   }
	   return sb.toString();
	}
	@Override
	public Action[] getActions(boolean context) {

		   // The null entry shows as a menu separator before the attribute-settings action.
		   return new Action[]{
		      new SelectMaps(this),
		      new OrderMaps(this),
		      new UseParentMapData( this ),
		      null,
		      new UseParentAttributeSettings( this ),

		      };

	}
}
