package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.handleFocusLost3, passing the panel this listener was
 * built for.
 */
class PanelFocusLostListener3 extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    PanelFocusLostListener3(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.handleFocusLost3(panel, e); }
}
