/*
 * Passes each action event, together with the pattern panel it was built with, to that panel's
 * static pattern-changed handler.
 */
package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PatternComboActionListener
  implements ActionListener
{
  PatternComboActionListener(PatternSpecificationPanel panel)
  {
    this.panel = panel;
  }
  final PatternSpecificationPanel panel;
  
  public void actionPerformed(ActionEvent e)
  {
    PatternSpecificationPanel.handlePatternChanged(panel, e);
  }
}
