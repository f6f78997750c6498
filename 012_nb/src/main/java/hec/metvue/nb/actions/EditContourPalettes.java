package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.palettes.PaletteDialog;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

public class EditContourPalettes extends AbstractAction
{

	ICommonWorkspaceSettings _workspaceSettings;

	// <editor-fold defaultstate="collapsed" desc="Constructor. Do not modify.">
	/**
	 * Creates the action to edit the global palettes.
	 *
	 * @param l The workspace settings to edit.
	 */
	public EditContourPalettes(ICommonWorkspaceSettings l)
	{
		super("Edit Global Palettes...");
		_workspaceSettings = l;
	}

	// </editor-fold>
	/**
	 * Execute an action.
	 *
	 * @param ev An event associated with this action.
	 */
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		// The dialog is placed on the window of the active top component.
		TopComponent activeTopComponent = TopComponent.getRegistry().getActivated();
		try
		{
			PaletteDialog dlg = new PaletteDialog(SwingUtilities.windowForComponent(activeTopComponent), true, _workspaceSettings, false);

			dlg.setLocationRelativeTo(SwingUtilities.windowForComponent(activeTopComponent));
			dlg.setVisible(true);

			// Edits are applied by the dialog itself, and the exit option has no effect here.
			if (dlg.getExitOption() == JOptionPane.OK_OPTION)
			{
			}
		}
		catch (Exception ex)
		{
			// Errors are reported in a message box and the settings stay as the dialog left them.
			JOptionPane.showMessageDialog(activeTopComponent, "An exception occurred while attempting to modify the settings:" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
