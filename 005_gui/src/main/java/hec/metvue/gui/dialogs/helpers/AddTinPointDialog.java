/*
 * Wraps an AddTinPointPanel, prefilled from the constructor's name, coordinates and measurement,
 * with OK and Cancel buttons. While any numeric field fails to parse, OK shows an error box and
 * leaves the dialog open; otherwise it records OK_OPTION and disposes. Cancel records
 * CANCEL_OPTION and disposes. Once it closes, callers read getExitOption and read the values
 * through getTinPointPanel.
 */
package hec.metvue.gui.dialogs.helpers;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Dialog to get Name, X, Y and Measurement for a New Pt Measurement
 *
 * The exit options may be one of:
 * <ul>
 * <li>JOptionPane.YES_OPTION -- Ok was pressed</li>
 * <li>JOptionPane.CANCEL_OPTION -- Cancel was pressed
 * </li>
 * </ul>
 *
*/

public class AddTinPointDialog extends JDialog {
	private JButton jButtonCancel;
	private JButton jButtonOK;

	private AddTinPointPanel addTinPointPanel1;
	/**
	 * Stays -1 if the window's close button disposes the dialog without either button being
	 * pressed.
	 */
	private int _exitOption = -1;

	/**
	 * Creates new form AddTinPointDialog
	 */
	public AddTinPointDialog(java.awt.Window parent, boolean modal,
			String gageName, double xcoord, double ycoord, double measurement) {
		// APPLICATION_MODAL when modal, so setVisible(true) returns only after the dialog is
		// disposed.
		super(parent, modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL
				: java.awt.Dialog.ModalityType.MODELESS);
		setTitle("Add Point Measurement");
		initComponents();
		addTinPointPanel1.setGageName(gageName);
		addTinPointPanel1.setXCoord(xcoord);
		addTinPointPanel1.setYCoord(ycoord);
		addTinPointPanel1.setMeasurement(measurement);
	}

    /**
     * Focus is requested before super.setVisible because, for a modal dialog, that call blocks
     * until the dialog closes.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            addTinPointPanel1.setFocesToMeasurement();
        }
        super.setVisible(visible); 
    }

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		addTinPointPanel1 = new AddTinPointPanel();
		jButtonCancel = new JButton();
		jButtonOK = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(
                new AddTinPointCancelListener(this)
		);

		jButtonOK.setText("OK");
		jButtonOK.addActionListener(
                new AddTinPointOkListener(this)
		);

		// The panel spans the width; OK then Cancel sit right-aligned below it on a shared
		// baseline, with extra height going under them.
		final GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(addTinPointPanel1, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(
						GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jButtonOK)
						.addPreferredGap(
								LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jButtonCancel).addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
						.addComponent(addTinPointPanel1,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
								.addComponent(jButtonCancel)
								.addComponent(jButtonOK))
						.addContainerGap(15, Short.MAX_VALUE)));

		pack();
	}

	private void onCancelClicked(java.awt.event.ActionEvent evt) {
		_exitOption = JOptionPane.CANCEL_OPTION;
		dispose();
	}

	/**
	 * Checks X, then Y, then measurement, and reports only the first failure; the panel returns
	 * NaN for text it cannot parse.
	 */
	private void onOkClicked(java.awt.event.ActionEvent evt) {
		String errorMessage = null;
		if (Double.isNaN(addTinPointPanel1.getXCoord())) {
			errorMessage = "Error. X Coordinate is invalid";
		} else if (Double.isNaN(addTinPointPanel1.getYCoord())) {
			errorMessage = "Error. Y Coordinate is invalid";
		} else if (Double.isNaN(addTinPointPanel1.getMeasurement())) {
			errorMessage = "Error. Measurement is invalid";
		}

		if (errorMessage != null) {
			JOptionPane optionPane = new JOptionPane(errorMessage,
					JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
			// The error box is modal, so this returns once it is dismissed, leaving the form open
			// for correction.
			optionPane.createDialog(this, getTitle()).setVisible(true);
			return;
		}

		// OK_OPTION and YES_OPTION share the value 0, matching the class comment.
		_exitOption = JOptionPane.OK_OPTION;
		dispose();
	}

	/**
	 * Returns the live panel, not a copy, so values read after close come straight from its
	 * fields.
	 */
	public AddTinPointPanel getTinPointPanel() {
		return addTinPointPanel1;
	}

	/**
	 * @return the _exitOption
	 */
	public int getExitOption() {
		return _exitOption;
	}

	/**
	 * @param exitOption
	 *            the _exitOption to set
	 */
	public void setExitOption(int exitOption) {
		this._exitOption = exitOption;
	}

	/**
	 * Static forwarders that let the button listener classes reach the private handlers.
	 */
	static void handleCancelClicked(AddTinPointDialog dialog,
			java.awt.event.ActionEvent evt) {
		dialog.onCancelClicked(evt);
		
	}

	static void handleOkClicked(AddTinPointDialog dialog,
			java.awt.event.ActionEvent evt) {
		dialog.onOkClicked(evt);
		
	}
}
