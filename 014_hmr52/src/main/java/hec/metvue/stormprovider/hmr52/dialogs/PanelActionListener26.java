package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends actions from its source to StormAnalysisPanel.handleAction2, passing the panel this
 * listener was built for.
 */
class PanelActionListener26 implements ActionListener
{
    final StormAnalysisPanel panel;
    
    PanelActionListener26(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisPanel.handleAction2(panel, e); }
}
