/*
 * Shows a work session as an explorer-tree node whose children come from the session and whose
 * label, tooltip, default action and popup follow the session's active flag. The node registers
 * itself in the session's weak properties under WORKSESSIONNODE until it is destroyed. When it is
 * built for a session that is already active, it opens the session window. Like the map node, it
 * listens to the session for forced property refreshes and to the explorer manager for selection,
 * and it rebuilds the settings sheet once per selection. The static nested actions reach the
 * session through getSession to open, show, close, hide, copy and delete it, and to add or reveal
 * map panels.
 */
package hec.metvue.nb.nodes;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.ActivatePropertiesWindow;
import hec.metvue.nb.actions.InheritParentMapProjectionSettings;
import hec.metvue.nb.actions.InheritParentPaletteSettings;
import hec.metvue.nb.actions.InheritParentScaleSettings;
import hec.metvue.nb.properties.SettingsSheetBuilder;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.StatusMessage;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.actions.Presenter;
import org.openide.windows.TopComponent;

public class WorkSessionNode extends AbstractNode implements PropertyChangeListener
{

    /**
     * Key under which this node stores itself in the session's weak properties.
     */
    public static final String WORKSESSIONNODE = "workSessionNode";
    private final IWorkSession session;

    /**
     * Re-entry guard for getPropertySets while the sheet is being rebuilt.
     */
    boolean populating = false;
    /**
     * True while the tree's current selection contains this node.
     */
    boolean selected = false;
    /**
     * True after the sheet has been built for the current selection; a forced refresh or a
     * deselection clears it to permit one more rebuild.
     */
    boolean refreshNeeded = false;

    public WorkSessionNode(IWorkSession session)
    {
        // The child nodes are built from the same session.
        super(new WorkSessionChildren(session));
        this.session = session;
        // Uses setName, so the plain label is the node name unless getHtmlDisplayName supplies
        // HTML.
        this.setName(session.getName());
        this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/layers.png");
        // Registered before the window is created, so code reading the session's weak properties
        // can find this node; destroy removes the entry.
        session.getWeakProperties().put(WORKSESSIONNODE, this);
        session.addWeakPropertyChangeListener(this);
        // Weakly wrapped so the explorer manager does not keep this node reachable.
        WorkstationTreeViewTopComponent.getDefault().getExplorerManager().addPropertyChangeListener(WeakListeners.propertyChange(this, null));
        // Opens a session window only when the session is active and no window is registered yet
        // under "ViewRainSessionTopComponent", so recreating the node does not open a duplicate.
        if (session.isActive())
        {
            if (!this.session.getWeakProperties().containsKey("ViewRainSessionTopComponent"))
            {
                ViewRainSessionTopComponent mtc = new ViewRainSessionTopComponent(this.session);
                mtc.open();
                mtc.requestVisible();
            }
        }
    }

    @Override
    public void destroy() throws IOException
    {
        // Removes the registration before the node itself is destroyed.
        session.getWeakProperties().remove(WORKSESSIONNODE);
        super.destroy();
    }

    /**
     * Inactive sessions get an unclosed font tag in the system inactive-text color, the tooltip is
     * refreshed, and a session without map panels gets a suffix. For example, an active, empty
     * session named Storm shows "Storm  - (no map panels defined)".
     */
    @Override
    public String getHtmlDisplayName()
    {
        StringBuilder sb = new StringBuilder();
        if (session.isActive())
        {
            setShortDescription(session.getName() + " is active");
        }
        else
        {
            // Masking with 0xffffff keeps only the RGB bytes, so the hex string carries no alpha.
            sb.append("<font color=\"#").append(Integer.toHexString(SystemColor.textInactiveText.getRGB() & 0xffffff)).append("\">");
            setShortDescription(session.getName() + " is inactive");
        }

        sb.append(session.getName());

        if (session.getMapPanels().isEmpty())
        {
            sb.append("  - (no map panels defined)");
        }
        return sb.toString();
    }

