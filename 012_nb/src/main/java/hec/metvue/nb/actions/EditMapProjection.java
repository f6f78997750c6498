/*
 * Opens a modal dialog for editing the workspace's map projection. The dialog is seeded with the
 * current coordinate converter and the flag that says whether projection coordinates are adjusted
 * for the data. On OK, both values are written back to the workspace settings; on cancel, nothing
 * changes. Any exception thrown while building the dialog or applying the values is shown in an
 * error message box over the active top component.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.coordsystems.MapProjectionSelectionDialog;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

public class EditMapProjection extends AbstractAction
{

  ICommonWorkspaceSettings _workspaceSettings;

  // <editor-fold defaultstate="collapsed" desc="Constructor. Do not modify.">
  /**
   * Creates a new action to edit global map projection information.
   *
   * @param l The workspace settings to edit.
   */
  public EditMapProjection(ICommonWorkspaceSettings l)
  {
    super("Map Projection...");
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
    // The active top component's window becomes the dialog's owner and the anchor for placing it.
    TopComponent activeTopComponent = TopComponent.getRegistry().getActivated();
    try
    {
      MapProjectionSelectionDialog dlg = new MapProjectionSelectionDialog(
              SwingUtilities.windowForComponent(activeTopComponent), true,
              _workspaceSettings.getMapProjectionCoordinateConverter(),
              _workspaceSettings.isProjectionCoordinatesAdjustedForData());

      dlg.setLocationRelativeTo(SwingUtilities.windowForComponent(activeTopComponent));
      dlg.setVisible(true);

      // The new values are applied only on OK. The adjusted-coordinates flag is stored before the
      // new converter.
      if (dlg.getExitOption() == JOptionPane.OK_OPTION)
      {
        _workspaceSettings.setProjectionCoordinatesAdjustedForData(dlg.areCoordinatesInferredFromMapData());
        _workspaceSettings.setMapProjectionCoordinateConverter(dlg.getCoordinateConverter());
      }
    }
    catch (Exception ex)
    {
      // Both the dialog and the settings updates run inside the try, so a failure during either
      // step reaches this message.
      JOptionPane.showMessageDialog(activeTopComponent, "An exception occurred while attempting to modify the settings:" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
