/*
 * Makes a workspace's palette inherit from its parent again by clearing its palette name. The
 * action is offered only when that would change something.
 */
package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class InheritParentPaletteSettings extends AbstractAction {

	ICommonWorkspaceSettings _workspaceSettings;

	public InheritParentPaletteSettings(ICommonWorkspaceSettings workspaceSettings, String context) {
		super("Inherit " + context + " Palette");
		_workspaceSettings = workspaceSettings;

		// Enabled only when the palette is not already inherited and a parent exists. This is
		// decided once, in the constructor.
		setEnabled(!_workspaceSettings.isPaletteNameInherited()
				&& _workspaceSettings.getParent() != null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TopComponent tc = TopComponent.getRegistry().getActivated();

		try {
			// Clearing the name to null is what the error text calls reverting to the inherited
			// palette. Any exception is shown over the activated component.
			_workspaceSettings.setPaletteName(null);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(tc,
					"An exception occurred while attempting to revert to inherited palette settings:"
					+ ex.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
