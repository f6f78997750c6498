package hec.metvue.nb.nodes;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

/**
 * Popup action that raises the session's view window, shown in bold when the session is active.
 */
public class WorkSessionNode$BringSessionToForeground
        extends AbstractAction
        implements Presenter.Popup {

    final WorkSessionNode owner;

    public WorkSessionNode$BringSessionToForeground(WorkSessionNode paramWorkSessionNode) {
        super("Show Session");
        this.owner = paramWorkSessionNode;

        setEnabled(WorkSessionNode.getSession(this.owner).isActive());
    }

    /**
     * The bold font is only a cue; any failure while building it is ignored and the plain item is
     * returned.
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

    public void actionPerformed(ActionEvent paramActionEvent) {
        try {
            // The view window is looked up in the session's weak properties under
            // "ViewRainSessionTopComponent"; if there is none, nothing happens.
            ViewRainSessionTopComponent localViewRainSessionTopComponent = (ViewRainSessionTopComponent) WorkSessionNode.getSession(this.owner).getWeakProperties().get("ViewRainSessionTopComponent");
            if (localViewRainSessionTopComponent != null) {
                localViewRainSessionTopComponent.toFront();
                localViewRainSessionTopComponent.requestActive();
            }
        } catch (Exception localException2) {
        }
    }
}
