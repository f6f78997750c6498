package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.annotation.IAnnotationFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action making this annotation file the drop target for new annotations.
 */
public class AnnotationFileNode$SetDropTarget extends AbstractAction {

    public AnnotationFileNode$SetDropTarget(AnnotationFileNode owner) {
        super("Place new annotations here.");
        this.owner = owner;
    }
    final AnnotationFileNode owner;

    /**
     *
     * @param evt the event object for this action.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // An invalid file can never become the drop target, and the current target is left as it
        // was.
        if (!owner.annotationFile.isValidFile())
        {
            JOptionPane.showMessageDialog(TopComponent.getRegistry().getActivated(), "The annotation file is invalid and cannot be used for a drop target.", "Invalid file", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Clears every other drop target first, so at most one file in the group holds the flag
        // afterwards.
        for (IAnnotationFile file : owner.group.getAnnotationFiles(false))
        {
            if (file.isDropTarget())
                file.setDropTarget(false);
        }
        owner.annotationFile.setDropTarget(true);
    }

}
