/*
 * Groups the border and layer map files of a workspace settings object under one tree node, with
 * children supplied by BordersAndLayersChildren. The display name counts active and inactive maps,
 * and is bold when the maps are defined at this level rather than inherited. The menu offers map
 * selection, ordering, and two inherit actions, with a separator before the attribute one. Each
 * inherit action passes null to a settings setter to drop the local value. Each is enabled only
 * when the settings have a parent and that value is not already inherited.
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

public class BaseMapsAggregateNode extends AbstractNode{

	ICommonWorkspaceSettings settings;
	/**
	 * The parent level's label, set only for a session or workstation-manager parent.
	 * UseParentMapData builds its menu text from it, and getHtmlDisplayName needs it to be
	 * non-null before showing the maps as inherited.
	 */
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
	/**
	 * Both branches below append text, so the builder always holds at least three characters when
	 * the bold check at the end runs. Example: four maps with one active gives "<b>1 active
	 * mapping file (3 inactive)</b>" when the maps are local.
	 */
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
	   // The bold tag is closed only when it was opened. An inherited label starts with a digit or
	   // "No", so it never matches.
	   if (sb.substring(0, 3).equals("<b>"))
	   {
		   sb.append("</b>");
	   }
	   return sb.toString();
	}
	@Override
	public Action[] getActions(boolean context) {

		   // NetBeans draws the null entry as a separator between the map actions and the
		   // attribute-inheritance action.
		   return new Action[]{
		      new SelectMaps(this),
		      new OrderMaps(this),
		      new UseParentMapData( this ),
		      null,
		      new UseParentAttributeSettings( this ),

		      };

	}

    /**
     * Same flow as the annotation ordering action, applied to the border and layer list. No extra
     * change event is fired after the setter.
     */
    public static class OrderMaps extends AbstractAction {

        public OrderMaps(BaseMapsAggregateNode owner) {
            super("Map ordering/enabling...");
            this.owner = owner;
        }
        final BaseMapsAggregateNode owner;

        /**
         *
         * @param evt the event object for this action.
         */
        @Override
    	public void actionPerformed(ActionEvent evt) {
            TopComponent win = TopComponent.getRegistry().getActivated();
            try
            {
                // The live list from the settings is cleared and refilled below. Maps that do not
                // implement IOrderingSupport are never added to entries, so they do not come back.
                List<IGeoData> list = owner.settings.getBordersAndLayers();
                ArrayList<IOrderingSupport> entries = new ArrayList<IOrderingSupport>();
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
                dlg.setButtonLabels(new String[] {"Plot First", "Plot Earlier", "Plot Later", "Plot Last"});
                dlg.setVisible(true);
                // Only exit option 0 writes the new order. Closing the dialog any other way
                // changes nothing.
                if (dlg.getExitOption() == 0)
                {
                    list.clear();
                    for (IOrderingSupport entry : entries)
                    {
                        list.add((IGeoData) entry);
                    }
                    owner.settings.setBordersAndLayers(list);
                }
            }
            catch(Exception exe)
            {
                JOptionPane.showMessageDialog(win, "An exception occurred while attempting to order maps for display:" + exe.getMessage(), "Error Selecting Maps", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * Reverts the attribute schema name to the parent's value by clearing the local one.
     */
    public static class UseParentAttributeSettings extends AbstractAction {

    	private final BaseMapsAggregateNode owner; 

        public UseParentAttributeSettings(BaseMapsAggregateNode owner) {
            super("Inherit Attribute data from parent");

            this.owner = owner;
            // Enablement is fixed when the action is built. getActions creates a new instance each
            // time, so every menu reflects the current state.
            setEnabled(!owner.settings.isAttributeSchemaNameInherited() && owner.settings.getParent() != null);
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
                // Passing null removes the schema name set at this level, which is what makes the
                // value come from the parent.
                owner.settings.setAttributeSchemaName(null);
            }
            catch (Exception exe)
            {
                JOptionPane.showMessageDialog(win, "An exception occurred while attempting to revert to inherited attribute settings:" + exe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    public static class UseParentMapData extends AbstractAction {

    	private final BaseMapsAggregateNode owner; 

        public UseParentMapData(BaseMapsAggregateNode owner) {
            // The menu text names the parent level when it is known, for example "Inherit Map data
            // from Session". Otherwise it reads "Inherit Map data".
            super("Inherit Map data" + (owner.inheritedFrom == null ? "" : (" from " + owner.inheritedFrom)));

            this.owner = owner;
            setEnabled(!owner.settings.isBordersAndLayersInherited() && owner.settings.getParent() != null);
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
                // Null clears this level's border and layer list so the parent's list applies.
                owner.settings.setBordersAndLayers(null);
            }
            catch (Exception exe)
            {
                JOptionPane.showMessageDialog(win, "An exception occurred while attempting to revert to inherited settings:" + exe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

    }
}
