package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends actions from its source to StormAnalysisPanel.adjustDepthCheckActionPerformed, passing the panel this
 * listener was built for.
 */
class UnusedAdjustDepthCheckActionListener implements ActionListener
{
    final StormAnalysisPanel panel;
    
    UnusedAdjustDepthCheckActionListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * The handler is static on the panel, so this listener keeps the panel it was built for and
     * passes it with each event.
     */
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisPanel.adjustDepthCheckActionPerformed(panel, e); }
}
