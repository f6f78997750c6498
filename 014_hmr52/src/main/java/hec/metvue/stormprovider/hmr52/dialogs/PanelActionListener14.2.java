package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends actions from its source to StormAnalysisPanel.handleAction1, passing the panel this
 * listener was built for.
 */
class PanelActionListener14 implements ActionListener
{
    final StormAnalysisPanel panel;
    
    PanelActionListener14(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisPanel.handleAction1(panel, e); }
}
