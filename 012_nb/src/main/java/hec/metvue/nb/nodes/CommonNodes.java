/*
 * Builds the fixed list of tree nodes that every workspace settings object shares, and resolves
 * which layer control settings object applies to that workspace. Both static methods read and may
 * change state held by the given settings.
 */
package hec.metvue.nb.nodes;

import hec.metvue.gui.prefs.workspace.InheritedLayerControlSettings;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;

import java.util.ArrayList;

import org.openide.nodes.Node;

public class CommonNodes<T> {

    public static ArrayList<Node> getCommonNodes(ICommonWorkspaceSettings settings) {
        ArrayList nodes = new ArrayList();

        nodes.add(new AnnotationFileGroupNode(settings));
        nodes.add(new BaseMapsAggregateNode(settings));
        nodes.add(new BasinAverageMapsAggregateNode(settings));
        // The TIN provider manager is updated before the TIN provider node is constructed, so that
        // node is created only after the update has run.
        settings.getTinProviderManager().updateResultantFilesUsingCurrentSettings(false, false);
        nodes.add(new TinProviderChildNode(settings));
        return nodes;
    }

    public static ILayerControlSettings getAssociatedLayerControlObject(ICommonWorkspaceSettings settings) {
        // When the layer control is inherited, the current layer control is wrapped in an
        // inherited wrapper and stored back. Each call made while the flag is set wraps whatever
        // value is stored at that moment.
        if (settings.isLayerControlInherited()) {
            settings.setLayerControl(new InheritedLayerControlSettings(settings, settings.getLayerControl()));
        }

        return settings.getLayerControl();
    }
}
