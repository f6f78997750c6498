/*
 * Shows a dialog in which the user reorders a list of IOrderingSupport objects inside an
 * ObjectOrderingControl, with or without an active column as the constructor flag chooses, and
 * then closes it with OK or Cancel. The two buttons report through small listener classes. Those
 * listeners call the static dispatch methods, which reach the private handlers. Each handler
 * records an exit option and then disposes the dialog. Once a modal dialog's setVisible returns,
 * callers read getExitOption and, on OK, getOrderedObjects.
 */
package hec.metvue.gui.dialogs.helpers;

import hec.metvue.util.interfaces.IOrderingSupport;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ObjectOrderingDialog extends JDialog {
    private int _exitOption = -1;
    private List<IOrderingSupport> _objectsToOrder;
    private boolean _includeActiveColumn;
    private ObjectOrderingControl _objectOrderingControl;
    private JButton jButtonCancel;
    private JButton jButtonOK;

    /**
     * Construct a dialog for change ordering. If includeActiveColumn then the table will include
     * a first column of checkboxes for active/deactive. If false, the table will just be a single column
     * of object names.
     * @param parent
     * @param modal
     * @param title
     * @param orderedData
     * @param includeActiveColumn
     */
    public ObjectOrderingDialog(Window parent, boolean modal, String title, List<IOrderingSupport> orderedData, boolean includeActiveColumn) {
        // A modal dialog uses APPLICATION_MODAL, which blocks input to the application's other
        // windows while it is shown; otherwise it is MODELESS and setVisible returns at once.
        super(parent, title, modal? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        // initComponents reads both fields, so they must be set before it runs; the list reference
        // is handed on to the control unchanged.
        _objectsToOrder = orderedData;
        _includeActiveColumn = includeActiveColumn;
        initComponents();
    }

    private void initComponents() {
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        _objectOrderingControl = new ObjectOrderingControl(_objectsToOrder, _includeActiveColumn);
        // Closing from the window frame disposes the dialog without running either handler, so
        // _exitOption stays -1 in that case.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        jButtonOK.setText("OK");
        // The listeners call back through the static dispatch methods because onOkAction and
        // onCancelAction are private to this class.
        jButtonOK.addActionListener(new ObjectOrderingDialogOkListener(this));
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ObjectOrderingDialogCancelListener(this));
        //<editor-fold defaultstate="collapsed" desc="Group Layout">
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the ordering control spans the width, preferring 447 pixels and growing
        // without limit, with OK and Cancel right-aligned beneath it.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(jButtonOK)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jButtonCancel)
                                        .addContainerGap())
                                .addComponent(_objectOrderingControl, javax.swing.GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE))));

        // OK and Cancel are given equal widths, whatever their label lengths.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonCancel, jButtonOK});

        // Vertically the control prefers 189 pixels and takes all extra height, while the button
        // row keeps its natural height at the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(_objectOrderingControl, javax.swing.GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jButtonCancel)
                                .addComponent(jButtonOK))
                        .addContainerGap()));
        //</editor-fold>
        pack();
    }

    /**
     * The outcome is recorded before dispose, so by the time a modal setVisible call returns, the
     * caller already sees OK_OPTION.
     */
    private void onOkAction(ActionEvent evt) {
        _exitOption = JOptionPane.OK_OPTION;
        dispose();
    }

    /**
     * Same order as onOkAction, but recording CANCEL_OPTION.
     */
    private void onCancelAction(ActionEvent evt) {
        _exitOption = JOptionPane.CANCEL_OPTION;
        dispose();
    }

    /**
     * If the user pressed OK, then the exit option will be JOptionPane.OK_OPTION; if the user
     *   pressed Cancel, it will be JOptionPane.CANCEL_OPTION; otherwise it stays -1.
     * @return
     */
    public int getExitOption() {
        return _exitOption;
    }

    /**
     * Overwrites whatever outcome a button handler recorded.
     */
    public void setExitOption(int option) {
        _exitOption = option;
    }

    /**
     * Read from the control rather than from the list passed to the constructor, so it reflects
     * whatever the control currently holds.
     */
    public List<IOrderingSupport> getOrderedObjects() {
        return _objectOrderingControl.getOrderedData();
    }

    /**
     * This setter and the two label setters below delegate straight to the control; the dialog
     * keeps no copy of data or labels.
     */
    public void setOrderedObjects(ArrayList<IOrderingSupport> objects) {
        _objectOrderingControl.setOrderedData(objects);
    }

    public void setColumnLabels(String name, String active) {
        _objectOrderingControl.setColumnLabels(name, active);
    }

    public void setButtonLabels(String[] labels) {
        _objectOrderingControl.setButtonLabels(labels);
    }

    /**
     * Package-private static entry points that let the separate listener classes run the private
     * handlers.
     */
    static void dispatchOkAction(ObjectOrderingDialog dialog, ActionEvent evt) {
        dialog.onOkAction(evt);
    }

    static void dispatchCancelAction(ObjectOrderingDialog dialog, ActionEvent evt) {
        dialog.onCancelAction(evt);
    }
}
