package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.dadLonFieldFocusLost, passing the panel this listener was
 * built for.
 */
class UnusedDadLonFieldFocusListener extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    UnusedDadLonFieldFocusListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * Only focus loss is forwarded; FocusAdapter leaves focusGained empty, so gaining focus does
     * nothing.
     */
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.dadLonFieldFocusLost(panel, e); }
}
