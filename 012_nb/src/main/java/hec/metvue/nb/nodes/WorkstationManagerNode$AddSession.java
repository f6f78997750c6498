package hec.metvue.nb.nodes;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class WorkstationManagerNode$AddSession
        extends AbstractAction {

    final WorkstationManagerNode owner;

    public WorkstationManagerNode$AddSession(WorkstationManagerNode paramWorkstationManagerNode) {
        super("New Session...");
        this.owner = paramWorkstationManagerNode;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        TopComponent localTopComponent = TopComponent.getRegistry().getActivated();

        try {
            String str = JOptionPane.showInputDialog(localTopComponent, "New Session Name:");
            // A null or blank name cancels creation.
            if ((str == null) || (str.trim().length() <= 0))
                return;
            ArrayList localArrayList = new ArrayList();
            // The session is created for the node's manager and then added to it, even when the
            // factory reported errors.
            IWorkSession localIWorkSession = WorkspaceSessionFactory.createWorkSession(this.owner.manager, str, localArrayList);

            if (localArrayList.size() > 0)
                JOptionPane.showMessageDialog(localTopComponent, "Errors occurred while attempting to add a new session:\r\n" + StatusMessage.errorsToString(localArrayList), "Error Creating Session", 0);
            ((WorkstationManagerNode) this.owner).manager.addWorkSession(localIWorkSession);
        } catch (Exception localException) {
            JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to add a new session:" + localException.getMessage(), "Error Creating Session", 0);
        }
    }
}
