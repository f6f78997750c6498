package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.RefreshTinAction;
import hec.metvue.nb.actions.TinProviderReadProxyAction;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;

/**
 * Groups the TIN files that the active read providers of one settings level give.
 */
public class TinProviderChildNode extends AbstractNode {

    final ICommonWorkspaceSettings settings;

    public TinProviderChildNode(ICommonWorkspaceSettings settings) {
        super(new TinProvidersChildren(settings));
        this.settings = settings;
        setName("TIN Data");
        setDisplayName("TIN Data");
        setIconBaseWithExtension("hec/metvue/nb/resources/icons/newFile.png");
    }

    /** The children clear the name to have the label drawn again when the TIN data change; the label stays. */
    @Override
    public String getDisplayName() {
        return "TIN Data";
    }

    /**
     * Each provider's read action (choosing the data objects makes that provider the active one),
     * then Refresh.
     */
    @Override
    public Action[] getActions(boolean context) {
        // Only a map's settings can carry a window. Other levels pass null, and so does a map
        // whose window is not open.
        Object frame = settings instanceof IMapPanelSettings
                ? ((IMapPanelSettings) settings).getWeakProperties().get("ViewRainSessionTopComponent") : null;
        List<Action> actions = new ArrayList<Action>();
        for (Map.Entry<ITINProvider, ITINProviderReadSettings> read : settings.getTinProviderManager().getAllReadSettingsProviders().entrySet()) {
            // The read action gets the map panel only while the map's window is open.
            Action action = read.getValue().getReadAction(settings, frame instanceof MapInternalFrame ? ((MapInternalFrame) frame).getMapPanel() : null);
            // A provider that returns no read action gets no menu entry.
            if (action != null) {
                actions.add(new TinProviderReadProxyAction(settings, action, read.getKey().getProviderName()));
            }
        }
        // Refresh is always present and always last, even when there are no providers.
        actions.add(new RefreshTinAction(settings));
        return actions.toArray(new Action[0]);
    }
}
