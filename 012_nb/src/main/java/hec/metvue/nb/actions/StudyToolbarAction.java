/*
 * Places the shared StudyToolbar component on the toolbar through the NetBeans toolbar presenter;
 * invoking the action itself does nothing.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.ui.StudyToolbar;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.actions.Presenter;

public class StudyToolbarAction extends AbstractAction implements Presenter.Toolbar
{

    public void actionPerformed(ActionEvent e) {
    }
    
    public  Component getToolbarPresenter () {
        return  StudyToolbar.getInstance();
    }
    
}
