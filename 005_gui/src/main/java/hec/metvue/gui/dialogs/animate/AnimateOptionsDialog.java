/*
 * Shows an AnimateOptionsPanel above an OK and a Cancel button, and records which button closed
 * the window. Both constructors end in buildLayout. The longer constructor stores the layer list
 * and default scale name first, because buildLayout hands them to the panel. The button listeners
 * call handleOkAction or handleCancelAction, and each of these sets the exit option and then
 * disposes the window. A caller reads getExitOption once the dialog is gone, and reads the user's
 * choices through getAnimateOptionsPanel.
 */
package hec.metvue.gui.dialogs.animate;

import hec.metvue.util.interfaces.IOrderingSupport;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class AnimateOptionsDialog extends JDialog {

    /**
     * Starts as CANCEL_OPTION, so closing through the window frame reports a cancel:
     * DISPOSE_ON_CLOSE disposes the window without running either handler.
     */
    int _exitOption = JOptionPane.CANCEL_OPTION;
    List<IOrderingSupport> _layersToOrder;
    Dimension _initialWindowSize;
    String _defaultScaleName;
    private AnimateOptionsPanel _animateOptionsPanel;
    private JButton jButtonCancel;
    private JButton jButtonOK;

    /**
     * Leaves the layer list and scale name null, so buildLayout passes null for both to the panel.
     */
    public AnimateOptionsDialog(Frame parent, boolean modal) {
        super(parent, modal);
        buildLayout();
    }

    public AnimateOptionsDialog(Frame parent, boolean modal, List<IOrderingSupport> layersToOrder, Dimension initialWindowSize,
                                String defaultScaleName) {
        super(parent, modal);
        _layersToOrder = layersToOrder;
        _initialWindowSize = initialWindowSize;
        _defaultScaleName = defaultScaleName;
        buildLayout();
    }

    private void buildLayout() {
        _animateOptionsPanel = new AnimateOptionsPanel(_layersToOrder, _defaultScaleName);
        jButtonOK = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new OkButtonListener(this));

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new CancelButtonListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the panel spans the full width. A stretchable leading gap pushes the
        // buttons to the right edge, with OK fixed at 84 and Cancel at 82 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(_animateOptionsPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(jButtonOK, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonCancel, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        // Vertically the panel takes all spare height, above a single button row aligned on the
        // text baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(_animateOptionsPanel, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jButtonCancel)
                                        .addComponent(jButtonOK))
                                .addContainerGap())
        );
        // Sizes the window to the preferred sizes of the layout above.
        pack();
    }

    /**
     * Sets the exit option before dispose, so code that checks getExitOption after the window
     * closes sees OK.
     */
    void handleOkAction(ActionEvent evt) {
        _exitOption = JOptionPane.OK_OPTION;
        dispose();
    }

    void handleCancelAction(ActionEvent evt) {
        _exitOption = JOptionPane.CANCEL_OPTION;
        dispose();
    }

    public AnimateOptionsPanel getAnimateOptionsPanel() {
        return _animateOptionsPanel;
    }

    public int getExitOption() {
        return _exitOption;
    }
}
