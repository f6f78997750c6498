package hec.metvue.nb.nodes;

import hec.metvue.gui.dialogs.helpers.ObjectOrderingDialog;
import hec.metvue.util.interfaces.IOrderingSupport;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

/**
 * Action that lets the user reorder and enable the group's annotation files, then writes the
 * chosen order back to the group.
 */
public class AnnotationFileGroupNode$OrderMaps extends AbstractAction {

    public AnnotationFileGroupNode$OrderMaps(AnnotationFileGroupNode owner) {
        super("Annotation file ordering/enabling...");
        this.owner = owner;
    }
    final AnnotationFileGroupNode owner;

    /**
     *
     * @param evt the event object for this action.
     */
    @Override
	public void actionPerformed(ActionEvent evt) {
        TopComponent win = TopComponent.getRegistry().getActivated();
        try
        {
            List<IAnnotationFile> list = owner.group.getAnnotationFiles(false);
            ArrayList<IOrderingSupport> entries = new ArrayList<IOrderingSupport>();
            for (IAnnotationFile data : list)
            {
                if (data instanceof IOrderingSupport)
                    entries.add((IOrderingSupport) data);
            }
            ObjectOrderingDialog dlg =
                    new ObjectOrderingDialog(SwingUtilities.windowForComponent(win), true,
                    "Annotation File Ordering and Enabling",
                    entries, true);
            dlg.setLocationRelativeTo(SwingUtilities.windowForComponent(win));
            dlg.setButtonLabels(new String[] {"Plot First", "Plot Earlier", "Plot Later", "Plot Last"});
            dlg.setVisible(true);
            if (dlg.getExitOption() == 0)
            {
                // The dialog reorders the entries list itself, so the group's list is rebuilt from
                // it; files that were not IOrderingSupport are dropped here.
                list.clear();
                for (IOrderingSupport entry : entries)
                {
                    list.add((IAnnotationFile) entry);
                }
                owner.group.setAnnotationFiles(list);
                // Listeners are told only on OK; a cancelled dialog leaves the group and its
                // listeners untouched.
                owner.group.fireAnnotationLayerPropertyChangedEvent();
            }
        }
        catch(Exception exe)
        {
            // Any failure, including a cast or a null activated window, ends here; nothing is
            // written back to the group.
            JOptionPane.showMessageDialog(win, "An exception occurred while attempting to order annotations for display:" + exe.getMessage(), "Error Selecting Annotation Files", JOptionPane.ERROR_MESSAGE);
        }
    }

}
