/*
 * Supplies the shared child nodes for one settings object, taken from CommonNodes and keyed on
 * that single settings instance.
 */
package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 *
 * Children class containing common child nodes of ICommonSettings objects.
 *
 *
 */
public class CommonSettingsChildren extends Children.Keys<ICommonWorkspaceSettings> {

    ICommonWorkspaceSettings settings;

    public CommonSettingsChildren(ICommonWorkspaceSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    protected void addNotify() {
        // With one key, createNodes runs once for each build and returns the whole child list.
        setKeys(new ICommonWorkspaceSettings[]{settings});
        super.addNotify();
    }

    @Override
    protected void removeNotify() {
        super.removeNotify();
    }

    @Override
    protected Node[] createNodes(ICommonWorkspaceSettings key) {
        ArrayList<Node> children = new ArrayList<>();

        // Map panel settings get no children here. ActiveMapPanelChildren builds the same common
        // nodes for a map panel, and only while that panel is active.
        if (!(key instanceof IMapPanelSettings)) {
            children.addAll(CommonNodes.getCommonNodes(key));
        }

        return children.toArray(new Node[0]);
    }

    private Node createLabelNode(String label, boolean matchText) {
        return new HtmlLabelNode((matchText ? label : "<b>" + label));
    }
}
