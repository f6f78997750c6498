/*
 * Presents one map panel's settings as an explorer-tree node whose label, tooltip, default action
 * and popup menu follow the map's active flag. The node listens to its settings object for forced
 * property-sheet refreshes and to the tree's explorer manager for selection changes. Those two
 * event streams drive the populating, selected and refreshNeeded flags, which decide when
 * getPropertySets rebuilds the sheet. The nested actions open, show, close, hide, copy and delete
 * the map. They reach the map window through the "ViewRainSessionTopComponent" entries kept in the
 * weak properties of the settings and of their parent session.
 */
package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.ActivatePropertiesWindow;
import hec.metvue.nb.actions.InheritParentMapProjectionSettings;
import hec.metvue.nb.actions.InheritParentPaletteSettings;
import hec.metvue.nb.actions.InheritParentScaleSettings;
import hec.metvue.nb.actions.SyncMaps;
import hec.metvue.nb.properties.SettingsSheetBuilder;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.util.StatusMessage;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.actions.Presenter;
import org.openide.windows.TopComponent;

public class MapPanelNode extends AbstractNode implements PropertyChangeListener
{

    /**
     * The map settings this node displays; every nested action reads and edits them through its
     * owning node.
     */
    IMapPanelSettings settings;

    /**
     * Set only while getPropertySets is rebuilding the sheet, so a call that re-enters during the
     * rebuild returns the current sets instead of starting a second rebuild.
     */
    boolean populating = false;
    /**
     * True while the tree's current selection contains this node; kept up to date by the
     * "selectedNodes" branch of propertyChange.
     */
    boolean selected = false;
    /**
     * Becomes true once the sheet has been built for the current selection, and later
     * getPropertySets calls then reuse that sheet. A "forcepropertiesnoderefresh" event, or the
     * node leaving the selection, sets it back to false and allows one more rebuild.
     */
    boolean refreshNeeded = false;

    public MapPanelNode(IMapPanelSettings settings)
    {
        // The child nodes are built from the same settings object.
        super(new ActiveMapPanelChildren(settings));
        this.settings = settings;
        settings.addWeakPropertyChangeListener(this);
        this.setDisplayName(settings.getName());
        this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/lightning.png");
        // WeakListeners wraps this node so the long-lived explorer manager does not keep it
        // reachable; selection events arrive in propertyChange.
        WorkstationTreeViewTopComponent.getDefault().getExplorerManager().addPropertyChangeListener(WeakListeners.propertyChange(this, null));
        // Restores the window for a map that is already flagged active. A new map window is added
        // only when the session window exists in the parent's weak properties and this map has no
        // component registered under the same key yet, so rebuilding the node does not open a
        // second window.
        if (settings.isActive())
        {
            ViewRainSessionTopComponent vrstc = (ViewRainSessionTopComponent)settings.getParent().getWeakProperties().get("ViewRainSessionTopComponent");
            if (vrstc != null)
            {
                Component c = (Component)settings.getWeakProperties().get("ViewRainSessionTopComponent");
                if (c == null)
                {
                    vrstc.addNewMapWindow(settings);
                }
            }
        }
    }

    /**
     * Returns the map name. When the map is inactive, the name is preceded by an unclosed font tag
     * in the system's inactive-text color. As a side effect it refreshes the tooltip to say
     * whether the map is active.
     */
    @Override
    public String getHtmlDisplayName()
    {
        StringBuilder sb = new StringBuilder();
        if (settings.isActive())
        {
            setShortDescription(settings.getName() + " is active");
        }
        else
        {
            // Masking with 0xffffff drops the alpha byte so only the RGB part is written in hex;
            // an opaque gray 0xFF808080 becomes "808080".
            sb.append("<font color=\"#").append(Integer.toHexString(SystemColor.textInactiveText.getRGB() & 0xffffff)).append("\">");
            setShortDescription(settings.getName() + " is inactive");
        }

        sb.append(settings.getName());

        return sb.toString();
    }

