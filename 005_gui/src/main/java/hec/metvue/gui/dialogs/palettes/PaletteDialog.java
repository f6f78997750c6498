package hec.metvue.gui.dialogs.palettes;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.palette.IPaletteManager;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * 
 * This dialog is merely a UI wrapper around the PaletteEditor widget. There are two exit buttons,
 * one for OK (change and close the dialog) and one for Cancel.
 *
 */
public class PaletteDialog extends JDialog
{
	/**
	 * Set to 0 (JOptionPane.OK_OPTION) by OK and to JOptionPane.CANCEL_OPTION by Cancel.
	 */
	private int _exitOption = JOptionPane.CANCEL_OPTION;
	private ICommonWorkspaceSettings _commonSettings;
	private boolean _disablePaletteDropdown;
	/**
	 * Working copy of the workstation's palette manager; edits go here and reach the workstation
	 * only when OK is pressed.
	 */
	private IPaletteManager _newPalette;
	private String _defaultPaletteName = null;

	/**
	 * Creates new form PaletteDialog
	 * @param parent owner window
	 * @param modal
	 */
	public PaletteDialog(final Window parent, final boolean modal)
	{
		// The workstation's own settings give the palette name and background colour.
		this(parent, modal, WorkstationManager.getWorkstationManager(), false);
	}
	
	public PaletteDialog(final Window parent, final boolean modal, final ICommonWorkspaceSettings commonSettings, final boolean disablePaletteDropdown)
	{
		// The modal flag chooses between application-wide modality and a modeless dialog.
		super(parent, "Edit Palettes", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		_commonSettings = commonSettings;
		_disablePaletteDropdown = disablePaletteDropdown;
		// Cloning means Cancel needs no undo: discarding the copy leaves the workstation palettes
		// untouched.
		_newPalette = WorkstationManager.getWorkstationManager().getPaletteManager().clone();

		// Read before initComponents, because the editor is built with this name as its initial
		// selection.
		_defaultPaletteName = _commonSettings.getPaletteName();
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents()
	{
		// The editor receives the map window background colour from the settings as well as the
		// working palette copy.
		paletteEditor = new PaletteEditor(_newPalette, _defaultPaletteName, _disablePaletteDropdown, _commonSettings.getMapWindowBackgroundColor());

		jButtonOK = new JButton();
		jButtonCancel = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		jButtonOK.setText("OK");
		jButtonOK.addActionListener(new PaletteDialogOkRelay(this));

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new PaletteDialogCancelRelay(this));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.TRAILING)
						.addComponent(paletteEditor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layout.createSequentialGroup()
							.addComponent(jButtonOK)
							.addGap(5, 5, 5)
							.addComponent(jButtonCancel)))
					.addContainerGap())
		);
		// Makes OK and Cancel the same width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonCancel, jButtonOK});
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(paletteEditor, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jButtonOK)
						.addComponent(jButtonCancel))
					.addGap(11, 11, 11))
		);

		pack();
	}

	/**
	 * Applies the edited palettes and the selected palette name, notifies listeners and closes the dialog
	 * @param evt 
	 */
	private void applySelection(final ActionEvent evt)
	{
		// The exit code is OK even when saving fails below, since the dialog closes in both cases.
		_exitOption = 0;

		try
		{
			// The working copy replaces the workstation's palette manager before listeners are
			// notified, so they see the new definitions.
			WorkstationManager.getWorkstationManager().setPaletteManager(_newPalette);

			// store the selected palette name and notify listeners of the changed definitions
			_commonSettings.setPaletteName(getSelectedPaletteName());
			_commonSettings.firePaletteDefinitionChangedEvent();
		}
		catch (Exception ex)
		{
			// A failure is reported to the user, and the dialog is still disposed afterwards.
			JOptionPane.showMessageDialog(this, "Error while saving/refreshing palette object. Error is: " + ex.getMessage());
		}
		dispose();
	}

	/**
	 * Just exit without saving, and sets the exit option to cancel
	 * @param evt 
	 */
	private void cancelSelection(final ActionEvent evt)
	{
		// Nothing is written back; the cloned palette manager is simply dropped with the dialog.
		_exitOption = JOptionPane.CANCEL_OPTION;
		dispose();
	}

	/**
	 * Get the exit code - either JOptionPane.OK_OPTION or JOptionPane.CANCEL_OPTION
	 * @return exit code
	 */
	public int getExitOption()
	{
		return _exitOption;
	}

	/**
	 * Selected palette name
	 * @return selected palette name
	 */
	public String getSelectedPaletteName()
	{
		// Delegates to the editor, so the name reflects the current selection even after the
		// dialog has closed.
		return paletteEditor.getSelectedPaletteName();
	}

	public void setSelectedPaletteName(final String p)
	{
		paletteEditor.setSelectedPaletteName(p);
	}


	// Variables declaration - do not modify
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private PaletteEditor paletteEditor;
	// End of variables declaration

	// Entry point for the OK button listener
	static void handleOkAction(final PaletteDialog dialog, final ActionEvent evt)
	{
		dialog.applySelection(evt);
	}

	// Entry point for the Cancel button listener
	static void handleCancelAction(final PaletteDialog dialog, final ActionEvent evt)
	{
		dialog.cancelSelection(evt);
	}

}
