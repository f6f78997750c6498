package hec.metvue.gui.dialogs.annotation;

import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Contains an AnnotationEditor and OK / Cancel buttons. The editor works on a copy of the
 * annotation, so the annotation passed in is left as it was; after an OK close the copy is
 * read with getModifiedAnnotation.
 */
public class AnnotationDialog extends JDialog
{
	private JButton jButtonOK;
	private JButton jButtonCancel;
	private AnnotationEditor annotationEditor;

	/**
	 * Starting at cancel means any close other than OK reports cancel.
	 */
	private int _exitOption = JOptionPane.CANCEL_OPTION; // 0 means OK, 2 means cancelled, as in JOptionPane
	private final IAnnotationCustomizer _modifiedAnnotation;
	private final AnnotationCoordinateInfo _annotationCoordinateInfo;

	public AnnotationDialog(Window parent, boolean modal, IAnnotationCustomizer annotation,
		AnnotationCoordinateInfo annotationCoordinateInfo)
	{
		// Modal blocks every window of the application; otherwise the dialog does not block.
		super(parent, "Annotation Properties", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		IAnnotationCustomizer copy;
		try
		{
			// The editor changes only this copy, which getModifiedAnnotation hands back.
			copy = (IAnnotationCustomizer) annotation.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Without a copy the editor works on the annotation itself.
			Logger.getLogger(AnnotationDialog.class.getName()).log(Level.INFO, ex.getMessage(), ex);
			copy = annotation;
		}
		_modifiedAnnotation = copy;
		_annotationCoordinateInfo = annotationCoordinateInfo;
		// Must run after the fields are set, since the editor is built from the copy.
		initComponents();
	}

	private void initComponents()
	{
		annotationEditor = new AnnotationEditor(_modifiedAnnotation, _annotationCoordinateInfo);
		jButtonOK = new JButton();
		jButtonCancel = new JButton();

		// Closing the window disposes it without touching _exitOption, so it stays cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		jButtonOK.setText("OK");
		jButtonOK.addActionListener(new OkButtonActionRelay(this));
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new CancelButtonActionRelay(this));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
			.addComponent(annotationEditor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jButtonOK)
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addComponent(jButtonCancel)
				.addContainerGap()));
		// Both buttons take the size of the larger one.
		layout.linkSize(jButtonOK, jButtonCancel);
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(annotationEditor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel))
				.addContainerGap()));
		pack();
	}

	private void onOk(ActionEvent evt)
	{
		_exitOption = JOptionPane.OK_OPTION;
		// The option is set before dispose, so a caller returning from a modal show reads OK.
		dispose();
	}

	private void onCancel(ActionEvent evt)
	{
		_exitOption = JOptionPane.CANCEL_OPTION;
		dispose();
	}

	/**
	 * OK_OPTION after OK, else CANCEL_OPTION (also when the window was closed).
	 */
	public int getExitOption()
	{
		return _exitOption;
	}

	/**
	 * The edited copy of the annotation.
	 */
	public IAnnotationCustomizer getModifiedAnnotation()
	{
		return _modifiedAnnotation;
	}

	// entry points for the listener classes
	static void forwardOkClicked(AnnotationDialog dialog, ActionEvent evt)
	{
		dialog.onOk(evt);
	}

	static void forwardCancelClicked(AnnotationDialog dialog, ActionEvent evt)
	{
		dialog.onCancel(evt);
	}
}
