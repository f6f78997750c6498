/*
 * The panel is built inside a try, so a RuntimeException from its constructor is logged and shown
 * to the user, and leaves _initializedOk false, OK disabled and no centre panel. OK runs
 * saveAndClose, which has the panel save settings for its current selection. A true result means
 * errors: the messages are shown and the dialog stays open. Otherwise the panel's selection is
 * kept, OK_OPTION is recorded and the dialog is only hidden, so its state can still be read.
 */
package hec.metvue.gui.dialogs.filesavers.provider;

import hec.metvue.base.tin.util.ProviderEntry;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.StatusMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog around a SaveTinProjectionPanel: the user picks how a TIN projection is saved and edits
 * that provider's projection settings. Callers read getExitOption and getSelection after it
 * closes.
 */
public class SaveTinProjectionDialog extends JDialog {

  private SaveTinProjectionPanel _panel = null;
  private ProviderEntry _selection = null;
  /**
   * Stays CANCEL_OPTION unless saveAndClose succeeds, so hiding via the close box or Cancel both
   * report a cancel.
   */
  private int _exitOption = JOptionPane.CANCEL_OPTION;
  private boolean _initializedOk = false;

  public SaveTinProjectionDialog(Frame parent, boolean modal, List<ITINProvider> providers, Preferences prefs,
          ITINProviderManager tinProviderManager, ITINGrid grid, LatLonBox mapDataExtents, List<ILatLonPoint> polygonExtents) {
    super(parent, "Save TIN Projection", modal);
    // Hiding instead of disposing keeps the dialog and its results available to the caller after
    // it closes.
    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    try {
      _panel = new SaveTinProjectionPanel(providers, prefs, tinProviderManager, grid, mapDataExtents, polygonExtents);
      _initializedOk = true;
    } catch (RuntimeException ex) {
      Logger.getLogger(SaveTinProjectionDialog.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
      JOptionPane.showMessageDialog(parent, ex.getMessage(), "Save TIN Projection", JOptionPane.ERROR_MESSAGE);
    }
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    okButton.addActionListener(new SaveTinProjectionDialogOkListener(this));
    cancelButton.addActionListener(new SaveTinProjectionDialogCancelListener(this));
    // OK is only usable when the panel was built, so saveAndClose never runs with a null panel.
    okButton.setEnabled(_initializedOk);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().setLayout(new BorderLayout());
    // When construction failed there is no panel to show, leaving only the buttons.
    if (_panel != null) {
      getContentPane().add(_panel, BorderLayout.CENTER);
    }
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  private void saveAndClose(ActionEvent e) {
    List<StatusMessage> messages = new ArrayList<>();
    // Unlike the coordinate system dialog, a true return here means the save failed and messages
    // hold the reasons.
    if (_panel.saveSettingsForCurrentSelection(messages)) {
      JOptionPane.showMessageDialog(this, StatusMessage.errorsToString(messages), "Save TIN Projection", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Taken only after a successful save, so getSelection stays null unless OK succeeded.
    _selection = _panel.getSelection();
    _exitOption = JOptionPane.OK_OPTION;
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
   * The provider, projection settings and target chosen when OK was pressed, or null.
   */
  public ProviderEntry getSelection() {
    return _selection;
  }

  /**
   * Static entry points let the separate OK and Cancel listener classes reach the private
   * handlers.
   */
  static void handleSaveAndClose(SaveTinProjectionDialog dialog, ActionEvent e) {
    dialog.saveAndClose(e);
  }

  static void handleCancel(SaveTinProjectionDialog dialog, ActionEvent e) {
    dialog.cancel(e);
  }
}
