package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class WorkstationManagerNode$UnHideSession
        extends AbstractAction {

    final WorkstationManagerNode owner;

    /**
     * Enabled only when some session is hidden at the time the action is built.
     */
    public WorkstationManagerNode$UnHideSession(WorkstationManagerNode paramWorkstationManagerNode) {
        super("Show Hidden Sessions...");
        this.owner = paramWorkstationManagerNode;

        setEnabled(false);
        for (IWorkSession localIWorkSession : (List<IWorkSession>) (List) paramWorkstationManagerNode.manager.getWorkSessions()) {
            if (localIWorkSession.isHidden()) {
                setEnabled(true);
                break;
            }
        }
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        ArrayList localArrayList = new ArrayList();
        for (IWorkSession localIWorkSession : (List<IWorkSession>) (List) ((WorkstationManagerNode) this.owner).manager.getWorkSessions()) {
            if (localIWorkSession.isHidden())
                localArrayList.add(localIWorkSession);
        }
        // Sessions may have been unhidden since construction, so an empty list ends the action
        // without a dialog.
        if (localArrayList.size() < 1) {
            return;
        }
        IWorkSession[] arrayOfIWorkSession = (IWorkSession[]) localArrayList.toArray(new IWorkSession[0]);
        TopComponent localTopComponent = TopComponent.getRegistry().getActivated();
        try {
            // Message type 3 is a question dialog, with the first hidden session preselected;
            // cancelling yields null.
            IWorkSession localIWorkSession1 = (IWorkSession) JOptionPane.showInputDialog(localTopComponent, "Session to Open:", "Open/UnHide Session...", 3, new ImageIcon(), arrayOfIWorkSession, arrayOfIWorkSession[0]);

            // Only the active flag is set; the session is not saved here.
            if (localIWorkSession1 != null)
                localIWorkSession1.setActive(true);
        } catch (Exception localException2) {
            JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to activate a new session:" + localException2.getMessage(), "Error Creating Session", 0);
        }
    }
}
