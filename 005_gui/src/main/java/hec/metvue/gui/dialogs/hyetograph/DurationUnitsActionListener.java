package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the duration units combo box's actions to the panel, keeping the logic in the panel.
 */
class DurationUnitsActionListener
  implements ActionListener
{
  /**
   * Holds one panel for its lifetime. Each combo box action calls the panel's static handler with
   * it.
   */
  DurationUnitsActionListener(HyetographSurfaceOptionsPanel panel)
  {
    this.panel = panel;
  }
  final HyetographSurfaceOptionsPanel panel;
  
  public void actionPerformed(ActionEvent e)
  {
    HyetographSurfaceOptionsPanel.handleDurationUnitsAction(panel, e);
  }
}
