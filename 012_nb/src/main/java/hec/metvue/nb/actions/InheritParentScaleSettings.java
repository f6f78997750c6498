/*
 * Makes a workspace's scale inherit from its parent again by clearing its scale name. Failures are
 * reported in an error dialog.
 */
package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class InheritParentScaleSettings extends AbstractAction {

	ICommonWorkspaceSettings _workspaceSettings;

	public InheritParentScaleSettings(ICommonWorkspaceSettings workspaceSettings, String context) {
		super("Inherit " + context + " Scale");
		_workspaceSettings = workspaceSettings;

		// Enabled only when the scale is not already inherited and a parent exists. It is
		// evaluated once, at construction, and is not recomputed later.
		setEnabled(!_workspaceSettings.isScaleNameInherited()
				&& _workspaceSettings.getParent() != null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TopComponent tc = TopComponent.getRegistry().getActivated();

		try {
			// Setting the name to null is how this action reverts to the parent's scale. An
			// exception message is appended to the dialog text.
			_workspaceSettings.setScaleName(null);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(tc,
					"An exception occurred while attempting to revert to inherited scale settings:"
					+ ex.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
