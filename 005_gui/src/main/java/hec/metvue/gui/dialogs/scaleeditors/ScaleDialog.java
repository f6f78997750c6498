/*
 * Wraps a ScaleEditor with OK and Cancel buttons and applies the edits only on OK. The constructor
 * copies the workstation's scale manager, and the editor changes that copy, so Cancel leaves the
 * original untouched. On OK the editor must first accept its input. The copy is then installed as
 * the workstation's manager, and the settings' scale name is either set to the editor's selection,
 * with a change event, or reset to the name read at construction. getExitOption tells the caller
 * which button closed the dialog.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.scale.IScaleManager;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Contains 2 buttons and a ScaleEditor. The exit option is available
 * after close
 */
public class ScaleDialog extends JDialog
{
	private JButton jButtonOK;
	private JButton jButtonCancel;
	private ScaleEditor scaleEditor;

	/**
	 * This stays at CANCEL_OPTION unless onOk passes the editor's check, so closing the window
	 * from the title bar also reads as cancelled.
	 */
	private int _exitOption = JOptionPane.CANCEL_OPTION; // 0 means OK, 2 means cancelled, as in JOptionPane

	private final ICommonWorkspaceSettings _commonSettings;
	/**
	 * This is the cloned manager the editor works on, and only onOk installs it as the
	 * workstation's manager.
	 */
	private final IScaleManager _newScaleManager;
	/**
	 * This is read once at construction, and the editor starts on it; when the name is not saved
	 * on OK, the settings are reset to it.
	 */
	private final String _defaultScaleName;
	private final boolean _disableScaleDropdown;
	private final boolean _setDefaultScaleNameOnSave;
	private final boolean _showPaletteLinkingControl;


	public ScaleDialog(Window parent, boolean modal)
	{
		// The workstation's own settings give the scale name.
		this(parent, modal, WorkstationManager.getWorkstationManager(), false);
	}

	public ScaleDialog(Window parent, boolean modal, ICommonWorkspaceSettings commonWorkspaceSettings,
					   boolean disableScaleDropdown)
	{
		// The shorter constructors save the selected name on OK and show the palette linking
		// control.
		this(parent, modal, commonWorkspaceSettings, disableScaleDropdown, true, true);
	}

	/**
	 * Create the dialog
	 * @param parent
	 * @param modal
	 * @param commonSettings
     * @param disableScaleDropdown
     * @param setDefaultScaleNameOnSave
     * @param showPaletteLinkingControl
     */
	public ScaleDialog(Window parent, boolean modal,
					   ICommonWorkspaceSettings commonSettings,
					   boolean disableScaleDropdown,
					   boolean setDefaultScaleNameOnSave,
					   boolean showPaletteLinkingControl)
	{
		super(	parent, "Edit Scales", modal
						? ModalityType.APPLICATION_MODAL
						: ModalityType.MODELESS);

		_commonSettings = commonSettings;
		// The name is captured here, before any editing can change the settings.
		_defaultScaleName = _commonSettings.getScaleName();

		if (_commonSettings.getScaleName() == null)
			_commonSettings.setScaleName(_defaultScaleName);
		_disableScaleDropdown = disableScaleDropdown;
		_setDefaultScaleNameOnSave = setDefaultScaleNameOnSave;
		_showPaletteLinkingControl = showPaletteLinkingControl;

		// create a cloned workstation scale manager
		_newScaleManager = WorkstationManager.getWorkstationManager().getScaleManager().clone();
		initComponents();

	}

	private void initComponents()
	{
		// The editor receives the cloned manager, the starting scale name, and the dropdown and
		// palette-control flags stored in the constructor.
		scaleEditor = new ScaleEditor(_newScaleManager, _defaultScaleName, _disableScaleDropdown,
				 _showPaletteLinkingControl);
		jButtonOK = new JButton();
		jButtonCancel = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		jButtonOK.setText("OK");
		jButtonOK.addActionListener(new ScaleDialogOkActionListener(this));

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ScaleDialogCancelActionListener(this));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addGroup(Alignment.TRAILING,
										layout.createSequentialGroup().addComponent(jButtonOK)
												.addPreferredGap(ComponentPlacement.RELATED)
												.addComponent(jButtonCancel))
								.addComponent(scaleEditor, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addContainerGap())
				);
		// The editor gets at least its preferred height, with 407 as its usual height, and takes
		// all extra vertical space above the buttons.
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup().addContainerGap()
						.addComponent(scaleEditor, GroupLayout.PREFERRED_SIZE, 407, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(jButtonOK)
								.addComponent(jButtonCancel))
						.addContainerGap())
				);

		pack();

	}

	private void onOk(ActionEvent evt)
	{
		// stay open unless the editor accepts its current input
		if (!scaleEditor.checkButtonOk())
			return;

		// Set after validation, so a rejected input does not report OK.
		_exitOption = JOptionPane.OK_OPTION;

		// the result is not used
		scaleEditor.getSelectedScaleDefinition();

		// A failure here is shown in a message box, but the dialog still closes and the exit
		// option already reads OK.
		try
		{
			// install the edited scale manager
			WorkstationManager.getWorkstationManager().setScaleManager(_newScaleManager);

			// When true, the editor's selection becomes the settings' scale name and listeners are
			// notified; when false, the name is set back to the one read at construction and no
			// event is fired.
			if (_setDefaultScaleNameOnSave)
			{
				_commonSettings.setScaleName(this.getSelectedScaleName());
				_commonSettings.fireScaleDefinitionChangedEvent();
			}
			else
			{
				_commonSettings.setScaleName(_defaultScaleName);
			}

		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, "Error while saving/refreshing scale object. Error is: " + e.getMessage());
		}

		dispose();
	}

	private void onCancel(ActionEvent evt)
	{
		_exitOption = JOptionPane.CANCEL_OPTION;
		dispose();
	}

	public int getExitOption()
	{
		// Returns JOptionPane.OK_OPTION (0) or CANCEL_OPTION (2); the value is only final once the
		// dialog has been disposed.
		return _exitOption;
	}

	public String getSelectedScaleName()
	{
		// The name comes from the editor's current selection, not from the settings.
		return scaleEditor.getSelectedScaleName();
	}

	public void setSelectedScaleName(String scaleName)
	{
		scaleEditor.setSelectedScaleName(scaleName);
	}

	// entry points for the listener classes
	static void accessOk(ScaleDialog dialog, ActionEvent evt)
	{
		// These static entry points let the listener classes in this package reach the private
		// handlers.
		dialog.onOk(evt);
	}

	static void accessCancel(ScaleDialog dialog, ActionEvent evt)
	{
		dialog.onCancel(evt);
	}
}
