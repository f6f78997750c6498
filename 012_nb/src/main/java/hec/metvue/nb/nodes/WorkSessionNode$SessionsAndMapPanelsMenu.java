package hec.metvue.nb.nodes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

/**
 * Popup presenter that groups the session and map panel actions in a submenu; the action itself
 * does nothing when invoked.
 */
public class WorkSessionNode$SessionsAndMapPanelsMenu
        extends AbstractAction
        implements Presenter.Popup {

    final WorkSessionNode owner;

    public WorkSessionNode$SessionsAndMapPanelsMenu(WorkSessionNode paramWorkSessionNode) {
        super("Sessions and Maps");
        this.owner = paramWorkSessionNode;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
    }

    /**
     * New child actions are built on each popup, so their enabled states reflect the session as it
     * is now.
     */
    public JMenuItem getPopupPresenter() {
        JMenu localJMenu = new JMenu("Sessions and Maps");

        localJMenu.add(new WorkSessionNode$HideSession(this.owner));
        localJMenu.add(new WorkSessionNode$CloneSession(this.owner));
        localJMenu.add(new WorkSessionNode$DeleteSession(this.owner));

        localJMenu.addSeparator();
        localJMenu.add(new WorkSessionNode$AddMapPanel(this.owner));
        localJMenu.add(new WorkSessionNode$UnHideMapPanel(this.owner));
        return localJMenu;
    }
}
