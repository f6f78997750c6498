package hec.metvue.gui.dialogs.hyetograph;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards the allowable-missing-percent slider's change events to the panel, keeping the logic in
 * the panel.
 */
class AllowableMissingPercentStateListener
  implements ChangeListener
{
  AllowableMissingPercentStateListener(HyetographSurfaceOptionsPanel panel)
  {
    this.panel = panel;
  }
  final HyetographSurfaceOptionsPanel panel;
  
  public void stateChanged(ChangeEvent e)
  {
    // Fires for every slider movement, including while dragging. The panel's static handler
    // receives each change unchanged.
    HyetographSurfaceOptionsPanel.handleAllowableMissingPercentChanged(panel, e);
  }
}
