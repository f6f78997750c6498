/*
 * Groups the basin-average map files of a workspace settings object under one tree node, with
 * children supplied by BasinAverageBordersChildren. It mirrors the border-map group node but reads
 * and writes the basin-average list and inheritance flag. The display name counts active and
 * inactive files and is bold when the list is local. The menu offers map selection, ordering (with
 * "Compute" button labels), and reverting to the parent's list by passing null to the setter.
 */
package hec.metvue.nb.nodes;

import hec.metvue.gui.dialogs.helpers.ObjectOrderingDialog;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.IOrderingSupport;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.openide.nodes.AbstractNode;
import org.openide.windows.TopComponent;

public class BasinAverageMapsAggregateNode extends AbstractNode{

	ICommonWorkspaceSettings settings;
	/**
	 * Set only for a session or workstation-manager parent. When it is null, getHtmlDisplayName
	 * treats the list as local and UseParentMapData leaves the parent name out.
	 */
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
	/**
	 * Recomputed on each call, and it also updates the tooltip and icon. Example: two files, both
	 * active, gives "2 active basin average files" with no inactive part.
	 */
	public String getHtmlDisplayName() {
	   StringBuilder sb = new StringBuilder();
	   if (settings.isBasinAverageBordersAndLayersInherited() && inheritedFrom != null)
	   {
		   this.setShortDescription("Map information inherited");
	   }else
	   {
		   sb.append("<b>");
		   this.setShortDescription("Map information used for descendant levels");
	   }

	   // The list is used without a null check, so the settings must return a list, possibly
	   // empty.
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
		   // The suffix is added for zero and for two or more files.
		   if (activeCount != 1)
		   {
			   sb.append("s");
		   }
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

		   return new Action[]{

		      new SelectMaps(this),
		      new OrderMaps(this),
		      new UseParentMapData( this )
		      };

	}

    /**
     * Reorders and enables basin-average maps. The order chosen here is the order the maps are
     * computed in, as the button labels below show.
     */
    public static class OrderMaps extends AbstractAction {

        public OrderMaps(BasinAverageMapsAggregateNode owner) {
            super("Map ordering/enabling...");
            this.owner = owner;
        }
        final BasinAverageMapsAggregateNode owner;

        /**
         *
         * @param evt the event object for this action.
         */
        @Override
    	public void actionPerformed(ActionEvent evt) {
            TopComponent win = TopComponent.getRegistry().getActivated();
            try
            {
                // This is the live list from the settings. It is cleared and rebuilt from entries
                // once the user confirms.
                List<IGeoData> list = owner.settings.getBasinAverageBordersAndLayers();
                List<IOrderingSupport> entries = new ArrayList<IOrderingSupport>();
                for (IGeoData data : list)
                {
                    if (data instanceof IOrderingSupport)
                        entries.add((IOrderingSupport) data);
                }
                ObjectOrderingDialog dlg =
                        new ObjectOrderingDialog(SwingUtilities.windowForComponent(win), true,
                        "Map Ordering and Enabling",
                        entries, true);
                dlg.setLocationRelativeTo(SwingUtilities.windowForComponent(win));
                dlg.setButtonLabels(new String[] {"Compute First", "Compute Earlier", "Compute Later", "Compute Last"});
                dlg.setVisible(true);
                // Exit option 0 is the only one that applies the new order. Any other exit leaves
                // the list unchanged.
                if (dlg.getExitOption() == 0)
                {
                    list.clear();
                    for (IOrderingSupport entry : entries)
                    {
                        list.add((IGeoData) entry);
                    }
                    owner.settings.setBasinAverageBordersAndLayers(list);
                }
            }
            catch(Exception exe)
            {
                JOptionPane.showMessageDialog(win, "An exception occurred while attempting to order maps for display:" + exe.getMessage(), "Error Selecting Maps", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    public static class UseParentMapData extends AbstractAction {

    	private final BasinAverageMapsAggregateNode owner; 

        public UseParentMapData(BasinAverageMapsAggregateNode owner) {
            // The parent level's name is appended only when the constructor recognised the parent
            // type.
            super("Inherit Map data " + (owner.inheritedFrom == null ? "" : (" from " + owner.inheritedFrom)));

            this.owner = owner;
            // Enabled only when the basin-average list is local and a parent exists to inherit
            // from. This is evaluated once for each menu build.
            setEnabled(!owner.settings.isBasinAverageBordersAndLayersInherited() && owner.settings.getParent() != null);
        }

        /**
         *
         * @param evt the event object for this action.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            TopComponent win = TopComponent.getRegistry().getActivated();
            try
            {
                // Null removes this level's basin-average list so the parent's list takes effect.
                owner.settings.setBasinAverageBordersAndLayers(null);
            }
            catch (Exception exe)
            {
                JOptionPane.showMessageDialog(win, "An exception occurred while attempting to revert to inherited settings:" + exe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

    }
}
