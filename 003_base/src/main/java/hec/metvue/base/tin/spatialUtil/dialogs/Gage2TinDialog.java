/*
 * Puts the gage interpolation options panel in a dialog with OK and Cancel buttons. Each button's
 * listener is given the dialog. dispatchOkAction and dispatchCancelAction record which option was
 * chosen and hide the dialog. After the dialog is shown, the caller reads getExitOption and then
 * the values in getOptionsPanel.
 */
package hec.metvue.base.tin.spatialUtil.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog around the gage interpolation options panel, with OK and Cancel; getExitOption tells
 * which of them closed it.
 */
public class Gage2TinDialog extends JDialog
{
	private final Gage2TinPanel optionsPanel = new Gage2TinPanel();
	/**
	 * Starts as Cancel, so a dialog closed the first time without either button reports Cancel.
	 */
	private int exitOption = JOptionPane.CANCEL_OPTION;

	public Gage2TinDialog(Window parent, boolean modal)
	{
		// APPLICATION_MODAL blocks every window of the application while the dialog is showing.
		super(parent, "Gages to TIN", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new DialogOkListener(this));
		cancel.addActionListener(new DialogCancelListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(optionsPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses OK.
		getRootPane().setDefaultButton(ok);
		// Packing first gives the dialog its size, so setLocationRelativeTo can center it on the
		// parent.
		pack();
		setLocationRelativeTo(parent);
	}

	public Gage2TinPanel getOptionsPanel()
	{
		return optionsPanel;
	}

	/** JOptionPane.OK_OPTION when closed with OK, otherwise JOptionPane.CANCEL_OPTION. */
	public int getExitOption()
	{
		return exitOption;
	}

	static void dispatchOkAction(Gage2TinDialog dialog, ActionEvent evt)
	{
		dialog.exitOption = JOptionPane.OK_OPTION;
		// Hiding rather than disposing keeps the panel's values readable, and for a modal dialog
		// it returns control to the caller of setVisible(true).
		dialog.setVisible(false);
	}

	static void dispatchCancelAction(Gage2TinDialog dialog, ActionEvent evt)
	{
		dialog.exitOption = JOptionPane.CANCEL_OPTION;
		dialog.setVisible(false);
	}
}
