/*
 * Wraps a DisaggregateTinPanel in a dialog with OK and Cancel buttons, modal or not as the caller
 * asks. The five-argument constructor stores the provider, legacy flag and filename pattern before
 * initComponents, which passes them into the panel. OK first asks the panel to format a trial
 * filename and keeps the dialog open if the pattern is rejected. OK and Cancel each record a
 * JOptionPane code and dispose the dialog. Callers then read getExitOption and, through
 * getDisaggregateOptions, the panel's pattern and checkbox.
 */
package hec.metvue.gui.dialogs.deagg;

import hec.metvue.util.interfaces.IDiscreteImageProvider;

import java.util.Date;

import javax.swing.JOptionPane;

/**
 * This dialog contains the DisaggregateTinPanel.
 *
 */
public class DisaggregateTinDialog extends javax.swing.JDialog {
    /**
     * Creates new form DisaggregateTinDialog
     *
     * @param parent
     * @param modal
     */
    public DisaggregateTinDialog(java.awt.Frame parent, boolean modal) {
        // Leaves the provider, flag and pattern at null and false, so the panel is built without a
        // provider and keeps only its designer text.
        super(parent, modal);
        initComponents();
    }
    
    public DisaggregateTinDialog(java.awt.Frame parent, boolean modal,
            IDiscreteImageProvider tinGrid, boolean convertToLegacy,
            String filenamePattern) {
        super(parent, modal);
        // These fields must be set before initComponents, because initComponents hands them to the
        // panel's constructor.
        _tinGrid = tinGrid;
        this._convertToType2File = convertToLegacy;
        _patternToUse = filenamePattern;
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The panel constructor throws IllegalArgumentException for a provider that is not an
        // ITINGrid, so this dialog's constructor fails with that same exception.
        disaggregateTinPanel = new DisaggregateTinPanel(_tinGrid, _convertToType2File, _patternToUse);
        jButtonOK1 = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing from the window frame disposes without touching _exitOption, so the default
        // CANCEL_OPTION is what callers see.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Convert temporal TIN to Multi  Image TINs");
        setMinimumSize(new java.awt.Dimension(0, 148));

        jButtonOK1.setText("OK");
        jButtonOK1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOK1ActionPerformed(evt);
            }
        });

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(disaggregateTinPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonOK1, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(disaggregateTinPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonOK1))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonOK1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOK1ActionPerformed

        StringBuilder sb = new StringBuilder();
        // Validation formats a trial name using the current time for both dates and sequence
        // number 1; only the returned flag is used, and the text left in sb is discarded.
        if (!getDisaggregateOptions().getSamplePattern(new Date(), new Date(), 1, sb)) {
            JOptionPane.showConfirmDialog(this,
                    "Cannot form valid filenames with an invalid pattern.",
                    "Error", JOptionPane.OK_OPTION);
            // The dialog stays open and _exitOption keeps its earlier value.
            return;
        }

        // dialog disposal code
        _exitOption = JOptionPane.OK_OPTION;
        // The exit code is set before dispose so that callers reading getExitOption after the
        // dialog closes see OK.
        dispose();
    }//GEN-LAST:event_jButtonOK1ActionPerformed

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Cancel records CANCEL_OPTION explicitly, which is the same value a frame close leaves in
        // place.
        _exitOption = JOptionPane.CANCEL_OPTION;
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    /**
     * public method to get the dialog exit option
     *
     * @return exit option as JOptionPane exit flag
     */
    public int getExitOption() {
        // CANCEL_OPTION unless OK passed validation, including when the window was closed from its
        // frame.
        return this._exitOption;
    }

    /**
     * Get the DisaggregateTinPanel from this dialog.
     *
     * @return the disaggregate panel
     */
    public DisaggregateTinPanel getDisaggregateOptions() {
        // The panel stays reachable after dispose, so callers read getFilenamePattern and
        // isConvertToLegacy from it once the dialog has closed.
        return disaggregateTinPanel;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private DisaggregateTinPanel disaggregateTinPanel;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK1;
    // End of variables declaration//GEN-END:variables
    int _exitOption = JOptionPane.CANCEL_OPTION;

    /**
     * Constructor arguments kept only for initComponents; with the two-argument constructor they
     * stay null and false.
     */
    IDiscreteImageProvider _tinGrid;
    boolean _convertToType2File;
    String _patternToUse;

}
