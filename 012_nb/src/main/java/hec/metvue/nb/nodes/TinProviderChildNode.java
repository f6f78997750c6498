package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.RefreshTinAction;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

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

    @Override
    public Action[] getActions(boolean context) {
        return new Action[] { new RefreshTinAction(settings) };
    }
}