    /**
     * The double-click action: bring an active map forward, otherwise open it.
     */
    @Override
    public Action getPreferredAction()
    {
        if (settings.isActive())
        {
            return new BringMapToForeground(this);
        }
        return new OpenMapPanel(this);
    }

    /**
     * Builds the popup afresh on each call, so the enabled states and the open-versus-show choice
     * reflect the current active flag; null entries become separators in the platform popup.
     */
    @Override
    public Action[] getActions(boolean arg0)
    {
        //create menu items
        List<Action> actions = new ArrayList<>();

        // Label passed to the three inherit actions to name the level whose settings are
        // inherited.
        String parentName = "Session";

        // Shown as a "Map" submenu that holds hide, copy and delete (see MapPanelsMenu).
        actions.add(new MapPanelsMenu(this));
        actions.add(null);
        actions.add(new SyncMaps(settings));

        actions.add(null);
        actions.add(new InheritParentPaletteSettings(settings, parentName));
        actions.add(new InheritParentScaleSettings(settings, parentName));
        actions.add(new InheritParentMapProjectionSettings(settings, parentName));

        actions.add(null);
        if (!settings.isActive())
        {
            actions.add(new OpenMapPanel(this));
        }
        else
        {
            actions.add(new BringMapToForeground(this));
            actions.add(new CloseMapPanel(this));
        }

        actions.add(null);
        actions.add(new ActivatePropertiesWindow());

        return actions.toArray(new Action[0]);

    }

    /**
     * Rebuilds the workspace-settings property sets only when the node is selected, not already
     * rebuilding and not yet built for this selection; every other call returns the sets already
     * on the sheet. Removing the old sets before repopulating keeps them from piling up over
     * repeated rebuilds.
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

                SettingsSheetBuilder.populateWorkspaceSettingsPropertySet(settings, sheet, true);

                return super.getPropertySets();
            }
            finally
            {
                // These run in finally so the flags are reset even if population throws; a failed
                // rebuild is then not retried until a refresh event or a deselection clears the
                // flag.
                refreshNeeded = true;
                this.populating = false;
            }

        }
        else
        {
            return super.getPropertySets();
        }
    }

    /**
     * Handles events from two sources, told apart by property name: "layersettingschanged" from
     * the settings and "selectedNodes" from the explorer manager.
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
                    // Clears the flag and fires "propertySets" so a showing property sheet asks
                    // again and getPropertySets rebuilds it.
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

            // When this node was in the old selection and is not in the new one, its settings sets
            // are taken off the sheet and the flag is cleared, so the next selection rebuilds from
            // the current settings. Nodes absent from both selections are left alone.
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

    /**
     * Brings the map to the foreground
     */
    public static class BringMapToForeground extends AbstractAction implements Presenter.Popup {

    	/**
    	 * Owning map panel node
    	 */
    	final MapPanelNode mapPanelNode;

    	/**
    	 * Enabled only for an active map, the same case in which getPreferredAction picks this
    	 * action.
    	 */
    	public BringMapToForeground(MapPanelNode mapPanelNode) {
    		super("Show Map");
    		this.mapPanelNode = mapPanelNode;
    		this.setEnabled(mapPanelNode.settings.isActive());
    	}

    	/**
    	 * Returns the popup presenter JMenuItem
    	 */
    	public JMenuItem getPopupPresenter() {
    		// The bold font marks this item as the default action, matching getPreferredAction;
    		// any font error is ignored and the plain item is returned.
    		JMenuItem item = new JMenuItem(this);
    		try {
    			if (isEnabled())
    				item.setFont(new Font(item.getFont().getName(), Font.BOLD,
    						item.getFont().getSize()));
    		} catch (Exception e) {
    		}

    		return item;
    	}

