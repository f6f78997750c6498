package hec.metvue.nb.nodes;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class WorkSessionNode$HideSession
        extends AbstractAction {

    final WorkSessionNode owner;

    public WorkSessionNode$HideSession(WorkSessionNode paramWorkSessionNode) {
        super("Hide Session");
        this.owner = paramWorkSessionNode;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        TopComponent localTopComponent = TopComponent.getRegistry().getActivated();

        try {
            // Hiding only sets the flag, saves, and closes the view window; the session stays in
            // the manager and can be unhidden.
            WorkSessionNode.getSession(this.owner).setHidden(true);
            WorkSessionNode.getSession(this.owner).saveSettings();

            ViewRainSessionTopComponent localViewRainSessionTopComponent = (ViewRainSessionTopComponent) WorkSessionNode.getSession(this.owner).getWeakProperties().get("ViewRainSessionTopComponent");
            if (localViewRainSessionTopComponent != null) {
                localViewRainSessionTopComponent.close();
            }
        } catch (Exception localException) {
            JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to hide the session:" + localException.getMessage(), "Error Hiding Session", 0);
        }
    }
}
