/*
 * Dialog that wraps a SavePolygonAveragesPanel with OK and Cancel buttons and tells the caller,
 * through getExitOption, which one closed it. The workspace settings go to the panel when
 * initComponents builds it, and the composite image duration in milliseconds is kept for the OK
 * check. OK asks the panel to validate against that duration; on failure it shows the collected
 * error text and stays open, and otherwise it saves the panel's settings and closes with
 * YES_OPTION. Button clicks reach the private handlers through SavePolygonOkListener,
 * SavePolygonCancelListener and the static dispatch methods.
 */
package hec.metvue.gui.dialogs.filesavers;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SavePolygonAveragesDialog extends JDialog {

  private final ICommonWorkspaceSettings _workspaceSettings;

  /**
   * The default of CANCEL_OPTION also covers closing through the window's close box, which
   * disposes the dialog without setting this field.
   */
  private int _exitOption = JOptionPane.CANCEL_OPTION;
  /**
   * Read only by okPressed, which passes it to the panel's validation.
   */
  private final long _compositeImagedurationMs;

  /**
   * Creates new form SavePolygonAveragesDialog
   *
   * @param parent the parent of this dialog
   * @param modal is modal?
   */
  public SavePolygonAveragesDialog(final java.awt.Frame parent,
                                   final boolean modal) {
    // This form leaves the workspace settings null and the duration 0, and sets no title.
    super(parent, modal);
    _workspaceSettings = null;
    _compositeImagedurationMs = 0;
    initComponents();
  }

  /**
   * Creates new form SavePolygonAveragesDialog
   *
   * @param parent the parent of this dialog
   * @param modal is modal?
   * @param workspaceSettings the workspace settings
   * @param compositeImageDurationMs the composite image duration in milliseconds
   */
  public SavePolygonAveragesDialog(final java.awt.Frame parent,
                                   final boolean modal,
                                   final ICommonWorkspaceSettings workspaceSettings,
                                   final long compositeImageDurationMs) {
    super(parent, modal);
    _workspaceSettings = workspaceSettings;
    _compositeImagedurationMs = compositeImageDurationMs;
    initComponents();
    // Only this constructor sets the title, and it does so after the components are built.
    setTitle("Compute Time Series");
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    jButtonOK1 = new javax.swing.JButton();
    jButtonCancel = new javax.swing.JButton();
    // The panel is created from _workspaceSettings, so that field must be assigned before
    // initComponents runs, as both constructors do.
    _savePolygonAveragesPanel = new SavePolygonAveragesPanel(_workspaceSettings);

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    jButtonOK1.setText("OK");
    jButtonOK1.addActionListener(new SavePolygonOkListener(this));

    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new SavePolygonCancelListener(this));

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // The buttons sit right-aligned below the panel at fixed widths of 81 and 84. The panel has a
    // preferred size of 717 by 359 and can stretch to Short.MAX_VALUE in both directions.
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                                            .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(jButtonOK1,
                                                          javax.swing.GroupLayout.PREFERRED_SIZE,
                                                          81,
                                                          javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(jButtonCancel,
                                                          javax.swing.GroupLayout.PREFERRED_SIZE,
                                                          84,
                                                          javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addComponent(_savePolygonAveragesPanel,
                                            javax.swing.GroupLayout.DEFAULT_SIZE,
                                            717,
                                            Short.MAX_VALUE))
                    .addContainerGap()));
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                    .addComponent(_savePolygonAveragesPanel,
                                  javax.swing.GroupLayout.PREFERRED_SIZE,
                                  359,
                                  Short.MAX_VALUE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                              .addComponent(jButtonCancel)
                              .addComponent(jButtonOK1))
                    .addGap(3,
                            3,
                            3)));
    pack();
  }// </editor-fold>//GEN-END:initComponents

  private void okPressed(ActionEvent evt) {//GEN-FIRST:event_jButtonOK1ActionPerformed
    final StringBuilder errMsg = new StringBuilder();
    // errMsg is shown as the whole error text, so whatever the panel appends on failure is exactly
    // what the user sees.
    boolean isValid = _savePolygonAveragesPanel.isValid(_compositeImagedurationMs, errMsg);
    if(!isValid) {
      // A null parent centres the message on the screen rather than on this dialog; the dialog
      // stays open with its exit option unchanged.
      JOptionPane.showMessageDialog(null, errMsg.toString());
    } else {
      // remember settings for next time
      _savePolygonAveragesPanel.saveSettings();

      // Set only after saveSettings returns, so an exception there leaves the exit option at
      // CANCEL_OPTION.
      _exitOption = JOptionPane.YES_OPTION;
      dispose();
    }
  }//GEN-LAST:event_jButtonOK1ActionPerformed

  /**
   * Unlike OK, Cancel saves none of the panel's settings.
   */
  private void cancelPressed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
    _exitOption = JOptionPane.CANCEL_OPTION;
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
  private SavePolygonAveragesPanel _savePolygonAveragesPanel;
  private javax.swing.JButton jButtonCancel;
  private javax.swing.JButton jButtonOK1;
  // End of variables declaration//GEN-END:variables

  static void dispatchOk(SavePolygonAveragesDialog dialog, ActionEvent e) {
    dialog.okPressed(e);
  }
  static void dispatchCancel(SavePolygonAveragesDialog dialog, ActionEvent e) {
    dialog.cancelPressed(e);
  }
}
