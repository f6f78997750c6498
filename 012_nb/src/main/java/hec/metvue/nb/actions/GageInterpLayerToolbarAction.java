/*
 * Places the shared GageInterpToolbar on the toolbar; the action does nothing when invoked.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.ui.GageInterpToolbar;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.actions.Presenter;

public class GageInterpLayerToolbarAction extends AbstractAction implements Presenter.Toolbar {

	public GageInterpLayerToolbarAction() {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Nothing to do; this action only supplies a toolbar presenter
	}

	/**
	 * Returns the same shared toolbar object on every call.
	 */
	@Override
	public Component getToolbarPresenter() {
		return GageInterpToolbar.getInstance();
	}
}
