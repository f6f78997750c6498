package hec.metvue.gui.dialogs.hyetograph;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the panel's first state handler, keeping the logic in the panel.
 */
class SurfaceStateListenerOne
  implements ChangeListener
{
  SurfaceStateListenerOne(HyetographSurfaceOptionsPanel panel)
  {
    this.panel = panel;
  }
  final HyetographSurfaceOptionsPanel panel;
  
  public void stateChanged(ChangeEvent e)
  {
    HyetographSurfaceOptionsPanel.handleStateChangedOne(panel, e);
  }
}
