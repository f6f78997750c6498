/*
 * Root node of the explorer tree for the workstation manager, labeled with the project file path;
 * its children come from the manager. On creation it hands the manager to the legend window if
 * that window exists. Like the session and map nodes, it builds the manager's settings sheet once
 * per selection, and on deselection it also drops the "globalset" set. Its popup adds sessions,
 * reveals hidden ones, opens the palette, scale, schema and projection editors, and clears the map
 * cache.
 */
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

public class WorkstationManagerNode extends AbstractNode implements PropertyChangeListener
{

    /**
     * Package-visible, so the nested actions reach it through their owner.
     */
    IWorkstationManager manager;
    /**
     * Name of an extra sheet set that is removed on deselection along with the workspace sets.
     */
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

        // The legend window is looked up by its ID; when it is absent, the manager is not passed
        // to it.
        LegendTopComponent ltc = (LegendTopComponent)WindowManager.getDefault().findTopComponent("LegendTopComponent");
        if (ltc != null)
        {
            ltc.setWorkstationManager(manager);
        }
        
        // Weakly wrapped so the explorer manager does not keep this node reachable.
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

    /**
     * Rebuilds the workspace sets from the manager once per selection. The finally resets the
     * re-entry guard and marks the sheet as built, even when population throws.
     */
    @Override
    public PropertySet[] getPropertySets()
    {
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

    /**
     * "layersettingschanged" comes from the manager; "selectedNodes" comes from the explorer
     * manager.
     */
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
                    // Permits one more rebuild and fires "propertySets" so a showing sheet
                    // requests the sets again.
                    refreshNeeded = false;
                    firePropertyChange("propertySets", null, null);
                }
            }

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
            // Recomputed on every selection change: true only if this node is in the new
            // selection.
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

            // A node that has left the selection removes its workspace sets and the "globalset"
            // set, then clears the flag so the next selection rebuilds.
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

        public AddSession(WorkstationManagerNode node) {
            super("New Session...");
            this.owner = node;
        }

        /**
         * Cancel or a blank name stops early. Factory errors are shown but the session is still
         * added to the manager, and exceptions go to a dialog.
         */
        public void actionPerformed(ActionEvent evt) {
            TopComponent activeComponent = TopComponent.getRegistry().getActivated();

            try {
                String name = JOptionPane.showInputDialog(activeComponent, "New Session Name:");
                if ((name == null) || (name.trim().length() <= 0))
                    return;
                ArrayList errors = new ArrayList();
                IWorkSession session = WorkspaceSessionFactory.createWorkSession(this.owner.manager, name, errors);

                if (errors.size() > 0)
                    JOptionPane.showMessageDialog(activeComponent, "Errors occurred while attempting to add a new session:\r\n" + StatusMessage.errorsToString(errors), "Error Creating Session", JOptionPane.ERROR_MESSAGE);
                this.owner.manager.addWorkSession(session);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(activeComponent, "An exception occurred while attempting to add a new session:" + ex.getMessage(), "Error Creating Session", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public static class ClearMapCache
            extends AbstractAction {

        final WorkstationManagerNode owner;

        public ClearMapCache(WorkstationManagerNode node) {
            super("Clear Map Cache...");
            this.owner = node;
        }

        public void actionPerformed(ActionEvent evt) {
            // Calls GeoMapIO.clearMapCache at once; no confirmation dialog is shown.
            GeoMapIO.clearMapCache();
        }
    }

    public static class UnHideSession
            extends AbstractAction {

        final WorkstationManagerNode owner;

        public UnHideSession(WorkstationManagerNode node) {
            super("Show Hidden Sessions...");
            this.owner = node;

            // Enabled only if some session is hidden when the action is built; the list is
            // re-typed with a raw double cast.
            setEnabled(false);
            for (IWorkSession session : (List<IWorkSession>) (List) node.manager.getWorkSessions()) {
                if (session.isHidden()) {
                    setEnabled(true);
                    break;
                }
            }
        }

        /**
         * Collects the hidden sessions again at run time and returns when there are none. The user
         * picks one with the first preselected; cancelling gives null, and otherwise the chosen
         * session is set active.
         */
        public void actionPerformed(ActionEvent evt) {
            ArrayList hiddenSessions = new ArrayList();
            for (IWorkSession session : (List<IWorkSession>) (List) this.owner.manager.getWorkSessions()) {
                if (session.isHidden())
                    hiddenSessions.add(session);
            }
            if (hiddenSessions.size() < 1) {
                return;
            }
            IWorkSession[] hiddenSessionArray = (IWorkSession[]) hiddenSessions.toArray(new IWorkSession[0]);
            TopComponent activeComponent = TopComponent.getRegistry().getActivated();
            try {
                IWorkSession chosenSession = (IWorkSession) JOptionPane.showInputDialog(activeComponent, "Session to Open:", "Open/UnHide Session...", JOptionPane.QUESTION_MESSAGE, new ImageIcon(), hiddenSessionArray, hiddenSessionArray[0]);

                if (chosenSession != null)
                    chosenSession.setActive(true);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(activeComponent, "An exception occurred while attempting to activate a new session:" + ex.getMessage(), "Error Creating Session", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
