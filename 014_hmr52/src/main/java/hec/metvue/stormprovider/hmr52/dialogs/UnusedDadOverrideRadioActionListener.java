package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends actions from its source to StormAnalysisPanel.dadOverrideRadioActionPerformed, passing the panel this
 * listener was built for.
 */
class UnusedDadOverrideRadioActionListener implements ActionListener
{
    final StormAnalysisPanel panel;
    
    UnusedDadOverrideRadioActionListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * The handler is static on the panel, so the panel given at construction, not the event
     * source, goes with each action.
     */
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisPanel.dadOverrideRadioActionPerformed(panel, e); }
}
