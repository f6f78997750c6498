package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.ActivatePropertiesWindow;
import hec.metvue.nb.actions.InheritParentMapProjectionSettings;
import hec.metvue.nb.actions.InheritParentPaletteSettings;
import hec.metvue.nb.actions.InheritParentScaleSettings;
import hec.metvue.nb.properties.SettingsSheetBuilder;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;

/**
 * Tree node for a work session; registers itself in the session's weak properties under
 * WORKSESSIONNODE so other code can find it.
 */
public class WorkSessionNode extends AbstractNode implements PropertyChangeListener
{

    public static final String WORKSESSIONNODE = "workSessionNode";
    private final IWorkSession session;

    boolean populating = false;
    boolean selected = false;
    boolean refreshNeeded = false;

    public WorkSessionNode(IWorkSession session)
    {
        // Children are built from the same session object this node wraps.
        super(new WorkSessionChildren(session));
        this.session = session;
        this.setName(session.getName());
        this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/layers.png");
        session.getWeakProperties().put(WORKSESSIONNODE, this);
        session.addWeakPropertyChangeListener(this);
        WorkstationTreeViewTopComponent.getDefault().getExplorerManager().addPropertyChangeListener(WeakListeners.propertyChange(this, null));
        // An active session with no open session window gets one opened and made visible, so the
        // window exists whenever the tree shows the session active.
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
        // Removes the registration made in the constructor before the node is destroyed.
        session.getWeakProperties().remove(WORKSESSIONNODE);
        super.destroy();
    }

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
            // Alpha is masked off so only the RGB digits go into the font colour;
            // Integer.toHexString adds no zero padding.
            sb.append("<font color=\"#").append(Integer.toHexString(SystemColor.textInactiveText.getRGB() & 0xffffff)).append("\">");
            setShortDescription(session.getName() + " is inactive");
        }

        sb.append(session.getName());

        // Sessions without map panels get a hint appended to their name.
        if (session.getMapPanels().isEmpty())
        {
            sb.append("  - (no map panels defined)");
        }
        return sb.toString();
    }

    @Override
    public Action getPreferredAction()
    {
        if (session.isActive())
        {
            return new BringSessionToForeground(this);
        }
        return new OpenSession(this);
    }

    @Override
    public Action[] getActions(boolean arg0)
    {
        //create menu items
        List<Action> actions = new ArrayList<>();

        actions.add(new SessionsAndMapPanelsMenu(this));
        actions.add(null);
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
     * Static accessor giving code in this package the wrapped session.
     */
    static IWorkSession getSession(WorkSessionNode wsn)
    {
        return wsn.session;
    }

    @Override
    public PropertySet[] getPropertySets()
    {
        // Same once-per-selection rebuild rule as the other settings nodes: populating blocks
        // re-entry and refreshNeeded, set in finally, blocks rebuilds until cleared.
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
                    // A forced refresh clears the flag and fires "propertySets" so the sheet is
                    // rebuilt with current values.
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

            // Sheet contents are dropped only if this node was in the old selection.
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
