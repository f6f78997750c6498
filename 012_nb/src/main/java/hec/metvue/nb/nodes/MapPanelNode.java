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

import java.awt.Component;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;

/**
 * Tree node for one map panel's settings; listens both to the settings and to the explorer's
 * selection so its property sheet is built only while it is selected.
 */
public class MapPanelNode extends AbstractNode implements PropertyChangeListener
{

    IMapPanelSettings settings;

    boolean populating = false;
    boolean selected = false;
    boolean refreshNeeded = false;

    public MapPanelNode(IMapPanelSettings settings)
    {
        super(new ActiveMapPanelChildren(settings));
        this.settings = settings;
        // Registered weakly so the settings object does not keep this node alive after the tree
        // drops it.
        settings.addWeakPropertyChangeListener(this);
        this.setDisplayName(settings.getName());
        this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/lightning.png");
        // Wrapped in WeakListeners so the long-lived explorer manager does not hold this node; the
        // node must stay referenced elsewhere or events stop arriving.
        WorkstationTreeViewTopComponent.getDefault().getExplorerManager().addPropertyChangeListener(WeakListeners.propertyChange(this, null));
        // An active panel whose session window is open but has no map window of its own gets one
        // created here, so rebuilding the tree restores open maps without duplicating them.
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
            // Inactive panels are drawn in the system inactive-text colour; masking with 0xffffff
            // drops the alpha byte so only six hex digits (or fewer, with no zero padding) follow
            // the '#'.
            sb.append("<font color=\"#").append(Integer.toHexString(SystemColor.textInactiveText.getRGB() & 0xffffff)).append("\">");
            setShortDescription(settings.getName() + " is inactive");
        }

        sb.append(settings.getName());

        return sb.toString();
    }

    @Override
    public Action getPreferredAction()
    {
        if (settings.isActive())
        {
            return new BringMapToForeground(this);
        }
        return new OpenMapPanel(this);
    }

    @Override
    public Action[] getActions(boolean arg0)
    {
        //create menu items
        List<Action> actions = new ArrayList<>();

        String parentName = "Session";

        actions.add(new MapPanelsMenu(this));
        // Null entries become separators in the context menu.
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

    @Override
    public PropertySet[] getPropertySets()
    {
        // The sheet is rebuilt once per selection: populating guards against re-entry from calls
        // made while building, and refreshNeeded (set in finally) stops later calls rebuilding
        // until a forced refresh or deselection clears it.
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
                // Set even if building throws, so a failing build is not retried on every call.
                refreshNeeded = true;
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
                    // Clearing the flag and firing "propertySets" makes the properties view ask
                    // again, which rebuilds the sheet with current values.
                    refreshNeeded = false;
                    firePropertyChange("propertySets", null, null);
                }
            }

        }
        else if (evt.getPropertyName().equals("selectedNodes"))
        {
            // Selection is recomputed from scratch on every change; only identity with this node
            // counts.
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

            // Sheet contents are dropped only when this node was in the old selection, so
            // unrelated selection changes leave other nodes' sheets alone.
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

}
