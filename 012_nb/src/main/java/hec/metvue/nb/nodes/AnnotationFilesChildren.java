/*
 * Lists one node per annotation file under the Annotations node. The workspace settings object is
 * the only key. createNodes reads that key's annotation files and wraps each one in an
 * AnnotationFileNode. An annotationlayerchanged event from the settings rebuilds the key, so the
 * list matches the files the settings then report.
 */
package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 *
 * Custom Children implementation for hooking the annotation files to the
 * Annotations node.
 *
 *
 */
public class
        AnnotationFilesChildren extends Children.Keys<ICommonWorkspaceSettings> implements PropertyChangeListener {

    private ICommonWorkspaceSettings settings;

    public AnnotationFilesChildren(ICommonWorkspaceSettings settings) {
        super();
        this.settings = settings;
        this.settings.addWeakPropertyChangeListener(this);
    }

    @Override
    protected void
            addNotify() {
        setKeys(new ICommonWorkspaceSettings[]{settings});
    }

    @Override
    protected Node[] createNodes(ICommonWorkspaceSettings key) {
        ArrayList<Node> nodes = new ArrayList<>();

        // add children for settings objects
        List<IAnnotationFile> annotationFiles = key.getAnnotationFiles(false);

        // A null list yields an empty array, which leaves the Annotations node with no children
        // instead of failing.
        if (annotationFiles != null) {
            for (IAnnotationFile annotationFile : annotationFiles) {
                nodes.add(new AnnotationFileNode(key, annotationFile));
            }
        }

        return nodes.toArray(new Node[0]);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("annotationlayerchanged")) {
            // Blanks the parent node's name, then refreshKey runs createNodes again for the same
            // settings key.
            Node n = getNode();
            n.setName("");
            refreshKey(settings);
        }
    }

}
