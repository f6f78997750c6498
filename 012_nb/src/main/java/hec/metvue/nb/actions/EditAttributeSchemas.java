package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.attributes.AttributeSchemaDialog;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

/**
 * Puts up a dialog box allowing the user to modify the application-wide
 * definitions of attribute schemas.
 */
public class EditAttributeSchemas extends AbstractAction
{

  ICommonWorkspaceSettings _workspaceSettings;

  // <editor-fold defaultstate="collapsed" desc="Constructor. Do not modify.">
  /**
   * Creates a new action to edit attribute schemas.
   *
   * @param l The workspace settings to edit.
   */
  public EditAttributeSchemas(ICommonWorkspaceSettings l)
  {
    super("Edit Global Attribute Definitions...");
    _workspaceSettings = l;
  }
  // </editor-fold>

  /**
   * Execute an action.
   *
   * @param ev An event associated with this action.
   */
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    // The activated top component only serves as the dialog's owner and position anchor. A null
    // one leaves the dialog with no owner.
    TopComponent activeTopComponent = TopComponent.getRegistry().getActivated();
    try
    {
      AttributeSchemaDialog dlg = new AttributeSchemaDialog(SwingUtilities.windowForComponent(activeTopComponent), true, _workspaceSettings, false);

      dlg.setLocationRelativeTo(SwingUtilities.windowForComponent(activeTopComponent));
      dlg.setVisible(true);

      // The dialog applies any edits to the settings itself, so nothing more is done after OK.
      if (dlg.getExitOption() == JOptionPane.OK_OPTION)
      {
      }
    }
    catch (Exception ex)
    {
      // Any failure while building or showing the dialog is shown to the user with the exception
      // message.
      JOptionPane.showMessageDialog(activeTopComponent, "An exception occurred while attempting to modify the settings:" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
