/*
 * Dialog that puts a GenericFileSelectionEditor above OK and Cancel buttons. OK first has the
 * editor validate its options and shows any errors in a message box, leaving the dialog open; if
 * they pass, it records OK as the exit option, saves the editor's file cache and disposes. Cancel
 * records CANCEL and disposes. Both store the dialog size in a static field, and the next dialog
 * opens at that size. Callers read getExitOption and getTinFileSelectionSettingsCache once the
 * dialog has closed.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.util.StatusMessage;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class GenericFileSelectionDialog extends JDialog {

    public GenericFileSelectionDialog(Window parent, boolean modal) {
        this(parent, modal, null, null, null);
    }

    /**
     * The time zone, read settings and map panel are kept in fields and then given to the editor
     * that initComponents builds; the short constructor passes null for all three.
     */
    public GenericFileSelectionDialog(Window parent, boolean modal, TimeZone timezone,
                                      BaseTinReadSettings tinFileSelectionReadOptions, IMapPanel associatedMapPanel) {
        // APPLICATION_MODAL blocks input to every other window of the application, not only the
        // parent, until the dialog closes.
        super(parent, "Select Data",
                modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        // LastSize stays null until a dialog has been closed with OK or Cancel, so the size comes
        // from the layout alone; after that, each new dialog takes the size of the last one.
        if (LastSize != null) {
            setPreferredSize(LastSize);
            pack();
        }
        this._displayTimeZone = timezone;
        this._tinFileSelectionReadOptions = tinFileSelectionReadOptions;
        this._associatedMapPanel = associatedMapPanel;
        initComponents();
    }

    private void initComponents() {
        buttonGroupUseTabs = new ButtonGroup();
        buttonGroupAggregateOption = new ButtonGroup();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        tinFileSelectionEditor = new GenericFileSelectionEditor(this._displayTimeZone,
                this._tinFileSelectionReadOptions, this._associatedMapPanel, true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.jButtonOK.setText("OK");
        this.jButtonOK.addActionListener((java.awt.event.ActionEvent evt) -> {
            onOk(evt);
        });

        this.jButtonCancel.setText("Cancel");
        this.jButtonCancel.addActionListener((java.awt.event.ActionEvent evt) -> {
            onCancel(evt);
        });

        this.tinFileSelectionEditor.setMinimumSize(new java.awt.Dimension(100, 200));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Across, the editor spans the full width (preferred 638, no upper limit), and the buttons
        // sit right-aligned beneath it behind a gap that stretches, 5 pixels from the edge.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout
                .createSequentialGroup().addContainerGap().addGroup(layout
                .createParallelGroup(Alignment.LEADING)
                .addComponent(this.tinFileSelectionEditor, GroupLayout.DEFAULT_SIZE, 638,
                        Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE).addComponent(this.jButtonOK,
                                GroupLayout.PREFERRED_SIZE, 47,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.jButtonCancel, GroupLayout.PREFERRED_SIZE,
                                87, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5)))
                .addGap(0, 0, 0)));

        // Both buttons take the larger of their two widths, so with OK set to 47 and Cancel to 87,
        // both end up 87 wide.
        layout.linkSize(SwingConstants.HORIZONTAL, this.jButtonCancel, this.jButtonOK);

        // Down, the editor takes all extra height (preferred 528), and the button row, aligned on
        // the text baseline, stays at the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addComponent(this.tinFileSelectionEditor,
                                GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(this.jButtonCancel).addComponent(
                                                this.jButtonOK))
                                .addContainerGap()));

        pack();
    }

    private void onOk(java.awt.event.ActionEvent evt) {
        List<StatusMessage> errors = new ArrayList<>();
        // validateOptions fills errors; when it returns false, the dialog stays open and the exit
        // option is not changed.
        if (!this.tinFileSelectionEditor.validateOptions(errors)) {
            JOptionPane.showMessageDialog(this, StatusMessage.errorsToString(errors), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        } else {
            LastSize = getSize();
            _exitOption = JOptionPane.OK_OPTION;
            // The file cache is saved only on a successful OK, never on Cancel.
            this.tinFileSelectionEditor.saveTinFileCache();
            this.dispose();
        }
    }

    private void onCancel(java.awt.event.ActionEvent evt) {
        LastSize = getSize();
        _exitOption = JOptionPane.CANCEL_OPTION;
        this.dispose();
    }

    /**
     * Static entry for the OK button's listener.
     */
    static void dispatchOk(GenericFileSelectionDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onOk(evt);
    }

    /**
     * Static entry for the Cancel button's listener.
     */
    static void dispatchCancel(GenericFileSelectionDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onCancel(evt);
    }

    private ButtonGroup buttonGroupAggregateOption;
    private ButtonGroup buttonGroupUseTabs;

    private JButton jButtonCancel;
    private JButton jButtonOK;

    private GenericFileSelectionEditor tinFileSelectionEditor;

    /**
     * Starts as CANCEL_OPTION because closing the window from its frame only disposes it; that
     * path reports a cancel and leaves LastSize unchanged.
     */
    private int _exitOption = JOptionPane.CANCEL_OPTION;

    /**
     * Shared by every instance; OK and Cancel write it, and the constructor reads it.
     */
    private static Dimension LastSize = null;

    private final TimeZone _displayTimeZone;
    private final IMapPanel _associatedMapPanel;
    private BaseTinReadSettings _tinFileSelectionReadOptions;

    public int getExitOption() {
        return _exitOption;
    }

    /**
     * Copies the text area's content into the editor's cache before returning the cache, so edits
     * in the text area are included whichever way the dialog was closed.
     */
    public BaseTinReadSettings getTinFileSelectionSettingsCache() {
        this.tinFileSelectionEditor.updateTinFileSelectionSettingsCacheFromTextArea();
        return this.tinFileSelectionEditor.getTinFileSelectionSettingsCache();
    }

}
