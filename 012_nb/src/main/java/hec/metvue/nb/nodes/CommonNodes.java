package hec.metvue.nb.nodes;

import hec.metvue.gui.prefs.workspace.InheritedLayerControlSettings;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;

import java.util.ArrayList;

import org.openide.nodes.Node;

/**
 * The type parameter T is not used by either static method.
 */
public class CommonNodes<T> {

    public static ArrayList<Node> getCommonNodes(ICommonWorkspaceSettings paramICommonWorkspaceSettings) {
        ArrayList localArrayList = new ArrayList();

        localArrayList.add(new AnnotationFileGroupNode(paramICommonWorkspaceSettings));
        localArrayList.add(new BaseMapsAggregateNode(paramICommonWorkspaceSettings));
        localArrayList.add(new BasinAverageMapsAggregateNode(paramICommonWorkspaceSettings));
        // Resultant files are refreshed with the current settings before the provider node is
        // built, so the node sees up-to-date files.
        paramICommonWorkspaceSettings.getTinProviderManager().updateResultantFilesUsingCurrentSettings(false, false);
        localArrayList.add(new TinProviderChildNode(paramICommonWorkspaceSettings));
        return localArrayList;
    }

    public static ILayerControlSettings getAssociatedLayerControlObject(ICommonWorkspaceSettings paramICommonWorkspaceSettings) {
        // An inherited layer control is wrapped in new InheritedLayerControlSettings on every
        // call, so repeated calls wrap the previous value again.
        if (paramICommonWorkspaceSettings.isLayerControlInherited()) {
            paramICommonWorkspaceSettings.setLayerControl(new InheritedLayerControlSettings(paramICommonWorkspaceSettings, paramICommonWorkspaceSettings.getLayerControl()));
        }

        return paramICommonWorkspaceSettings.getLayerControl();
    }
}
