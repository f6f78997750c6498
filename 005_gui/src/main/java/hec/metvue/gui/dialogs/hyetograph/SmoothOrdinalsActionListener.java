/*
 * Passes each action event, together with the pattern panel it was built with, to that panel's
 * static smoothing-toggle handler.
 */
package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SmoothOrdinalsActionListener
  implements ActionListener
{
  SmoothOrdinalsActionListener(PatternSpecificationPanel panel)
  {
    this.panel = panel;
  }
  final PatternSpecificationPanel panel;
  
  public void actionPerformed(ActionEvent e)
  {
    PatternSpecificationPanel.handleSmoothToggled(panel, e);
  }
}