    	/**
    	 * Fronts and activates the session window, then moves the map's component to index 0 in
    	 * its parent container, which is the topmost slot in the z-order. Nothing happens when the
    	 * session window or the map component is missing. Any exception is swallowed by the outer
    	 * catch.
    	 */
    	@Override
    	public void actionPerformed(ActionEvent e) {
    		try {
    			ViewRainSessionTopComponent currentSessionTopComponent = (ViewRainSessionTopComponent) mapPanelNode.settings.
    					getParent().getWeakProperties().get("ViewRainSessionTopComponent");

    			if (currentSessionTopComponent != null) {
    				Component visualComponent = (Component) mapPanelNode.settings.getWeakProperties().get("ViewRainSessionTopComponent");

    				try {
    					if (visualComponent != null) {
    						currentSessionTopComponent.toFront();
    						currentSessionTopComponent.requestActive();
    						visualComponent.getParent().setComponentZOrder(visualComponent,
    								0);
    					}
    				} catch (Exception ex) {
    					throw ex;
    				}
    			}
    		} 
    		catch(Exception ex){

    		}
    	}
    }

    /**
     * Action to clone a map panel settings
     */
    public static class CloneMapPanel extends AbstractAction {

    	/**
    	 * Owning map panel node
    	 */
    	final MapPanelNode mapPanelNode;

    	/**
    	 * Copies the map's settings into the parent session under a name the user enters.
    	 */
    	public CloneMapPanel(MapPanelNode mapPanelNode) {
    		super("Copy Map...");
    		this.mapPanelNode = mapPanelNode;
    	}

    	@Override
    	public void actionPerformed(ActionEvent actionEvent) {
    		TopComponent activatedTavComponent = TopComponent.getRegistry().
    				getActivated();

    		try {
    			String newSessionName = JOptionPane.showInputDialog(
    					activatedTavComponent, "New Map Name:");
    			try {
    				// A cancelled dialog returns null and a blank name is ignored; nothing is
    				// copied in either case.
    				if (newSessionName != null && newSessionName.trim().length() > 0) {
    					List<StatusMessage> errors = new ArrayList<StatusMessage>();
    					IMapPanelSettings cloned=mapPanelNode.settings.cloneMapPanelSettings((IWorkSession) mapPanelNode.settings.getParent(), newSessionName, errors);
    					// Reported errors are shown in a dialog, but the copy is still added to
    					// its parent session and saved afterwards.
    					if (errors.size() > 0)
    						JOptionPane.showMessageDialog(activatedTavComponent,
    							"Errors occurred while attempting to add a new map to the current session:\r\n" +
    							StatusMessage.errorsToString(errors),
    							"Error Copying Map", JOptionPane.ERROR_MESSAGE);
    					((IWorkSession) cloned.getParent()).addMapPanel(cloned);
    					cloned.getParent().saveSettings();
    				}
    			} catch (Exception ex) {
    				throw ex;
    			}

    		} catch (Exception ex) {
    			JOptionPane.showMessageDialog(activatedTavComponent,
    					"An exception occurred while attempting to add a new map:" +
    					ex.getMessage(),
    					"Error Creating Map", JOptionPane.ERROR_MESSAGE);
    		}
    	}

    }

    /**
     * Action to close a map panel
     */
    public static class CloseMapPanel extends AbstractAction {

    	/**
    	 * Owning map panel node
    	 */
    	final MapPanelNode mapPanelNode;

    	/**
    	 * Enabled only while the map is active.
    	 */
    	public CloseMapPanel(MapPanelNode mapPanelNode) {
    		super("Close Map");
    		this.mapPanelNode = mapPanelNode;
    		this.setEnabled(mapPanelNode.settings.isActive());
    	}

    	/**
    	 * Marks the map inactive first. When the session window exists, it closes the map window
    	 * and returns; otherwise it saves the settings. Any exception is shown in an error dialog.
    	 */
    	@Override
    	public void actionPerformed(ActionEvent actionEvent) {
    		TopComponent activatedTavComponent = TopComponent.getRegistry().
    				getActivated();

    		try {
    			mapPanelNode.settings.setActive(false);
    			ViewRainSessionTopComponent currentSessionTopComponent = (ViewRainSessionTopComponent) mapPanelNode.settings.
    					getParent().getWeakProperties().get("ViewRainSessionTopComponent");

    			try {
    				if (currentSessionTopComponent != null){
    					currentSessionTopComponent.closeMapWindow(mapPanelNode.settings);
    					return;
    				}
    			} catch (Exception ex) {
    				throw ex;
    			}
    			mapPanelNode.settings.saveSettings();

    		} catch (Exception ex) {
    			JOptionPane.showMessageDialog(activatedTavComponent,
    					"An exception occurred while attempting to close the map:" +
    					ex.getMessage(),
    					"Error Closing Map", JOptionPane.ERROR_MESSAGE);
    		}
    	}
    }

