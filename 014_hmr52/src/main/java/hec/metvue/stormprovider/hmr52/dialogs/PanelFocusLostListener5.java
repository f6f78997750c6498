package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.handleFocusLost5, passing the panel this listener was
 * built for.
 */
class PanelFocusLostListener5 extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    PanelFocusLostListener5(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.handleFocusLost5(panel, e); }
}
