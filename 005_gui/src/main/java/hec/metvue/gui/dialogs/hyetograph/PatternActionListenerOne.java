package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PatternActionListenerOne
  implements ActionListener
{
  PatternActionListenerOne(PatternSpecificationPanel panel)
  {
    this.panel = panel;
  }
  final PatternSpecificationPanel panel;
  
  public void actionPerformed(ActionEvent e)
  {
    PatternSpecificationPanel.handlePatternActionOne(panel, e);
  }
}
