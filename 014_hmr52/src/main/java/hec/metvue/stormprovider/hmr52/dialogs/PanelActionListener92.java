package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends actions from its source to StormAnalysisPanel.handleAction9, passing the panel this
 * listener was built for.
 */
class PanelActionListener92 implements ActionListener
{
    final StormAnalysisPanel panel;
    
    PanelActionListener92(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisPanel.handleAction9(panel, e); }
}
