/*
 * Supplies the component from AnnotationToolbar.getInstance() as its toolbar presenter, and its
 * actionPerformed does nothing.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.ui.AnnotationToolbar;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.actions.Presenter;

public class AnnotationLayerToolbarAction extends AbstractAction implements Presenter.Toolbar {		

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public Component getToolbarPresenter() {
		return AnnotationToolbar.getInstance();
	}

}
