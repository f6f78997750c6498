package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseModeChoice;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Takes the necessary actions to set the mouse mode.
 */
public class DefinePolygonAction extends AbstractAction
{

  /**
   * Created lazily and not synchronized, so getInstance is meant to be called on the UI thread.
   */
  private static DefinePolygonAction DefinePolygonInstance = null;

  /**
   * Creates the single instance.
   */
  private DefinePolygonAction()
  {
    super("Polygon Mode");
    putValue(SHORT_DESCRIPTION, "Set Left Mouse Button to Define Polygon");
    ImageIcon img = new ImageIcon(this.getClass().getResource("/hec/metvue/nb/resources/icons/DrawLine.gif"));
    putValue(Action.SMALL_ICON, img);
    putValue(Action.LARGE_ICON_KEY, img);
  }

  /**
   *
   * @return The instance of the Define Polygon action.
   */
  public static DefinePolygonAction getInstance()
  {
    if (DefinePolygonInstance == null)
    {
      DefinePolygonInstance = new DefinePolygonAction();
    }
    return DefinePolygonInstance;
  }

  /**
   * To perform the DefinePolygon action, set the workstation's MouseMode to
   * DefinePolygon.
   */
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    // Does nothing if no workstation manager exists yet. The mouse mode lives there, not in this
    // action.
    if (WorkstationManager.getWorkstationManager() != null)
    {
      WorkstationManager.getWorkstationManager().setMouseMode(MouseModeChoice.DefinePolygon);
    }
  }
}
