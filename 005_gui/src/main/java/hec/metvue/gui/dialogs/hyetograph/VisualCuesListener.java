/*
 * Calls the options panel's setVisualCues for each action event and ignores the event's contents.
 */
package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisualCuesListener
  implements ActionListener
{
  VisualCuesListener(HyetographSurfaceOptionsPanel panel)
  {
    this.panel = panel;
  }
  final HyetographSurfaceOptionsPanel panel;
  
  public void actionPerformed(ActionEvent e)
  {
    panel.setVisualCues();
  }
}
