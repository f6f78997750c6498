package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.handleFocusLost6, passing the panel this listener was
 * built for.
 */
class PanelFocusLostListener6 extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    PanelFocusLostListener6(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.handleFocusLost6(panel, e); }
}
