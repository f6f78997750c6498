/*
 * Dialog that wraps a HyetographTreeView with OK and Cancel buttons and reports which one closed
 * it. The view is built from the rollup offset, display time zone and hyetograph list given to the
 * constructor. Each handler sets the exit option and then disposes the dialog, and the static
 * handleOkAction and handleCancelAction let other classes in the package trigger those private
 * handlers.
 */
package hec.metvue.nb.editors.hyetograph;

import hec.metvue.util.interfaces.IHyetographContainer;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class HyetographTreeViewDialog extends JDialog {

    private final long _validationEditorRollupOffsetMs;
    private final TimeZone _displayTimeZone;
    private final List<IHyetographContainer> _hyetographs;

    /**
     * Starts as cancel, so closing the window from its frame, which disposes it without any
     * button, also reads as cancel.
     */
    int _exitOption = JOptionPane.CANCEL_OPTION;

    /**
     * Passes a zero offset, a null time zone and a null hyetograph list to the view.
     */
    public HyetographTreeViewDialog(Frame frame, boolean isModal) {
        super(frame, isModal);
        this._validationEditorRollupOffsetMs = 0;
        this._displayTimeZone = null;
        _hyetographs = null;
        initComponents();
    }

    public HyetographTreeViewDialog(Frame frame, boolean isModal, long offset, TimeZone tz, List<IHyetographContainer> hyetographs) {
        super(frame, isModal);
        this._validationEditorRollupOffsetMs = offset;
        this._displayTimeZone = tz;
        this._hyetographs = hyetographs;

        initComponents();
    }

    private void initComponents() {

        // The view is built from the fields, so both constructors assign them before calling
        // initComponents.
        hyetographTreeView1 = new HyetographTreeView(_validationEditorRollupOffsetMs, _displayTimeZone, _hyetographs);
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jButtonOK.setText("OK");
        jButtonOK.setMaximumSize(new java.awt.Dimension(85, 23));
        jButtonOK.addActionListener(new OkButtonActionListener(this));

        jButtonCancel.setText("Cancel");
        jButtonCancel.setMaximumSize(new java.awt.Dimension(85, 23));
        jButtonCancel.addActionListener(new CancelButtonActionListener(this));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the growing gap pushes the buttons to the right edge, while the view spans
        // the full width, preferring 457 pixels and able to stretch.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(317, Short.MAX_VALUE)
                .addComponent(jButtonOK, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(hyetographTreeView1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
                );
        // Vertically, the view takes any extra height above a baseline-aligned row of buttons.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(hyetographTreeView1, javax.swing.GroupLayout.DEFAULT_SIZE, 272, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonOK, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                )
                );

        // Sizes the dialog to the preferred sizes of the layout.
        pack();
    }

    private void handleOk(java.awt.event.ActionEvent evt) {
        _exitOption = JOptionPane.OK_OPTION;
        dispose();
    }

    private void handleCancel(java.awt.event.ActionEvent evt) {
        _exitOption = JOptionPane.CANCEL_OPTION;
        dispose();
    }

    /**
     * For a modal dialog, read this after setVisible returns; it is OK_OPTION only if OK was
     * pressed.
     */
    public int getExitOption() {
        return _exitOption;
    }

    /**
     * Static so other classes in the package can trigger the private OK handler for a given
     * dialog.
     */
    static void handleOkAction(HyetographTreeViewDialog dialog, ActionEvent evt) {
        dialog.handleOk(evt);
    }

    static void handleCancelAction(HyetographTreeViewDialog dialog, ActionEvent evt) {
        dialog.handleCancel(evt);
    }

    // Variables declaration - do not modify                     
    private hec.metvue.nb.editors.hyetograph.HyetographTreeView hyetographTreeView1;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonCancel;
    // End of variables declaration                   

}
