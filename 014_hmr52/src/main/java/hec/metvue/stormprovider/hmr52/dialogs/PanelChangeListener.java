package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sends state changes to StormAnalysisPanel.handleStateChanged, passing the panel this listener
 * was built for.
 */
class PanelChangeListener implements ChangeListener
{
    final StormAnalysisPanel panel;
    
    PanelChangeListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void stateChanged(ChangeEvent e) { StormAnalysisPanel.handleStateChanged(panel, e); }
}
