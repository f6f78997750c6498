/*
 * Base for map zoom actions: each run calls zoomByFactor on the map scale with a factor fixed at
 * construction, then invalidates and repaints the map. Nothing happens while _mapFrame is null.
 */
package hec.metvue.nb.actions;

import java.awt.event.ActionEvent;

public abstract class FixedZoomActionBase extends MapPanelActionBase
{
  private final double _zoomFact;
  public FixedZoomActionBase(String caption, double inFactor)
  {
    super(caption);
    _zoomFact=inFactor;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    if (_mapFrame != null)
    {
      _mapFrame.getMapPanel().getMapScale().zoomByFactor(_zoomFact);
      _mapFrame.getMapPanel().invalidateMap();
      _mapFrame.getMapPanel().repaint();
    }
  }
  
}
