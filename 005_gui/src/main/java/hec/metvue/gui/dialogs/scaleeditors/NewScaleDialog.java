/*
 * Shows a small form that asks for a new scale's name and its attribute type, then reports what
 * the user chose. The constructor builds the widgets, loads every AttributeType value into the
 * type box, selects the requested type and can lock that box. Each key released in the name field
 * calls setVisualCues, which enables OK only while the trimmed name is not empty. OK and Cancel
 * store 0 or 2 in _dismissOption and dispose the dialog. After setVisible returns, the caller
 * reads getDismissOption, getScaleName and getScaleType.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleDefinition.AttributeType;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class NewScaleDialog extends JDialog
{

	private JLabel jLabel1;
	private JTextField jTextFieldScaleName;
	private JComboBox jComboBoxScaleType;
	private JButton jButtonOk;
	private JButton jButtonCancel;
	private JLabel jLabel2;

	// 0 means OK, 2 means cancelled
	private int _dismissOption = 2;

	public NewScaleDialog(Window parentWindow, boolean modal)
	{
		// Defaults to an empty name, Linear type and an editable type box.
		this(parentWindow, modal, "",
				IScaleDefinition.AttributeType.Linear, true);
	}

	public NewScaleDialog(Window parentWindow, boolean modal,
			String scaleName,
			IScaleDefinition.AttributeType scaleAttributeType,
			boolean scaleTypeEditable)
	{
		// The flag picks application-wide modality or none, but initComponents later calls
		// setModalityType(DOCUMENT_MODAL), which replaces this choice before the dialog is shown.
		super(	parentWindow, "Create Scale",
				modal
						? Dialog.ModalityType.APPLICATION_MODAL
						: Dialog.ModalityType.MODELESS);

		// This must run before the next lines, because setScaleName and the combo box calls use
		// the widgets it creates and would hit null fields otherwise.
		initComponents();
		// OK starts off for an empty name
		setScaleName(scaleName);
		// This replaces the empty model made in initComponents with one that holds each
		// AttributeType constant in declaration order.
		jComboBoxScaleType.setModel(new DefaultComboBoxModel<>(
				IScaleDefinition.AttributeType.values()));
		jComboBoxScaleType.getModel().setSelectedItem(scaleAttributeType);
		// When false, the preset type is still shown and still returned by getScaleType, but the
		// user cannot change it.
		jComboBoxScaleType.setEnabled(scaleTypeEditable);
	}

	public void setVisualCues()
	{
		// For example, a name of "  " trims to "" and disables OK, while " a " enables it;
		// getScaleName still returns the untrimmed text.
		jButtonOk.setEnabled(jTextFieldScaleName.getText().trim().length() > 0);
	}

	public IScaleDefinition.AttributeType getScaleType()
	{
		// The cast holds because the constructor's model holds only AttributeType values.
		return (AttributeType) jComboBoxScaleType.getSelectedItem();
	}

	public void setScaleType(IScaleDefinition.AttributeType value)
	{
		jComboBoxScaleType.setSelectedItem(value);
		setVisualCues();
	}

	public String getScaleName()
	{
		return jTextFieldScaleName.getText();
	}

	public void setScaleName(String value)
	{
		jTextFieldScaleName.setText(value);
		setVisualCues();
	}

	public int getDismissOption()
	{
		// This is 0 after OK and 2 after Cancel; closing from the title bar disposes without
		// touching the field, so that also reads as 2.
		return _dismissOption;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{

			jLabel1 = new JLabel();
			jTextFieldScaleName = new JTextField();
			jComboBoxScaleType = new JComboBox<>();
			jButtonOk = new JButton();
			jButtonCancel = new JButton();
			jLabel2 = new JLabel();

			// A window close skips onOk and onCancel, leaving _dismissOption at its initial 2.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setTitle("Create New Scale Definition");
			setAlwaysOnTop(true);
			setBackground(java.awt.Color.white);
			setIconImage(null);
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			setName("new scale dialog");

			jLabel1.setText("Scale Name:");

			// This reacts only to key releases, so text that setScaleName puts in the field runs
			// setVisualCues through that setter instead.
			jTextFieldScaleName.addKeyListener(new NewScaleDialogKeyListener(
					this));

			jButtonOk.setText("OK");
			jButtonOk.addActionListener(new NewScaleDialogOkActionListener(this));

			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new NewScaleDialogCancelActionListener(
					this));

			jLabel2.setText("Scale Type:");

			GroupLayout layout = new GroupLayout(getContentPane());
			getContentPane().setLayout(layout);
			layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addContainerGap()
							.addGroup(layout.createParallelGroup(Alignment.LEADING, false)
									.addGroup(layout.createSequentialGroup()
											.addComponent(jButtonOk, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.addComponent(jButtonCancel, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))
									.addGroup(layout.createSequentialGroup()
											.addGroup(layout.createParallelGroup(Alignment.LEADING)
													.addComponent(jLabel2, Alignment.TRAILING)
													.addComponent(jLabel1, Alignment.TRAILING))
											.addPreferredGap(ComponentPlacement.UNRELATED)
											.addGroup(layout.createParallelGroup(Alignment.LEADING)
													.addComponent(jTextFieldScaleName, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
													.addComponent(jComboBoxScaleType, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))))
							.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					);
			// Linked components share the largest preferred width, so both buttons match, and the
			// type box takes the text field's 126 rather than its own 93.
			layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jButtonCancel, jButtonOk });
			layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jComboBoxScaleType, jTextFieldScaleName });
			layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
					layout.createSequentialGroup().addContainerGap()
							.addGroup(layout.createParallelGroup(Alignment.CENTER).addComponent(jLabel1)
									.addComponent(jTextFieldScaleName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(Alignment.CENTER).addComponent(jLabel2)
									.addComponent(jComboBoxScaleType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGap(17, 17, 17)
							.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(jButtonOk)
									.addComponent(jButtonCancel))
							.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
			// Sizes the dialog to the layout's preferred size, so no explicit size is needed.
			pack();

	}

	private void onCancel(ActionEvent e)
	{
		_dismissOption = 2;
		dispose();
	}

	private void onOk(ActionEvent e)
	{
		// When modal, dispose ends setVisible in the caller, which can then read the dismiss
		// option and the fields.
		_dismissOption = 0;
		dispose();
	}

	private void onNameKeyReleased(KeyEvent e)
	{
		setVisualCues();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[])
	{
		/* Set the Windows look and feel */
		try {
			// Any failure to load this look and feel is ignored, and the default one stays in use.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
		}

		/* Create and display the dialog */

		NewScaleDialog myDialog = new NewScaleDialog(new javax.swing.JFrame(),
				true);
		// The setters run before setVisible, so the form opens with this name and type and with OK
		// already enabled.
		myDialog.setScaleName("fred");
			myDialog.setScaleType(AttributeType.Explicit);

		myDialog.setVisible(true);
		myDialog.getScaleName();
		myDialog.getScaleType();

	}

	// entry points for the listener classes
	static void accessNameKeyReleased(NewScaleDialog dialog, KeyEvent e)
	{
		// These static entry points let the listener classes in this package reach the private
		// handlers.
		dialog.onNameKeyReleased(e);
	}

	static void accessOk(NewScaleDialog dialog, ActionEvent e)
	{
		dialog.onOk(e);
	}

	static void accessCancel(NewScaleDialog dialog, ActionEvent e)
	{
		dialog.onCancel(e);
	}

}
