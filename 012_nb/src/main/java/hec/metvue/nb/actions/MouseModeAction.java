/*
 * Action that does nothing when performed; on a toolbar it appears as the shared mouse-mode button
 * bar instead of a plain button.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.ui.MouseModeButtonBar;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.actions.Presenter.Toolbar;

public class MouseModeAction extends AbstractAction implements Toolbar {

	public MouseModeAction() {
		super();
	}
	
	public void actionPerformed(ActionEvent arg0) {

	}

	public Component getToolbarPresenter() {
		return MouseModeButtonBar.getInstance();
	}
	
}
