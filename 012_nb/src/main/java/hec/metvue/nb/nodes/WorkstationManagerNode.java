package hec.metvue.nb.nodes;

import hec.metvue.base.geo.io.GeoMapIO;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.ActivatePropertiesWindow;
import hec.metvue.nb.actions.EditAttributeSchemas;
import hec.metvue.nb.actions.EditContourPalettes;
import hec.metvue.nb.actions.EditMapProjection;
import hec.metvue.nb.actions.EditScales;
import hec.metvue.nb.properties.SettingsSheetBuilder;
import hec.metvue.nb.topcomponents.LegendTopComponent;
import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.StatusMessage;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Root tree node for the project file; builds global settings properties when selected and hands
 * the manager to the legend window.
 */
public class WorkstationManagerNode extends AbstractNode implements PropertyChangeListener
{

    IWorkstationManager manager;
    private static final String GLOBAL_SET = "globalset";

    boolean populating = false;
    boolean selected = false;
    boolean refreshNeeded = false;

    public WorkstationManagerNode(IWorkstationManager manager)
    {
        super(new WorkstationChildren(manager));
        this.manager = manager;
        manager.addWeakPropertyChangeListener(this);
        this.setDisplayName("Project File: " + WorkstationManager.getPreferencesFile().getAbsolutePath());
        this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/resultset_next.png");

        // Looked up by id; if the legend window is not found it simply does not receive the
        // manager.
        LegendTopComponent ltc = (LegendTopComponent)WindowManager.getDefault().findTopComponent("LegendTopComponent");
        if (ltc != null)
        {
            ltc.setWorkstationManager(manager);
        }
        
        WorkstationTreeViewTopComponent.getDefault().getExplorerManager().addPropertyChangeListener(WeakListeners.propertyChange(this, null));
    }

    @Override
    public Action[] getActions(boolean arg0)
    {
        //create menu items
        List<Action> actions = new ArrayList<>();

        actions.add(new AddSession(this));
        actions.add(new UnHideSession(this));

        actions.add(null);
        actions.add(new EditContourPalettes(this.manager));
        actions.add(new EditScales(this.manager));
        actions.add(new EditAttributeSchemas(this.manager));
        actions.add(new EditMapProjection(this.manager));

        actions.add(null);
        actions.add(new ClearMapCache(this));

        actions.add(null);
        actions.add(new ActivatePropertiesWindow());

        return actions.toArray(new Action[0]);

    }

    @Override
    public PropertySet[] getPropertySets()
    {
        // Rebuilt once per selection; refreshNeeded, set in finally even on failure, blocks
        // rebuilds until a forced refresh or deselection.
        if (!this.populating && selected && (!this.refreshNeeded))
        {
            try
            {
                this.populating = true;

                Sheet sheet = this.getSheet();
                SettingsSheetBuilder.removeWorkspaceSettingsPropertySets(sheet);

                SettingsSheetBuilder.populateWorkspaceSettingsPropertySet(manager, sheet, true);

                return super.getPropertySets();
            }
            finally
            {
                this.refreshNeeded = true;
                this.populating = false;
            }

        }
        else
        {
            return super.getPropertySets();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("layersettingschanged"))
        {
            if (evt.getNewValue() != null && evt.getNewValue() instanceof String)
            {
                String tmpString = (String)evt.getNewValue();
                if (tmpString.equals("forcepropertiesnoderefresh"))
                {
                    refreshNeeded = false;
                    firePropertyChange("propertySets", null, null);
                }
            }

            // Repeats the check above, so a forced refresh fires "propertySets" twice.
            if (evt.getNewValue() != null && evt.getNewValue() instanceof String)
            {
                String tmpString = (String)evt.getNewValue();
                if (tmpString.equals("forcepropertiesnoderefresh"))
                {
                    refreshNeeded = false;
                    firePropertyChange("propertySets", null, null);
                }
            }

        }
        else if (evt.getPropertyName().equals("selectedNodes"))
        {
            selected = false;
            if (evt.getNewValue() instanceof Node[])
            {
                Node[] nodes = (Node[])evt.getNewValue();
                for (Node n : nodes)
                {
                    if (n == this)
                    {
                        selected = true;
                        break;
                    }
                }
            }

            if (!selected)
            {
                if (evt.getOldValue() instanceof Node[])
                {
                    Node[] nodes = (Node[])evt.getOldValue();
                    for (Node n : nodes)
                    {
                        if (n == this)
                        {
                            selected = false;
                            Sheet sheet = this.getSheet();
                            SettingsSheetBuilder.removeWorkspaceSettingsPropertySets(sheet);
                            // Beside the workspace sets, the extra "globalset" set is removed from
                            // this node's sheet on deselection.
                            sheet.remove(GLOBAL_SET);
                            this.refreshNeeded = false;
                            break;
                        }
                    }
                }
            }

        }

    }

