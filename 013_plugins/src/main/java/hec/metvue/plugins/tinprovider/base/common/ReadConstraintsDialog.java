/*
 * Shows a ReadConstraintsPanel above OK and Cancel buttons so the user can choose the extent
 * constraints for reading TINs. The BaseTinReadSettings object given to the constructor is handed
 * straight to the panel. The panel writes into it only when OK passes validation; Cancel and
 * closing the window leave it untouched. Callers show the dialog, then read getExitOption and, on
 * OK_OPTION, read the updated settings from getTinFileSelectionSettingsCache.
 */
package hec.metvue.plugins.tinprovider.base.common;

import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.util.StatusMessage;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * The result is kept in _exitOption. With a modal dialog, setVisible(true) returns only after OK
 * or Cancel disposes it.
 */
public class ReadConstraintsDialog extends javax.swing.JDialog {
    
    /**
     * Starts as CANCEL_OPTION so that closing the window by its frame button, which calls neither
     * handler, reads as a cancel.
     */
    private int _exitOption = JOptionPane.CANCEL_OPTION;
    /**
     * This is the same reference the panel edits, so after a successful OK it holds the user's
     * choices.
     */
    private BaseTinReadSettings _tinFileSelectionReadOptions;
    /**
     * May be null. When settings are given, the panel then disables the options that take extents
     * from a map panel.
     */
    private final IMapPanel _associatedMapPanel;

    /**
     * Creates new form ReadConstraintsDialog
     * @param parent
     * @param modal
     */
    public ReadConstraintsDialog(java.awt.Window parent, boolean modal) {
        // Passes null settings and a null map panel, so the panel loads nothing into its fields.
        this(parent, modal, null, null);
    }
    
    /**
     * Creates new form ReadConstraintsDialog
     * @param parent
     * @param modal
     * @param tinFileSelectionReadOptions
     */
    public ReadConstraintsDialog(java.awt.Window parent, boolean modal, BaseTinReadSettings tinFileSelectionReadOptions) {
        this(parent, modal, tinFileSelectionReadOptions, null);
    }
    
    /**
     * Creates new form ReadConstraintsDialog
     * @param parent
     * @param modal
     * @param tinFileSelectionReadOptions
     * @param associatedMapPanel
     */
    public ReadConstraintsDialog(java.awt.Window parent, boolean modal, BaseTinReadSettings tinFileSelectionReadOptions, IMapPanel associatedMapPanel) {
        // true maps to APPLICATION_MODAL, which blocks input to every other window of the
        // application; false gives a modeless dialog.
        super(parent, "Select Data", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        _tinFileSelectionReadOptions = tinFileSelectionReadOptions;
        _associatedMapPanel = associatedMapPanel;
        // Must follow the two assignments, since initComponents passes both fields to the
        // ReadConstraintsPanel constructor.
        initComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupUseTabs = new javax.swing.ButtonGroup();
        buttonGroupAggregateOption = new javax.swing.ButtonGroup();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        readConstraintsPanel = new ReadConstraintsPanel(_tinFileSelectionReadOptions, _associatedMapPanel);

        // Disposing on close leaves _exitOption at its current value.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonOK, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(jButtonCancel)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addComponent(readConstraintsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        // Gives OK and Cancel the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonCancel, jButtonOK});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(readConstraintsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonOK))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        // With validate set to true, the panel checks the four extent fields first and writes
        // nothing if any check fails.
        java.util.List<StatusMessage> messages = readConstraintsPanel.saveSettings(true);
        if(!messages.isEmpty()) {
            JOptionPane.showMessageDialog(this, StatusMessage.errorsToString(messages), "Errors encountered", JOptionPane.ERROR_MESSAGE);
            // Keeps the dialog open so the user can correct the fields.
            return;
        }
        // Set before dispose so that a caller unblocked by the dispose reads OK_OPTION.
        _exitOption = JOptionPane.OK_OPTION;
        this.dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        _exitOption = JOptionPane.CANCEL_OPTION;
        this.dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    /**
     * Use this to retrieve whether user clicked okay or cancel on the main window
     * @return Return whether user wants to continue with the selected options, or cancel the operation
     */
    public int getExitOption() {
        // OK_OPTION only after an OK whose validation passed; CANCEL_OPTION otherwise.
        return _exitOption;
    }

    /**
     * @return the _tinFileSelectionReadOptions
     */
    public BaseTinReadSettings getTinFileSelectionSettingsCache() {
        // Returns the instance passed to the constructor, not a copy, or null if none was given.
        return _tinFileSelectionReadOptions;
    }


    // <editor-fold defaultstate="collapsed" desc="Variables">//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupAggregateOption;
    private javax.swing.ButtonGroup buttonGroupUseTabs;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private ReadConstraintsPanel readConstraintsPanel;
    // End of variables declaration//GEN-END:variables
}