    /**
     * The double-click action: show an active session, open an inactive one.
     */
    @Override
    public Action getPreferredAction()
    {
        if (session.isActive())
        {
            return new BringSessionToForeground(this);
        }
        return new OpenSession(this);
    }

    /**
     * Rebuilt on each call so the enabled states follow the active flag; null entries become
     * separators.
     */
    @Override
    public Action[] getActions(boolean arg0)
    {
        //create menu items
        List<Action> actions = new ArrayList<>();

        actions.add(new SessionsAndMapPanelsMenu(this));
        actions.add(null);
        // "Project Defaults" names the level whose palette, scale and projection the session
        // inherits.
        actions.add(new InheritParentPaletteSettings(session, "Project Defaults"));
        actions.add(new InheritParentScaleSettings(session, "Project Defaults"));
        actions.add(new InheritParentMapProjectionSettings(session, "Project Defaults"));

        actions.add(null);
        if (!session.isActive())
        {
            actions.add(new OpenSession(this));
        }
        else
        {
            actions.add(new BringSessionToForeground(this));
            actions.add(new CloseSession(this));
        }

        actions.add(null);
        actions.add(new ActivatePropertiesWindow());

        return actions.toArray(new Action[0]);

    }

    /**
     * Accessor the nested actions use to reach their owner's session.
     */
    static IWorkSession getSession(WorkSessionNode wsn)
    {
        return wsn.session;
    }

    /**
     * Follows the same once-per-selection rebuild as the other settings nodes: it removes the old
     * workspace sets, repopulates them from the session and returns the sheet's sets. The flags
     * are reset in finally, so a re-entrant or failed build does not loop.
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

                SettingsSheetBuilder.populateWorkspaceSettingsPropertySet(session, sheet, true);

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
     * Handles two event sources: "layersettingschanged" from the session and "selectedNodes" from
     * the explorer manager.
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
                    // Allows one more rebuild and fires "propertySets" so a showing sheet asks for
                    // the sets again.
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

            // Only a node that was selected and no longer is clears its sheet sets and its flag.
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
                            SettingsSheetBuilder.removeWorkspaceSettingsPropertySets(this.getSheet());
                            this.refreshNeeded = false;
                            break;
                        }
                    }
                }
            }
        }
    }

    public static class AddMapPanel
            extends AbstractAction {

        final WorkSessionNode owner;

        /**
         * Disabled for an inactive session; the state is fixed when the action is built.
         */
        public AddMapPanel(WorkSessionNode node) {
            super("Add Map Panel...");
            this.owner = node;

            if (!WorkSessionNode.getSession(this.owner).isActive())
                setEnabled(false);
        }

