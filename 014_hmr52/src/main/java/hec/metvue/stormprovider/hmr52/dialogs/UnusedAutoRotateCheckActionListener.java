package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends actions from its source to StormAnalysisPanel.autoRotateCheckActionPerformed, passing the panel this
 * listener was built for.
 */
class UnusedAutoRotateCheckActionListener implements ActionListener
{
    final StormAnalysisPanel panel;
    
    UnusedAutoRotateCheckActionListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * The handler is static on the panel, so this listener keeps the panel it was built for and
     * passes it with each action.
     */
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisPanel.autoRotateCheckActionPerformed(panel, e); }
}
