package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's surface action handler, keeping the logic in the panel.
 */
class SurfaceActionListener
  implements ActionListener
{
  SurfaceActionListener(HyetographSurfaceOptionsPanel panel)
  {
    this.panel = panel;
  }
  final HyetographSurfaceOptionsPanel panel;
  
  public void actionPerformed(ActionEvent e)
  {
    HyetographSurfaceOptionsPanel.handleSurfaceAction(panel, e);
  }
}