    /**
     * Action to delete a map panel
     */
    public static class DeleteMapPanel extends AbstractAction {

    	/**
    	 * Owning map panel node
    	 */
    	final MapPanelNode mapPanelNode;

    	/**
    	 * Enabled only when the parent is an IWorkSession, because actionPerformed casts the
    	 * parent to that type to remove the map.
    	 */
    	public DeleteMapPanel(MapPanelNode mapPanelNode) {
    		super("Delete Map...");
    		this.mapPanelNode = mapPanelNode;
    		this.setEnabled(mapPanelNode.settings.getParent() instanceof IWorkSession);
    	}

    	@Override
    	public void actionPerformed(ActionEvent actionEvent) {
    		TopComponent activatedTavComponent = TopComponent.getRegistry().
    				getActivated();
    		try {
    			int confirm = JOptionPane.showConfirmDialog(activatedTavComponent,
    					"Warning. This will delete the map permanently.\r\n\r\nDo you wish to Continue?");
    			// 0 is JOptionPane.YES_OPTION; choosing No or Cancel, or closing the dialog,
    			// leaves the map untouched.
    			if (0 == confirm) {
    				// The map is hidden and its window closed before it is removed from the
    				// session.
    				mapPanelNode.settings.setHidden(true);
    				ViewRainSessionTopComponent currentSessionTopComponent = (ViewRainSessionTopComponent) mapPanelNode.settings.
    						getParent().getWeakProperties().get("ViewRainSessionTopComponent");

    				try {
    					if (currentSessionTopComponent != null){
    						currentSessionTopComponent.closeMapWindow(mapPanelNode.settings);
    					}
    				} catch (Exception ex) {
    					throw ex;
    				}
    				((IWorkSession)mapPanelNode.settings.getParent()).removeMapPanel(mapPanelNode.settings);
    			}
    		} catch (Exception ex) {
    			JOptionPane.showMessageDialog(activatedTavComponent,
    					"An exception occurred while attempting to delete the map:" +
    					ex.getMessage(),
    					"Error Deleting Map", JOptionPane.ERROR_MESSAGE);
    		}
    	}
    }

    /**
     * Action to hide a map panel
     */
    public static class HideMapPanel extends AbstractAction {

    	/**
    	 * Owning map panel node
    	 */
    	final MapPanelNode mapPanelNode;

    	public HideMapPanel(MapPanelNode mapPanelNode) {
    		super("Hide Map");
    		this.mapPanelNode = mapPanelNode;
    	}

    	/**
    	 * Hides the map and saves first, then closes the map window if the session window exists.
    	 */
    	@Override
    	public void actionPerformed(ActionEvent actionEvent) {
    		TopComponent activatedTavComponent = TopComponent.getRegistry().
    				getActivated();

    		try {
    			mapPanelNode.settings.setHidden(true);
    			mapPanelNode.settings.saveSettings();
    			ViewRainSessionTopComponent currentSessionTopComponent = (ViewRainSessionTopComponent) mapPanelNode.settings.
    					getParent().getWeakProperties().get(
    					"ViewRainSessionTopComponent");

    			try {
    				if (currentSessionTopComponent != null){
    					currentSessionTopComponent.closeMapWindow(mapPanelNode.settings);
    				}
    			} catch (Exception ex) {
    				throw ex;
    			}

    		} catch (Exception ex) {
    			JOptionPane.showMessageDialog(activatedTavComponent,
    					"An exception occurred while attempting to hide the map:" +
    					ex.getMessage(),
    					"Error Hiding Map", JOptionPane.ERROR_MESSAGE);
    		}
    	}
    }

