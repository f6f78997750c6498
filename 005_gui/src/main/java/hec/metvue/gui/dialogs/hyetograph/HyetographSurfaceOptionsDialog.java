/*
 * Hosts a HyetographSurfaceOptionsPanel in a dialog with OK and Cancel buttons and records what
 * the user decided. The full constructor reads the current hyetograph surface settings, the
 * aggregated TIN count and the display time zone from the map panel settings. It builds a separate
 * settings object from them for the panel to edit and keeps the original aside. OK closes the
 * dialog only once the panel's validation passes, and then stores the panel's updated settings and
 * write object. After the dialog closes, callers read getExitOption,
 * getHyetographSurfaceToolSettings and getWriteObject, which give the original settings and a null
 * write object unless OK succeeded.
 */
package hec.metvue.gui.dialogs.hyetograph;

import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.gui.prefs.workspace.HyetographSurfaceToolSettings;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.util.StatusMessage;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class HyetographSurfaceOptionsDialog extends javax.swing.JDialog {

    /**
     * Set true only by the two-argument constructor while it builds the form, and cleared when
     * either constructor finishes.
     */
    private boolean _initializing = false;
    /**
     * Starts as CANCEL_OPTION, so closing the window from its frame, which just disposes it,
     * reports a cancel.
     */
    private int _exitOption = JOptionPane.CANCEL_OPTION;
    /**
     * Settings object handed to the panel for editing; replaced by the panel's result on a
     * successful OK, and left null by the two-argument constructor.
     */
    private IHyetographSurfaceToolSettings _hyetographSurfaceToolSettingsModified;
    /**
     * Settings as read from the map panel, returned by getHyetographSurfaceToolSettings whenever
     * the user did not confirm with OK.
     */
    private final IHyetographSurfaceToolSettings _hyetographSurfaceToolSettingsOriginal;
    private final TinEditor _tinEditor;
    /**
     * Number of resultant data objects from the TIN provider manager's active read providers at
     * construction time, passed on to the panel.
     */
    private final int _tinsAggregated;
    private final TimeZone _tzForDisplay;
    /**
     * Filled from the panel only on a successful OK, so it is null after Cancel or a window close.
     */
    private TinWriteObject _writeObject = null;

    /**
     * Builds the dialog without map settings: the TIN editor, both settings objects, the count and
     * the time zone are null or zero, so the panel is created with no settings to show.
     */
    public HyetographSurfaceOptionsDialog(java.awt.Window parent, boolean modal) {
        super(parent, "Create TIN surfaces from hyetographs",
              (modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS));
        try {
            _initializing = true;
            _hyetographSurfaceToolSettingsOriginal = null;
            _tinEditor = null;
            _tinsAggregated = 0;
            _tzForDisplay = null;
            initComponents();
        } finally {
            _initializing = false;
        }
    }

    /**
     * Creates new form HyetographSurfaceOptionsDialog
     */
    public HyetographSurfaceOptionsDialog(java.awt.Window parent, boolean modal,
                                          TinEditor tinEditor, IMapPanelSettings mapPanelSettings) {
        super(parent, "Select Data", (modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS));
        try {
            // The final fields and the working settings object must all be set before
            // initComponents, because the panel is constructed there from them.
            _tinEditor = tinEditor;
            _hyetographSurfaceToolSettingsOriginal = mapPanelSettings.getHyetographSurfaceToolSettings();
            _tinsAggregated = mapPanelSettings.getTinProviderManager().getResultantDataObjectsForActiveReadProviders().size();
            _tzForDisplay = mapPanelSettings.getTimeZoneForDisplay();
            _hyetographSurfaceToolSettingsModified = new HyetographSurfaceToolSettings(mapPanelSettings,
                                                                                       _hyetographSurfaceToolSettingsOriginal,
                                                                                       false);
            initComponents();
        } finally {
            _initializing = false;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The panel receives the working settings object, not the original, so anything it writes
        // goes to _hyetographSurfaceToolSettingsModified.
        hyetographSurfaceOptionsPanel = new HyetographSurfaceOptionsPanel(_hyetographSurfaceToolSettingsModified, _tinEditor, _tinsAggregated, _tzForDisplay);
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Disposing on close bypasses both click handlers, leaving _exitOption at its cancel
        // default and never calling prepareForClose on the panel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        hyetographSurfaceOptionsPanel.setMinimumSize(new java.awt.Dimension(0, 0));

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new SurfaceOptionsDialogOkAdapter(this));

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new SurfaceOptionsDialogCancelAdapter(this));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(389, 389, 389)
                .addComponent(jButtonOK, javax.swing.GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCancel, javax.swing.GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(hyetographSurfaceOptionsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(hyetographSurfaceOptionsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonCancel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonOK, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(6, 6, 6))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Validates first; on any problem the collected StatusMessage errors are shown and the dialog
     * stays open with nothing recorded. On success the panel's updated settings replace the
     * working object, the exit option becomes OK, prepareForClose is called, the write object is
     * taken from the panel and the dialog is disposed.
     */
    private void okClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okClicked
        List<StatusMessage> messages = new ArrayList<>();
        if (!hyetographSurfaceOptionsPanel.validateSelections(messages)) {
            JOptionPane.showMessageDialog(this, "The following problems will prevent successful completion of the task:\r\n\r\n"
                    + StatusMessage.errorsToString(messages));
        } else {
            _hyetographSurfaceToolSettingsModified = hyetographSurfaceOptionsPanel.updateHyetographSurfaceToolSettings();
            _exitOption = JOptionPane.OK_OPTION;
            hyetographSurfaceOptionsPanel.prepareForClose();
            _writeObject = hyetographSurfaceOptionsPanel.getWriteObject();
            dispose();
        }
    }//GEN-LAST:event_okClicked

    /**
     * Cancel still calls prepareForClose on the panel but leaves the settings and the write object
     * as they were.
     */
    private void cancelClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelClicked
        _exitOption = JOptionPane.CANCEL_OPTION;
        hyetographSurfaceOptionsPanel.prepareForClose();
        dispose();
    }//GEN-LAST:event_cancelClicked

    /**
     * Returns the results of the interaction with the user, either OK_OPTION or CANCEL_OPTION.
     *
     * @return int - the result code.
     */
    public int getExitOption() {
        return _exitOption;
    }

    public TinWriteObject getWriteObject() {
        return _writeObject;
    }

    /**
     * Returns the modified settings if the user confirmed with OK, otherwise the original settings.
     *
     * @return the settings chosen for the hyetograph surface tool
     */
    public IHyetographSurfaceToolSettings getHyetographSurfaceToolSettings() {
        // Returns the edited settings only after a successful OK; any other outcome, including
        // closing the window, yields the original object.
        if (_exitOption == JOptionPane.OK_OPTION) {
            return _hyetographSurfaceToolSettingsModified;
        } else {
            return _hyetographSurfaceToolSettingsOriginal;
        }
    }

    /**
     * Static bridges that let listener classes in this package reach the private click handlers.
     */
    static void onOkClicked(HyetographSurfaceOptionsDialog dialog, ActionEvent event) {
        dialog.okClicked(event);
    }

    static void onCancelClicked(HyetographSurfaceOptionsDialog dialog, ActionEvent event) {
        dialog.cancelClicked(event);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private HyetographSurfaceOptionsPanel hyetographSurfaceOptionsPanel;
    private JButton jButtonOK;
    private JButton jButtonCancel;
    // End of variables declaration//GEN-END:variables
}
