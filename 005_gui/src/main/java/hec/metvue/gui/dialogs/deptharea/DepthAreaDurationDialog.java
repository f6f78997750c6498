/*
 * Dialog that hosts a DepthAreaDurationPanel above OK and Cancel buttons and reports to the caller
 * how it was closed. The constructor stores the options, grid flag, measurement type and depth
 * units, and initComponents then builds the panel from them. The buttons reach the private
 * handlers through DepthAreaOkListener, DepthAreaCancelListener and the static dispatch methods.
 * OK writes the panel's selections back with updateOptions, but only after validateSelections
 * succeeds. Both OK and Cancel record the window size in a static field shared by every instance,
 * so the next dialog opens at that size, and callers read getExitOption once the dialog has
 * closed.
 */
package hec.metvue.gui.dialogs.deptharea;

import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions;
import hec.metvue.util.util.StatusMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DepthAreaDurationDialog extends JDialog {

  private final IDepthAreaDurationOptions _depthAreaDurationOptions;
  private final boolean _isTRNGrid;
  private final String _tinMeasurmentType;
  private final String _depthUnits;
  private boolean _initializing = false;
  /**
   * Starts as CANCEL_OPTION, so closing through the window's close box, which disposes without
   * touching this field, reads as a cancel.
   */
  private int _exitOption = JOptionPane.CANCEL_OPTION;
  /**
   * Shared by all instances and written only when OK succeeds or Cancel is pressed; while it is
   * null the dialog takes the size its layout asks for.
   */
  private static Dimension LastSize = null;

  /**
   * Creates new form DepthAreaDurationDialog
   *
   * @param parent the parent of this dialog
   * @param modal is modal?
   */
  public DepthAreaDurationDialog(final java.awt.Window parent,
                                 final boolean modal) {
    // Passes null options, measurement type and units, and true for the TRN flag.
    this(parent, modal, null, true, null, null);
  }

  /**
   * Creates new form DepthAreaDurationDialog
   *
   * @param parent the parent of this dialog
   * @param modal is modal?
   * @param depthAreaDurationOptions the depth area duration options
   * @param isTRNGrid if the grid is a TRN grid
   * @param tinMeasurmentType the TIN measurement type
   * @param depthUnits the depth units
   */
  public DepthAreaDurationDialog(final java.awt.Window parent,
                                 final boolean modal,
                                 final IDepthAreaDurationOptions depthAreaDurationOptions,
                                 final boolean isTRNGrid,
                                 final String tinMeasurmentType,
                                 final String depthUnits) {
    // When modal is true the dialog uses APPLICATION_MODAL, which blocks every window of the
    // application rather than only the parent; when it is false the dialog is modeless.
    super(parent,
          "Create TIN surfaces from hyetographs",
          modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    // A preferred size set on the window also governs the pack call at the end of initComponents,
    // so a reopened dialog keeps the size recorded by the last OK or Cancel.
    if (LastSize != null) {
      setPreferredSize(LastSize);
      pack();
    }
    // The fields must be assigned before initComponents runs, because it reads them to build the
    // panel.
    try {
      _depthAreaDurationOptions = depthAreaDurationOptions;
      _isTRNGrid = isTRNGrid;
      _tinMeasurmentType = tinMeasurmentType;
      _depthUnits = depthUnits;
      initComponents();
    } finally {
      _initializing = false;
    }
  }

  private void initComponents() {
    jButtonOK = new javax.swing.JButton();
    jButtonCancel = new javax.swing.JButton();
    _depthAreaDurationPanel = new DepthAreaDurationPanel(_depthAreaDurationOptions,
                                                         _isTRNGrid,
                                                         _tinMeasurmentType,
                                                         _depthUnits);

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new DepthAreaOkListener(this));

    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new DepthAreaCancelListener(this));

    _depthAreaDurationPanel.setMaximumSize(new java.awt.Dimension(32767, 32767));
    _depthAreaDurationPanel.setPreferredSize(new java.awt.Dimension(0, 0));

    final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
            getContentPane());
    getContentPane().setLayout(layout);
    // Explicit sizes give the panel a preferred size of 773 by 540 and let it stretch up to
    // Short.MAX_VALUE. The buttons keep fixed widths of 111 and 123 and sit right-aligned below
    // the panel.
    layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(_depthAreaDurationPanel,
                                  javax.swing.GroupLayout.DEFAULT_SIZE,
                                  773,
                                  Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                              layout.createSequentialGroup()
                                      .addContainerGap(
                                              javax.swing.GroupLayout.DEFAULT_SIZE,
                                              Short.MAX_VALUE)
                                      .addComponent(jButtonOK,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    111,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addPreferredGap(
                                              javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                      .addComponent(jButtonCancel,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    123,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addContainerGap()));
    layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                                      .addComponent(_depthAreaDurationPanel,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    540,
                                                    Short.MAX_VALUE)
                                      .addPreferredGap(
                                              javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(
                                                        jButtonCancel)
                                                .addComponent(jButtonOK))
                                      .addContainerGap()));
    pack();
  }// </editor-fold>//GEN-END:initComponents

  /**
   * When validation fails, the dialog stays open with its exit option unchanged and lists the
   * problems found. Otherwise it commits the panel's selections, marks YES_OPTION, records the
   * size and closes.
   */
  private void okPressed(final ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
    final List<StatusMessage> validationMessages = new ArrayList<>();
    // The panel fills validationMessages, and a false result shows them joined by
    // StatusMessage.errorsToString under a fixed heading.
    if (!_depthAreaDurationPanel.validateSelections(validationMessages)) {
      JOptionPane.showMessageDialog(this,
                                    "The following problems will prevent successful completion of the task:\r\n\r\n" + StatusMessage
                                            .errorsToString(
                                                    validationMessages));
      return;
    }
    // Options are written only after validation passes, so a rejected OK leaves the options object
    // untouched by this dialog.
    _depthAreaDurationPanel.updateOptions();
    _exitOption = JOptionPane.YES_OPTION;
    // The size is read before dispose so that the next dialog can reuse it.
    LastSize = getSize();
    dispose();
  }//GEN-LAST:event_jButtonOKActionPerformed

  /**
   * Records CANCEL_OPTION explicitly and stores the size before disposing; the panel's options are
   * not updated.
   */
  private void cancelPressed(final ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
    _exitOption = JOptionPane.CANCEL_OPTION;
    LastSize = getSize();
    dispose();
  }//GEN-LAST:event_jButtonCancelActionPerformed

  /**
   * Get how dialog was exited
   *
   * @return exit option, either JOptionPane.YES_OPTION or JOptionPane.CANCEL_OPTION
   */
  public int getExitOption() {
    return _exitOption;
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private DepthAreaDurationPanel _depthAreaDurationPanel;
  private javax.swing.JButton jButtonCancel;
  private javax.swing.JButton jButtonOK;
  // End of variables declaration//GEN-END:variables

  static void dispatchOk(DepthAreaDurationDialog dialog, ActionEvent e) {
    dialog.okPressed(e);
  }
  static void dispatchCancel(DepthAreaDurationDialog dialog, ActionEvent e) {
    dialog.cancelPressed(e);
  }
}
