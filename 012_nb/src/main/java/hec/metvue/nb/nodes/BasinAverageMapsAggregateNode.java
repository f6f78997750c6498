package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;

/**
 * Groups the basin average maps of one settings level. It uses the basin-average list and
 * inheritance flag in place of the border ones.
 */
public class BasinAverageMapsAggregateNode extends AbstractNode{

	ICommonWorkspaceSettings settings;
	String inheritedFrom = null;


	public BasinAverageMapsAggregateNode(ICommonWorkspaceSettings settings)
	{
		super(new BasinAverageBordersChildren(settings));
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
	   // The label is bold when this level owns the list, or when no session or workstation parent
	   // was found.
	   if (settings.isBasinAverageBordersAndLayersInherited() && inheritedFrom != null)
	   {
		   this.setShortDescription("Map information inherited");
	   }else
	   {
		   sb.append("<b>");
		   this.setShortDescription("Map information used for descendant levels");
	   }

	   if (settings.getBasinAverageBordersAndLayers().isEmpty())
	   {
		   sb.append("No basin average map data (shapefiles) specified.");
		   setIconBaseWithExtension("hec/metvue/nb/resources/icons/layersNone.png");
	   }else
	   {
		   int activeCount = 0;
		   for (IGeoData gd : settings.getBasinAverageBordersAndLayers())
		   {
			   if (gd.isActive()) activeCount++;
		   }
		   sb.append(activeCount).append(" active basin average file");
		   if (activeCount != 1)
		   {
			   sb.append("s");
		   }
		   // Example: 4 maps that are all active give "4 active basin average files", with no
		   // inactive suffix.
		   if (activeCount != settings.getBasinAverageBordersAndLayers().size())
		   {
			   sb.append(" (").append(settings.getBasinAverageBordersAndLayers().size()- activeCount).append(" inactive)");
		   }

		   setIconBaseWithExtension("hec/metvue/nb/resources/icons/layers.png");
	   }

	   return sb.toString();
	}


	@Override
	public Action[] getActions(boolean context) {

		   // Unlike the border map group, this menu has no attribute-settings action.
		   return new Action[]{

		      new SelectMaps(this),
		      new OrderMaps(this),
		      new UseParentMapData( this )
		      };

	}
}
