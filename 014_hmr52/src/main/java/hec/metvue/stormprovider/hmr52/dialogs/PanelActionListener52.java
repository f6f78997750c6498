package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends actions from its source to StormAnalysisPanel.handleAction5, passing the panel this
 * listener was built for.
 */
class PanelActionListener52 implements ActionListener
{
    final StormAnalysisPanel panel;
    
    PanelActionListener52(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisPanel.handleAction5(panel, e); }
}
