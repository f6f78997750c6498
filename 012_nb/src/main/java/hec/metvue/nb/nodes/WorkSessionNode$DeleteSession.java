package hec.metvue.nb.nodes;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class WorkSessionNode$DeleteSession
        extends AbstractAction {

    final WorkSessionNode owner;

    public WorkSessionNode$DeleteSession(WorkSessionNode paramWorkSessionNode) {
        super("Delete Session...");
        this.owner = paramWorkSessionNode;

        // Deletion is enabled only when the session's parent is a workstation manager, since
        // removal goes through that parent.
        setEnabled(WorkSessionNode.getSession(this.owner).getParent() instanceof IWorkstationManager);
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        TopComponent localTopComponent = TopComponent.getRegistry().getActivated();

        try {
            // A return value of 0 is the YES option of the yes/no confirm dialog; any other answer
            // leaves the session untouched.
            if (0 == JOptionPane.showConfirmDialog(localTopComponent, "Warning. This will delete the session " + WorkSessionNode.getSession(this.owner).getName() + " permanently.\r\n\r\nDo you wish to Continue?", "Delete Session", 0)) {
                // The session is hidden and its window closed before it is removed from the
                // manager.
                WorkSessionNode.getSession(this.owner).setHidden(true);

                ViewRainSessionTopComponent localViewRainSessionTopComponent = (ViewRainSessionTopComponent) WorkSessionNode.getSession(this.owner).getWeakProperties().get("ViewRainSessionTopComponent");
                if (localViewRainSessionTopComponent != null) {
                    localViewRainSessionTopComponent.close();
                }
                ((IWorkstationManager) WorkSessionNode.getSession(this.owner).getParent()).removeWorkSession(WorkSessionNode.getSession(this.owner));
            }
        } catch (Exception localException) {
            JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to delete the session:" + localException.getMessage(), "Error Deleting Session", 0);
        }
    }
}
