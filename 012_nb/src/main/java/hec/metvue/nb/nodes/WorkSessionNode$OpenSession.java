package hec.metvue.nb.nodes;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.openide.util.actions.Presenter;
import org.openide.windows.TopComponent;

public class WorkSessionNode$OpenSession
        extends AbstractAction
        implements Presenter.Popup {

    final WorkSessionNode owner;

    public WorkSessionNode$OpenSession(WorkSessionNode paramWorkSessionNode) {
        super("Open Session");
        this.owner = paramWorkSessionNode;

        // Opening is enabled only for an inactive session, the reverse of Close and Show.
        setEnabled(!WorkSessionNode.getSession(this.owner).isActive());
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        TopComponent localTopComponent = TopComponent.getRegistry().getActivated();

        try {
            // Only the active flag is set and saved here; no window is opened directly by this
            // action.
            WorkSessionNode.getSession(this.owner).setActive(true);
            WorkSessionNode.getSession(this.owner).saveSettings();
        } catch (Exception localException) {
            JOptionPane.showMessageDialog(localTopComponent, "An exception occurred while attempting to open the session:" + localException.getMessage(), "Error Opening Session", 0);
        }
    }

    /**
     * The enabled item is drawn bold so an openable session stands out; font errors are ignored.
     */
    public JMenuItem getPopupPresenter() {
        JMenuItem localJMenuItem = new JMenuItem(this);
        try {
            if (isEnabled()) {
                Font localFont = new Font(localJMenuItem.getFont().getName(), 1, localJMenuItem.getFont().getSize());
                localJMenuItem.setFont(localFont);
            }
        } catch (Exception localException) {
        }
        return localJMenuItem;
    }
}
