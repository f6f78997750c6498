/*
 * Makes the map projection settings of a workspace settings object inherit from its parent again,
 * by clearing both the data-adjusted projection coordinates and the projection converter.
 */
package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class InheritParentMapProjectionSettings extends AbstractAction {

	ICommonWorkspaceSettings _workspaceSettings;

	public InheritParentMapProjectionSettings(ICommonWorkspaceSettings workspaceSettings,
			String context) {
		super("Inherit " + context + " Map Projection");
		_workspaceSettings = workspaceSettings;

		// Enabled only when the projection is not already inherited and a parent exists. This
		// state is worked out once, at construction.
		setEnabled(!_workspaceSettings.isMapProjectionCoordinateConverterInherited()
				&& _workspaceSettings.getParent() != null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The activated component is used only as the parent of the error dialog and may be null.
		TopComponent tc = TopComponent.getRegistry().getActivated();

		try {
			// Both values are set to null. If the first call throws, the second is skipped and the
			// error dialog is shown.
			_workspaceSettings.setProjectionCoordinatesAdjustedForData(null);
			_workspaceSettings.setMapProjectionCoordinateConverter(null);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(tc,
					"An exception occurred while attempting to revert to inherited map projection settings:"
					+ ex.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