    public static class AddSession
            extends AbstractAction {

        final WorkstationManagerNode owner;

        public AddSession(WorkstationManagerNode paramWorkstationManagerNode) {
            super("New Session...");
            this.owner = paramWorkstationManagerNode;
        }

        public void actionPerformed(ActionEvent paramActionEvent) {
            TopComponent localTopComponent = TopComponent.getRegistry().getActivated();

            try {
                String str = JOptionPane.showInputDialog(localTopComponent, "New Session Name:");
                // A null or blank name cancels creation.
                if ((str == null) || (str.trim().length() <= 0))
                    return;
                ArrayList localArrayList = new ArrayList();
                // The session is created for the node's manager and then added to it, even when the
                // factory reported errors.
                IWorkSession localIWorkSession = WorkspaceSessionFactory.createWorkSession(this.owner.manager, str, localArrayList);

                if (localArrayList.size() > 0)
                    JOptionPane.showMessageDialog(localTopComponent, "Errors occurred while attempting to add a new session:\r\n" + StatusMessage.errorsToString(localArrayList), "Error Creating Session", 0);
                ((WorkstationManagerNode) this.owner).manager.addWorkSession(localIWorkSession);
            } catch (Exception localException) {
                JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to add a new session:" + localException.getMessage(), "Error Creating Session", 0);
            }
        }
    }

    /**
     * Clears the shared map cache without asking for confirmation.
     */
    public static class ClearMapCache
            extends AbstractAction {

        final WorkstationManagerNode owner;

        public ClearMapCache(WorkstationManagerNode paramWorkstationManagerNode) {
            super("Clear Map Cache...");
            this.owner = paramWorkstationManagerNode;
        }

        public void actionPerformed(ActionEvent paramActionEvent) {
            GeoMapIO.clearMapCache();
        }
    }

    public static class UnHideSession
            extends AbstractAction {

        final WorkstationManagerNode owner;

        /**
         * Enabled only when some session is hidden at the time the action is built.
         */
        public UnHideSession(WorkstationManagerNode paramWorkstationManagerNode) {
            super("Show Hidden Sessions...");
            this.owner = paramWorkstationManagerNode;

            setEnabled(false);
            for (IWorkSession localIWorkSession : (List<IWorkSession>) (List) paramWorkstationManagerNode.manager.getWorkSessions()) {
                if (localIWorkSession.isHidden()) {
                    setEnabled(true);
                    break;
                }
            }
        }

        public void actionPerformed(ActionEvent paramActionEvent) {
            ArrayList localArrayList = new ArrayList();
            for (IWorkSession localIWorkSession : (List<IWorkSession>) (List) ((WorkstationManagerNode) this.owner).manager.getWorkSessions()) {
                if (localIWorkSession.isHidden())
                    localArrayList.add(localIWorkSession);
            }
            // Sessions may have been unhidden since construction, so an empty list ends the action
            // without a dialog.
            if (localArrayList.size() < 1) {
                return;
            }
            IWorkSession[] arrayOfIWorkSession = (IWorkSession[]) localArrayList.toArray(new IWorkSession[0]);
            TopComponent localTopComponent = TopComponent.getRegistry().getActivated();
            try {
                // Message type 3 is a question dialog, with the first hidden session preselected;
                // cancelling yields null.
                IWorkSession localIWorkSession1 = (IWorkSession) JOptionPane.showInputDialog(localTopComponent, "Session to Open:", "Open/UnHide Session...", 3, new ImageIcon(), arrayOfIWorkSession, arrayOfIWorkSession[0]);

                // Only the active flag is set; the session is not saved here.
                if (localIWorkSession1 != null)
                    localIWorkSession1.setActive(true);
            } catch (Exception localException2) {
                JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to activate a new session:" + localException2.getMessage(), "Error Creating Session", 0);
            }
        }
    }
}
