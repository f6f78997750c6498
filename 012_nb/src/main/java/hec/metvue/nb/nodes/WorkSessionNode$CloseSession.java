package hec.metvue.nb.nodes;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class WorkSessionNode$CloseSession
        extends AbstractAction {

    final WorkSessionNode owner;

    public WorkSessionNode$CloseSession(WorkSessionNode paramWorkSessionNode) {
        super("Close Session");
        this.owner = paramWorkSessionNode;

        setEnabled(WorkSessionNode.getSession(this.owner).isActive());
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        TopComponent localTopComponent = TopComponent.getRegistry().getActivated();
        try {
            // The session is marked inactive and saved before its window is closed, so the saved
            // state holds even if closing fails.
            WorkSessionNode.getSession(this.owner).setActive(false);
            WorkSessionNode.getSession(this.owner).saveSettings();

            // A missing view window is not an error; the session is still closed in settings.
            ViewRainSessionTopComponent localViewRainSessionTopComponent = (ViewRainSessionTopComponent) WorkSessionNode.getSession(this.owner).getWeakProperties().get("ViewRainSessionTopComponent");
            if (localViewRainSessionTopComponent != null) {
                localViewRainSessionTopComponent.close();
            }
        } catch (Exception localException) {
            JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to hide the session:" + localException.getMessage(), "Error Hiding Session", 0);
        }
    }
}