        /**
         * Prompts for a name, creates the panel through the factory, optionally fits its
         * coordinates to its active layers, then adds it to the session and saves. Cancel or a
         * blank name stops early. Factory errors are shown but the panel is still added, and any
         * exception ends in an error dialog.
         */
        public void actionPerformed(ActionEvent evt) {
            TopComponent activeComponent = TopComponent.getRegistry().getActivated();

            try {
                String name = JOptionPane.showInputDialog(activeComponent, "New Map Panel Name:");
                if ((name == null) || (name.trim().length() <= 0)) {
                    return;
                }
                ArrayList errors = new ArrayList();
                IMapPanelSettings panelSettings = WorkspaceSessionFactory.createMapPanel(WorkSessionNode.getSession(this.owner), name, errors);

                if (errors.size() > 0) {
                    JOptionPane.showMessageDialog(activeComponent, "Errors occurred while attempting to add a new map panel to the session:\r\n" + StatusMessage.errorsToString(errors), "Error Creating Map Panel", JOptionPane.ERROR_MESSAGE);
                }

                // Auto-encompass: the bounds start from the first active layer's box, and each
                // further active layer adds its min and max corners. For example, 30..35N,100..95W
                // plus 32..40N,98..90W gives 30..40N,100..90W. Inactive layers are skipped, and
                // with no active layer the coordinates are left unchanged.
                if (WorkstationManager.getWorkstationManager().isAutoEncompassMapsWhenAdded()) {
                    List layers = panelSettings.getBordersAndLayers();
                    ((List) layers).addAll(panelSettings.getBasinAverageBordersAndLayers());
                    LatLonBox bounds = null;
                    for (Iterator iterator = ((List) layers).iterator(); iterator.hasNext(); ) {
                        IGeoData layer = (IGeoData) iterator.next();
                        if (!layer.isActive())
                            continue;
                        if (bounds == null) {
                            bounds = layer.getMapExtentsLL();
                        } else {
                            LatLonBox layerBounds = layer.getMapExtentsLL();
                            bounds.include(layerBounds.min());
                            bounds.include(layerBounds.max());
                        }
                    }
                    if (bounds != null) {
                        panelSettings.setLLCoordinates(bounds);
                    }
                }

                WorkSessionNode.getSession(this.owner).addMapPanel(panelSettings);
                WorkSessionNode.getSession(this.owner).saveSettings();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(activeComponent, "An exception occurred while attempting to add a new map panel to the session:" + ex.getMessage(), "Error Creating Map Panel", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public static class BringSessionToForeground
            extends AbstractAction
            implements Presenter.Popup {

        final WorkSessionNode owner;

        /**
         * Enabled only for an active session.
         */
        public BringSessionToForeground(WorkSessionNode node) {
            super("Show Session");
            this.owner = node;

            setEnabled(WorkSessionNode.getSession(this.owner).isActive());
        }

        /**
         * Bold marks the default action when it is enabled; any font error is ignored.
         */
        public JMenuItem getPopupPresenter() {
            JMenuItem item = new JMenuItem(this);
            try {
                if (isEnabled()) {
                    Font boldFont = new Font(item.getFont().getName(), Font.BOLD, item.getFont().getSize());
                    item.setFont(boldFont);
                }
            } catch (Exception ex) {
            }
            return item;
        }

        /**
         * Fronts and activates the registered session window. It does nothing if no window is
         * registered, and exceptions are swallowed.
         */
        public void actionPerformed(ActionEvent evt) {
            try {
                ViewRainSessionTopComponent sessionView = (ViewRainSessionTopComponent) WorkSessionNode.getSession(this.owner).getWeakProperties().get("ViewRainSessionTopComponent");
                if (sessionView != null) {
                    sessionView.toFront();
                    sessionView.requestActive();
                }
            } catch (Exception ex) {
            }
        }
    }

    public static class CloneSession
            extends AbstractAction {

        final WorkSessionNode owner;

        public CloneSession(WorkSessionNode node) {
            super("Copy Session...");
            this.owner = node;
        }

        /**
         * Copies the session under a user-entered name and adds the copy to the copy's own parent,
         * cast to IWorkstationManager. Cancel or a blank name stops early; errors are shown but
         * the copy is still added.
         */
        public void actionPerformed(ActionEvent evt) {
            TopComponent activeComponent = TopComponent.getRegistry().getActivated();

            try {
                String name = JOptionPane.showInputDialog(activeComponent, "New Session Name:");
                if ((name == null) || (name.trim().length() <= 0)) {
                    return;
                }
                ArrayList errors = new ArrayList();
                IWorkSession copy = WorkSessionNode.getSession(this.owner).cloneWorkSession(name, errors);

                if (errors.size() > 0) {
                    JOptionPane.showMessageDialog(activeComponent, "Errors occurred while attempting to add a new session:\r\n" + StatusMessage.errorsToString(errors), "Error Creating Session", JOptionPane.ERROR_MESSAGE);
                }
                ((IWorkstationManager) copy.getParent()).addWorkSession(copy);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(activeComponent, "An exception occurred while attempting to add a new session:" + ex.getMessage(), "Error Creating Session", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public static class CloseSession
            extends AbstractAction {

        final WorkSessionNode owner;

        public CloseSession(WorkSessionNode node) {
            super("Close Session");
            this.owner = node;

            // Enabled only for an active session.
            setEnabled(WorkSessionNode.getSession(this.owner).isActive());
        }

        /**
         * Marks the session inactive and saves before closing the window, so the saved state
         * already reads closed; errors go to a dialog titled as hiding.
         */
        public void actionPerformed(ActionEvent evt) {
            TopComponent activeComponent = TopComponent.getRegistry().getActivated();
            try {
                WorkSessionNode.getSession(this.owner).setActive(false);
                WorkSessionNode.getSession(this.owner).saveSettings();

                ViewRainSessionTopComponent sessionView = (ViewRainSessionTopComponent) WorkSessionNode.getSession(this.owner).getWeakProperties().get("ViewRainSessionTopComponent");
                if (sessionView != null) {
                    sessionView.close();
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(activeComponent, "An exception occurred while attempting to hide the session:" + ex.getMessage(), "Error Hiding Session", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public static class DeleteSession
            extends AbstractAction {

        final WorkSessionNode owner;

        public DeleteSession(WorkSessionNode node) {
            super("Delete Session...");
            this.owner = node;

            // Enabled only when the parent is an IWorkstationManager, since the removal casts the
            // parent to that type.
            setEnabled(WorkSessionNode.getSession(this.owner).getParent() instanceof IWorkstationManager);
        }

        public void actionPerformed(ActionEvent evt) {
            TopComponent activeComponent = TopComponent.getRegistry().getActivated();

            try {
                // Only an explicit Yes proceeds: the session is hidden, its window closed, and
                // then it is removed from the manager.
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(activeComponent, "Warning. This will delete the session " + WorkSessionNode.getSession(this.owner).getName() + " permanently.\r\n\r\nDo you wish to Continue?", "Delete Session", JOptionPane.YES_NO_OPTION)) {
                    WorkSessionNode.getSession(this.owner).setHidden(true);

                    ViewRainSessionTopComponent sessionView = (ViewRainSessionTopComponent) WorkSessionNode.getSession(this.owner).getWeakProperties().get("ViewRainSessionTopComponent");
                    if (sessionView != null) {
                        sessionView.close();
                    }
                    ((IWorkstationManager) WorkSessionNode.getSession(this.owner).getParent()).removeWorkSession(WorkSessionNode.getSession(this.owner));
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(activeComponent, "An exception occurred while attempting to delete the session:" + ex.getMessage(), "Error Deleting Session", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public static class HideSession
            extends AbstractAction {

        final WorkSessionNode owner;

        public HideSession(WorkSessionNode node) {
            super("Hide Session");
            this.owner = node;
        }

        /**
         * Hides the session and saves first, then closes the window if one is registered.
         */
        public void actionPerformed(ActionEvent evt) {
            TopComponent activeComponent = TopComponent.getRegistry().getActivated();

            try {
                WorkSessionNode.getSession(this.owner).setHidden(true);
                WorkSessionNode.getSession(this.owner).saveSettings();

                ViewRainSessionTopComponent sessionView = (ViewRainSessionTopComponent) WorkSessionNode.getSession(this.owner).getWeakProperties().get("ViewRainSessionTopComponent");
                if (sessionView != null) {
                    sessionView.close();
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(activeComponent, "An exception occurred while attempting to hide the session:" + ex.getMessage(), "Error Hiding Session", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public static class OpenSession
            extends AbstractAction
            implements Presenter.Popup {

        final WorkSessionNode owner;

        public OpenSession(WorkSessionNode node) {
            super("Open Session");
            this.owner = node;

            // Enabled only for an inactive session, the case in which getPreferredAction picks it.
            setEnabled(!WorkSessionNode.getSession(this.owner).isActive());
        }

        /**
         * Only sets the active flag and saves; this method opens no window.
         */
        public void actionPerformed(ActionEvent evt) {
            TopComponent activeComponent = TopComponent.getRegistry().getActivated();

            try {
                WorkSessionNode.getSession(this.owner).setActive(true);
                WorkSessionNode.getSession(this.owner).saveSettings();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(activeComponent, "An exception occurred while attempting to open the session:" + ex.getMessage(), "Error Opening Session", JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Bold when enabled, marking it as the default action for an inactive session.
         */
        public JMenuItem getPopupPresenter() {
            JMenuItem item = new JMenuItem(this);
            try {
                if (isEnabled()) {
                    Font boldFont = new Font(item.getFont().getName(), Font.BOLD, item.getFont().getSize());
                    item.setFont(boldFont);
                }
            } catch (Exception ex) {
            }
            return item;
        }
    }

    public static class SessionsAndMapPanelsMenu
            extends AbstractAction
            implements Presenter.Popup {

        final WorkSessionNode owner;

        public SessionsAndMapPanelsMenu(WorkSessionNode node) {
            super("Sessions and Maps");
            this.owner = node;
        }

        public void actionPerformed(ActionEvent evt) {
        }

        /**
         * Creates new action objects for each popup, so AddMapPanel, DeleteSession and
         * UnHideMapPanel evaluate their enabled state when the menu is built. The separator splits
         * the session actions from the map-panel actions.
         */
        public JMenuItem getPopupPresenter() {
            JMenu menu = new JMenu("Sessions and Maps");

            menu.add(new WorkSessionNode.HideSession(this.owner));
            menu.add(new WorkSessionNode.CloneSession(this.owner));
            menu.add(new WorkSessionNode.DeleteSession(this.owner));

            menu.addSeparator();
            menu.add(new WorkSessionNode.AddMapPanel(this.owner));
            menu.add(new WorkSessionNode.UnHideMapPanel(this.owner));
            return menu;
        }
    }

    public static class UnHideMapPanel
            extends AbstractAction {

        final WorkSessionNode owner;

        /**
         * Enabled only if at least one map panel is hidden when the action is built; the raw
         * double cast re-types the panel list.
         */
        public UnHideMapPanel(WorkSessionNode node) {
            super("Show Hidden MapPanels...");
            this.owner = node;

            setEnabled(false);
            for (IMapPanelSettings panelSettings : (List<IMapPanelSettings>) (List) WorkSessionNode.getSession(node).getMapPanels()) {
                if (panelSettings.isHidden()) {
                    setEnabled(true);
                    break;
                }
            }
        }

        /**
         * Collects the hidden panels again at run time and returns if none remain. The choice
         * dialog lists them with the first one preselected and an empty icon in place of the
         * default. A cancelled choice is null; otherwise the chosen panel is set active.
         */
        public void actionPerformed(ActionEvent evt) {
            ArrayList hiddenPanels = new ArrayList();
            for (IMapPanelSettings panelSettings : (List<IMapPanelSettings>) (List) WorkSessionNode.getSession(this.owner).getMapPanels()) {
                if (panelSettings.isHidden())
                    hiddenPanels.add(panelSettings);
            }
            if (hiddenPanels.size() < 1) {
                return;
            }
            IMapPanelSettings[] hiddenPanelArray = (IMapPanelSettings[]) hiddenPanels.toArray(new IMapPanelSettings[0]);
            TopComponent activeComponent = TopComponent.getRegistry().getActivated();
            try {
                IMapPanelSettings chosenPanel = (IMapPanelSettings) JOptionPane.showInputDialog(activeComponent, "Map to Open:", "Open/UnHide Map...", JOptionPane.QUESTION_MESSAGE, new ImageIcon(), hiddenPanelArray, hiddenPanelArray[0]);

                if (chosenPanel != null)
                    chosenPanel.setActive(true);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(activeComponent, "An exception occurred while attempting to activate a map:" + ex.getMessage(), "Error Opening Map", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
