/*
 * Leaf tree node for one annotation file within a workspace settings object. Its label is the file
 * name, or "default file" when there is none. The label is bold when the settings' annotation
 * layer is not inherited, and drawn in the system inactive-text color when the file is inactive.
 * The context menu offers whichever of activate or deactivate applies, plus remove, save, and
 * SetDropTarget, which moves the drop-target flag onto this file.
 */
package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.AnnotationFileModifyAction;
import hec.metvue.nb.actions.SaveAnnotationsAction;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.windows.TopComponent;

public class AnnotationFileNode extends AbstractNode {

	static Image defaultImage = null;
	ICommonWorkspaceSettings settings;
	IAnnotationFile file;

	AnnotationFileNode(ICommonWorkspaceSettings settings, IAnnotationFile afile) {
		super(Children.LEAF);
		this.settings = settings;
		this.file = afile;
		// A null file name falls back to "default file", both here for the tooltip and in the
		// display name.
		String FN = this.file.getFilename() == null ? "default file" : this.file.getFilename();
		this.setShortDescription(FN);
		this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/layers.png");
	}

	public String getHtmlDisplayName() {
		StringBuilder sb = new StringBuilder();
		if (!settings.isAnnotationLayerInherited())
		{
			sb.append("<b>");
		}
		if (!file.isActive())
		{
			// Masking with 0x00FFFFFF drops the alpha byte before the value is formatted. For
			// example, ARGB 0xFF808080 becomes the font color "808080".
			sb.append("<font color=\"#")
					.append(Integer.toHexString(SystemColor.textInactiveText.getRGB() & 0x00FFFFFF))
					.append("\">");
		}
		String thename = this.file.getFilename() == null ? "default file" : this.file.getFilename();
		sb.append(thename);
		return sb.toString();
	}

	@Override
	public Action[] getActions(boolean popup) {
		List<Action> actions = new ArrayList<Action>();

		// The toggle is chosen from the file's state when the menu is built, so an active file
		// offers Deactivate.
		actions.add(new AnnotationFileModifyAction(file.isActive() ? AnnotationFileModifyAction.ActionType.Deactivate
				: AnnotationFileModifyAction.ActionType.Activate, settings, file));

		actions.add(new AnnotationFileModifyAction(AnnotationFileModifyAction.ActionType.Remove, settings, file));
		actions.add(new SaveAnnotationsAction(settings, file));

		actions.add(new SetDropTarget(this));

		return actions.toArray(new Action[0]);
	}

    /**
     * Action making this annotation file the drop target for new annotations.
     */
    public static class SetDropTarget extends AbstractAction {

        public SetDropTarget(AnnotationFileNode owner) {
            super("Place new annotations here.");
            this.owner = owner;
        }
        /**
         * The node whose file becomes the drop target. The settings are read through it to reach
         * every file at the same level.
         */
        final AnnotationFileNode owner;

        /**
         *
         * @param evt the event object for this action.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            // An invalid file is rejected before any flag changes, so the current drop target
            // stays in place.
            if (!owner.file.isValidFile())
            {
                JOptionPane.showMessageDialog(TopComponent.getRegistry().getActivated(), "The annotation file is invalid and cannot be used for a drop target.", "Invalid file", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Every file in the settings list has its flag cleared first. Afterwards, no file in
            // the list except this node's file remains marked as a drop target.
            for (IAnnotationFile file : owner.settings.getAnnotationFiles(false))
            {
                if (file.isDropTarget())
                    file.setDropTarget(false);
            }
            owner.file.setDropTarget(true);
        }

    }
}
