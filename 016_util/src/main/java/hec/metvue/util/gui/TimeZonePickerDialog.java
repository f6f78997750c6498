/*
 * A dialog holding a TimeZonePickerPanel with OK and Cancel buttons. Their listener objects call
 * handleOk or handleCancel, which record the exit option and hide the dialog.
 */
package hec.metvue.util.gui;

import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeZoneSelectionType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A dialog around TimeZonePickerPanel; getExitOption tells whether it was closed with OK
 * (JOptionPane.OK_OPTION) or not.
 */
public class TimeZonePickerDialog extends JDialog {

    private final TimeZonePickerPanel pickerPanel;
    /**
     * Stays CLOSED_OPTION when the window is shut without pressing either button.
     */
    private int exitOption = JOptionPane.CLOSED_OPTION;

    public TimeZonePickerDialog(Frame owner, boolean modal, TimeZone timeZone, TimeZoneSelectionType selectionType) {
        super(owner, "Time Zone", modal);
        pickerPanel = new TimeZonePickerPanel(timeZone, selectionType);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new OkActionListener(this));
        cancel.addActionListener(new CancelActionListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pickerPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public TimeZone getSelectedTimeZone() {
        return pickerPanel.getSelectedTimeZone();
    }

    public TimeZoneSelectionType getTimeZoneSelectionType() {
        return pickerPanel.getTimeZoneSelectionType();
    }

    public int getExitOption() {
        return exitOption;
    }

    /**
     * Clears the result so that a reused dialog does not report the previous OK or Cancel.
     */
    public void resetExitOption() {
        exitOption = JOptionPane.CLOSED_OPTION;
    }

    void handleOk(ActionEvent e) {
        exitOption = JOptionPane.OK_OPTION;
        // The dialog is hidden rather than disposed, so it can be shown again, and
        // getSelectedTimeZone still reads the panel's choice.
        setVisible(false);
    }

    void handleCancel(ActionEvent e) {
        exitOption = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }
}
