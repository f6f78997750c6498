package hec.metvue.gui.dialogs.filesavers.provider;

import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog around a SaveTinPanel: the user picks the provider and file type a TIN is saved to and
 * edits that provider's write settings. OK stores the settings in the provider manager and keeps
 * the chosen write object; callers read getExitOption and getWriteObject after it closes.
 */
public class SaveTinDialog extends JDialog {

  private SaveTinPanel _saveTinPanel = null;
  private TinWriteObject _writeObject = null;
  /**
   * Stays CANCEL_OPTION unless OK succeeds.
   */
  private int _exitOption = JOptionPane.CANCEL_OPTION;
  /**
   * False when the panel could not be built, e.g. no provider can write the grid.
   */
  private boolean _initializedOk = false;

  /**
   * Creates the dialog; when no write provider can take the grid, the reason is shown and
   * initializedOk returns false.
   */
  public SaveTinDialog(Frame parent, boolean modal, ITINProviderManager tinProviderManager, ITINGrid grid,
          double[] rotationScalingTranslationConstants, ICoordinateConversion ccUsedForEdits,
          ITINGrid.GridType originalGridType, boolean includeAggregateTinSaveOption,
          boolean includeDiscreteTinSaveOption, boolean showTimeShiftControl, TimeZone tzForDisplay) {
    super(parent, "Save TIN", modal);
    // The dialog is hidden, not disposed, on close, so the write object and exit option can still
    // be read afterwards; the close button leaves the exit option unchanged.
    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    try {
      _saveTinPanel = new SaveTinPanel(tinProviderManager, grid, rotationScalingTranslationConstants, ccUsedForEdits,
              originalGridType, includeAggregateTinSaveOption, includeDiscreteTinSaveOption, showTimeShiftControl, tzForDisplay);
      _initializedOk = true;
    } catch (RuntimeException ex) {
      Logger.getLogger(SaveTinDialog.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
      JOptionPane.showMessageDialog(parent, ex.getMessage(), "Save TIN", JOptionPane.ERROR_MESSAGE);
    }
    // Runs in both cases, so a dialog with a null panel still has its buttons.
    initComponents();
  }

  private void initComponents() {
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    okButton.addActionListener(new SaveTinDialogOkListener(this));
    cancelButton.addActionListener(new SaveTinDialogCancelListener(this));
    // A disabled OK keeps saveAndClose from reaching the null panel when construction failed.
    okButton.setEnabled(_initializedOk);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().setLayout(new BorderLayout());
    // Without a panel only the button row is shown.
    if (_saveTinPanel != null) {
      getContentPane().add(_saveTinPanel, BorderLayout.CENTER);
    }
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    pack();
  }

  /**
   * Stores the selection's settings; errors keep the dialog open with the messages shown.
   */
  private void saveAndClose(ActionEvent e) {
    List<StatusMessage> messages = new ArrayList<>();
    // true means errors: the messages are shown and the dialog stays open with no write object
    // kept.
    if (_saveTinPanel.saveSettingsForCurrentSelection(messages)) {
      JOptionPane.showMessageDialog(this, StatusMessage.errorsToString(messages), "Save TIN", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The write object is taken only after the settings saved without errors.
    _writeObject = _saveTinPanel.getSelection();
    _exitOption = JOptionPane.OK_OPTION;
    // Hiding returns control to a caller blocked on a modal setVisible, which then reads the exit
    // option.
    setVisible(false);
  }

  private void cancel(ActionEvent e) {
    _exitOption = JOptionPane.CANCEL_OPTION;
    setVisible(false);
  }

  public boolean initializedOk() {
    return _initializedOk;
  }

  public int getExitOption() {
    return _exitOption;
  }

  /**
   * The provider, write settings and file type chosen when OK was pressed, or null.
   */
  public TinWriteObject getWriteObject() {
    return _writeObject;
  }

  static void handleSaveAndClose(SaveTinDialog dialog, ActionEvent e) {
    dialog.saveAndClose(e);
  }

  static void handleCancel(SaveTinDialog dialog, ActionEvent e) {
    dialog.cancel(e);
  }
}
