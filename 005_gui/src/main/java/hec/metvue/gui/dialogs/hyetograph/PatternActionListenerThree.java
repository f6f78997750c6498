package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PatternActionListenerThree
  implements ActionListener
{
  PatternActionListenerThree(PatternSpecificationPanel panel)
  {
    this.panel = panel;
  }
  final PatternSpecificationPanel panel;
  
  public void actionPerformed(ActionEvent e)
  {
    PatternSpecificationPanel.handlePatternActionThree(panel, e);
  }
}