    /**
     * Has no behavior of its own; the popup uses getPopupPresenter, so actionPerformed is empty.
     */
    public static class MapPanelsMenu extends AbstractAction implements Presenter.Popup {

    	/**
    	 * Owning map panel node
    	 */
    	final MapPanelNode mapPanelNode;

    	/**
    	 * Action that presents the map actions as a popup submenu
    	 */
    	public MapPanelsMenu(MapPanelNode mapPanelNode) {
    		super("Sessions and Maps");
    		this.mapPanelNode = mapPanelNode;
    	}

    	@Override
    	public void actionPerformed(ActionEvent actionEvent) {

    	}

    	/**
    	 * Creates new action objects each time the popup is built, so DeleteMapPanel's enabled
    	 * state reflects the map's parent at that moment.
    	 */
    	public JMenuItem getPopupPresenter() {
    		JMenu menu = new JMenu("Map");
    		menu.add(new MapPanelNode.HideMapPanel( mapPanelNode ));
    		menu.add(new MapPanelNode.CloneMapPanel( mapPanelNode ));
    		menu.add(new MapPanelNode.DeleteMapPanel( mapPanelNode ));

    		return menu;
    	}
    }

    /**
     * Action to open a map panel
     */
    public static class OpenMapPanel extends AbstractAction implements Presenter.Popup {

    	/**
    	 * Owning map panel node
    	 */
    	final MapPanelNode mapPanelNode;

    	/**
    	 * Enabled only while the map is inactive, which is the case in which getPreferredAction
    	 * picks it.
    	 */
    	public OpenMapPanel(MapPanelNode mapPanelNode) {
    		super("Open Map");
    		this.mapPanelNode = mapPanelNode;
    		this.setEnabled(!mapPanelNode.settings.isActive());
    	}

    	/**
    	 * Bold marks this item as the default action when it is enabled; any font error is
    	 * ignored.
    	 */
    	public JMenuItem getPopupPresenter() {

    		JMenuItem item = new JMenuItem(this);
    		try {
    			if (isEnabled())
    				item.setFont(new Font(item.getFont().getName(), Font.BOLD,
    						item.getFont().getSize()));
    		} catch (Exception e) {
    		}

    		return (item); 
    }

    	/**
    	 * Only sets the active flag and saves; this method creates no window. Errors are shown in
    	 * a dialog.
    	 */
    	@Override
    	public void actionPerformed(ActionEvent actionEvent) {

    		TopComponent activatedTavComponent = TopComponent.getRegistry().
    				getActivated();

    		try {
    			mapPanelNode.settings.setActive(true);
    			mapPanelNode.settings.saveSettings();
    		} catch (Exception ex) {
    			JOptionPane.showMessageDialog(activatedTavComponent,
    					"An exception occurred while attempting to open the map:" +
    					ex.getMessage(),
    					"Error Opening Map", JOptionPane.ERROR_MESSAGE);
    		}
    	}
    }

    /**
     * Action to rename the selected map
     */
    public static class RenameMapPanel extends AbstractAction {

    	/**
    	 * Owning map panel node
    	 */
    	final MapPanelNode mapPanelNode;

    	public RenameMapPanel(MapPanelNode mapPanelNode) {
    		super("Rename Map...");
    		this.mapPanelNode = mapPanelNode;
    	}

    	@Override
    	public void actionPerformed(ActionEvent actionEvent) {
    		TopComponent activatedTavComponent = TopComponent.getRegistry().
    				getActivated();

    		try {
    			String newSessionName = JOptionPane.showInputDialog(
    					activatedTavComponent, "New Map Name:");
    			try {
    				if (newSessionName != null && newSessionName.trim().length() > 0) {

    				}
    			} catch (Exception ex) {
    				throw ex;
    			}

    		} catch (Exception ex) {
    			JOptionPane.showMessageDialog(activatedTavComponent,
    					"An exception occurred while attempting to rename a map panel:" +
    					ex.getMessage(),
    					"Error Creating Map", JOptionPane.ERROR_MESSAGE);
    		}

    	}
    }
}
