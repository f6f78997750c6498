package hec.metvue.gui.dialogs.hyetograph;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards the duration count spinner's change events to the panel, keeping the logic in the panel.
 */
class DurationCountStateListener
  implements ChangeListener
{
  /**
   * Holds one panel for its lifetime. Each spinner change calls the panel's static handler with
   * it.
   */
  DurationCountStateListener(HyetographSurfaceOptionsPanel panel)
  {
    this.panel = panel;
  }
  final HyetographSurfaceOptionsPanel panel;
  
  public void stateChanged(ChangeEvent e)
  {
    HyetographSurfaceOptionsPanel.handleDurationCountChanged(panel, e);
  }
}
