package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.handleFocusLost2, passing the panel this listener was
 * built for.
 */
class PanelFocusLostListener2 extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    PanelFocusLostListener2(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.handleFocusLost2(panel, e); }
}
