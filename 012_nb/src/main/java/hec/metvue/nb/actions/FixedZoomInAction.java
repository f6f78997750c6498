/*
 * Single lazily created instance of the fixed zoom-in action, which uses the factor 0.7 and an
 * icon loaded from the classpath.
 */
package hec.metvue.nb.actions;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class FixedZoomInAction extends FixedZoomActionBase
{
  private FixedZoomInAction()
  {
    super("Zoom In on Map Center",.7);
    putValue(SHORT_DESCRIPTION, "Fixed zoom in on the center of the map panel");

    ImageIcon icon = new ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/FixedZoomIn.gif"));
    putValue(Action.SMALL_ICON, icon);
    putValue(Action.LARGE_ICON_KEY, icon);    
  }
  
  /**
   * synchronized so that concurrent first calls create only one instance; the private constructor
   * makes this the only way to get one.
   */
  public static synchronized FixedZoomInAction getInstance()
  {
    if (FixedZoomInActionInstance==null)
    {
      FixedZoomInActionInstance= new FixedZoomInAction();
    }
    return FixedZoomInActionInstance;
  }
  
  private static FixedZoomInAction FixedZoomInActionInstance=null;
}
