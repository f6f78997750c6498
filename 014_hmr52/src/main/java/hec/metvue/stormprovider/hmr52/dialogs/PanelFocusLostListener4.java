package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.handleFocusLost4, passing the panel this listener was
 * built for.
 */
class PanelFocusLostListener4 extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    PanelFocusLostListener4(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.handleFocusLost4(panel, e); }
}
