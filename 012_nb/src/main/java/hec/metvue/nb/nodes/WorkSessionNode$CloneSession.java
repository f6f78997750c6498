package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class WorkSessionNode$CloneSession
        extends AbstractAction {

    final WorkSessionNode owner;

    public WorkSessionNode$CloneSession(WorkSessionNode paramWorkSessionNode) {
        super("Copy Session...");
        this.owner = paramWorkSessionNode;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        TopComponent localTopComponent = TopComponent.getRegistry().getActivated();

        try {
            // Cancelling or entering a blank name leaves the session list unchanged.
            String str = JOptionPane.showInputDialog(localTopComponent, "New Session Name:");
            if ((str == null) || (str.trim().length() <= 0)) {
                return;
            }
            ArrayList localArrayList = new ArrayList();
            IWorkSession localIWorkSession = WorkSessionNode.getSession(this.owner).cloneWorkSession(str, localArrayList);

            // Clone errors are reported, but the clone is still registered with its parent.
            if (localArrayList.size() > 0) {
                JOptionPane.showMessageDialog(localTopComponent, "Errors occurred while attempting to add a new session:\r\n" + StatusMessage.errorsToString(localArrayList), "Error Creating Session", 0);
            }
            ((IWorkstationManager) localIWorkSession.getParent()).addWorkSession(localIWorkSession);
        } catch (Exception localException) {
            JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to add a new session:" + localException.getMessage(), "Error Creating Session", 0);
        }
    }
}
