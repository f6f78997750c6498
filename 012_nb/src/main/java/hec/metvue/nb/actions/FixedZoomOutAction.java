/*
 * Single lazily created instance of the fixed zoom-out action with a classpath icon. Its factor
 * multiplied by the zoom-in factor 0.7 gives 1 within rounding.
 */
package hec.metvue.nb.actions;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class FixedZoomOutAction extends FixedZoomActionBase
{
private static FixedZoomOutAction FixedZoomOutAction = null;
  
  private FixedZoomOutAction()
  {
    super("Zoom Out on Map Center", 1.4285714285714286);
    putValue(SHORT_DESCRIPTION, "Fixed zoom out on the center of the map panel");
    
    ImageIcon icon = new ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/FixedZoomOut.gif"));
    putValue(Action.SMALL_ICON, icon);
    putValue(Action.LARGE_ICON_KEY, icon);    
  }

  /**
   * synchronized so that concurrent first calls build only one instance; the private constructor
   * makes callers go through this method.
   */
  public static synchronized FixedZoomOutAction getInstance()
  {
    if (FixedZoomOutAction==null)
    {
      FixedZoomOutAction= new FixedZoomOutAction();
    }
    return FixedZoomOutAction;
  }

}
