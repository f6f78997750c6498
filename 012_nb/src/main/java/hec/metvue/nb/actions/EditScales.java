/*
 * Menu action captioned "Edit Global Scales..." that opens a ScaleDialog on the workspace settings
 * given at construction. The dialog is placed over the window of the currently activated
 * TopComponent. Any exception while building or showing the dialog is reported to the user in an
 * error message.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.scaleeditors.ScaleDialog;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

public class EditScales extends AbstractAction
{
  ICommonWorkspaceSettings _workspaceSettings;
  public EditScales(ICommonWorkspaceSettings inWorkspaceSettings)
  {
    super("Edit Global Scales...");
    _workspaceSettings=inWorkspaceSettings;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    TopComponent topComp = TopComponent.getRegistry().getActivated();
    try
    {
      // The parent window is looked up from the activated TopComponent each time the action runs.
      ScaleDialog settingsDir = new ScaleDialog(SwingUtilities.windowForComponent(topComp), true, _workspaceSettings, false);
      settingsDir.setLocationRelativeTo(SwingUtilities.windowForComponent(topComp));
      settingsDir.setVisible(true);
      if (settingsDir.getExitOption() == JOptionPane.OK_OPTION)
      {
      }
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(topComp, "An exception occurred while attempting to modify the settings:" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
