/*
 * Dialog, modal or modeless, that wraps a DssPathSelectionEditor with OK and Cancel buttons. The
 * constructor stores the display time zone, the cached read settings and the map panel before
 * initComponents() builds the editor from them. OK validates the editor's options and, when
 * validation fails, shows the collected errors instead of closing. When OK succeeds, and always on
 * Cancel, the dialog records its size for the next instance, sets the exit option and disposes
 * itself. Callers can then read getExitOption() and getTinDssSelectionOptions().
 */
package hec.metvue.plugins.tinprovider.base.dss;

import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.util.StatusMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DssPathSelectionDialog extends JDialog {
	/**
	 * Size of the last dialog closed through OK or Cancel, shared by all instances. It stays null
	 * until then, and in that case the layout's own preferred size is used.
	 */
	private static Dimension LastSize = null;

	private final TimeZone _displayTimeZone;
	private DssReadSettings _tinDssPathSelectionSettingsCache;
	private final IMapPanel _associatedMapPanel;

	/**
	 * Starts as CANCEL_OPTION, so closing the window from its title bar reports a cancel.
	 */
	private int _exitOption = JOptionPane.CANCEL_OPTION;

	private javax.swing.ButtonGroup buttonGroupAggregateOption;
	private javax.swing.ButtonGroup buttonGroupUseTabs;
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOK;
	private DssPathSelectionEditor dssPathSelectionEditor;

	public DssPathSelectionDialog(java.awt.Window parent, boolean modal) {
		// The editor then receives null for the time zone, the settings and the map panel.
		this(parent, modal, null, null, null);
	}

	public DssPathSelectionDialog(java.awt.Window parent, boolean modal, TimeZone displayTimeZone,
			DssReadSettings settingsToCache, IMapPanel associatedMapPanel) {
		// When modal is true, the dialog blocks the whole application, not just its parent.
		super(parent, "Select Data", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);

		// The stored preferred size still applies at the pack() at the end of initComponents(), so
		// a reopened dialog keeps its last size.
		if (LastSize != null) {
			this.setPreferredSize(LastSize);
			this.pack();
		}

		_displayTimeZone = displayTimeZone;
		_tinDssPathSelectionSettingsCache = settingsToCache;
		_associatedMapPanel = associatedMapPanel;

		initComponents();
	}

	private void initComponents() {

		buttonGroupUseTabs = new javax.swing.ButtonGroup();
		buttonGroupAggregateOption = new javax.swing.ButtonGroup();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		// Built from the fields assigned in the constructor, so those fields must be set before
		// this runs.
		dssPathSelectionEditor = new DssPathSelectionEditor(_displayTimeZone,
				_tinDssPathSelectionSettingsCache, _associatedMapPanel, true);

		// Closing this way leaves _exitOption at CANCEL_OPTION and leaves LastSize unchanged.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		jButtonOK.setText("OK");
		jButtonOK.addActionListener(new DialogOkListener(
				this));

		jButtonCancel.setText("Cancel");
		jButtonCancel
				.addActionListener(new DialogCancelListener(
						this));

		dssPathSelectionEditor.setMinimumSize(new java.awt.Dimension(100, 200));
		dssPathSelectionEditor.setPreferredSize(new java.awt.Dimension(795, 707));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The buttons sit right-aligned under the editor with a 21-pixel right margin, and the
		// editor grows with the window in both directions.
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap(-1, Short.MAX_VALUE)
								.addComponent(jButtonOK, javax.swing.GroupLayout.PREFERRED_SIZE, 89,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 92,
										javax.swing.GroupLayout.PREFERRED_SIZE).addGap(21, 21, 21))
				.addComponent(dssPathSelectionEditor, javax.swing.GroupLayout.DEFAULT_SIZE, 790, Short.MAX_VALUE));
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addComponent(dssPathSelectionEditor, javax.swing.GroupLayout.DEFAULT_SIZE, -1,
										Short.MAX_VALUE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jButtonCancel).addComponent(jButtonOK)).addGap(4, 4, 4)));

		this.pack();
	}

	private void acceptSelection(ActionEvent evt) {
		ArrayList errorMessages = new ArrayList();
		// validateOptions fills errorMessages. When it fails, the dialog stays open so the user
		// can correct the fields.
		if (!this.dssPathSelectionEditor.validateOptions(errorMessages)) {
			JOptionPane.showMessageDialog(this, StatusMessage.errorsToString(errorMessages), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		LastSize = this.getSize();
		this._exitOption = JOptionPane.OK_OPTION;
		this.dispose();
	}

	private void cancelSelection(ActionEvent evt) {
		LastSize = this.getSize();
		this._exitOption = JOptionPane.CANCEL_OPTION;
		this.dispose();
	}

	/**
	 * Returns OK_OPTION only after a successful acceptSelection, and CANCEL_OPTION otherwise.
	 */
	public int getExitOption() {
		return this._exitOption;
	}

	public DssReadSettings getTinDssSelectionOptions() {
		return this.dssPathSelectionEditor.getTinDssSelectionOptions();
	}

	/**
	 * Entry points for the separate button listener classes, which cannot call the private
	 * handlers directly.
	 */
	static void onOkPressed(DssPathSelectionDialog instance, ActionEvent evt) {
		instance.acceptSelection(evt);
	}

	static void onCancelPressed(DssPathSelectionDialog instance, ActionEvent evt) {
		instance.cancelSelection(evt);
	}
}
