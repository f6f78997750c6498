package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.dadLatFieldFocusLost, passing the panel this listener was
 * built for.
 */
class UnusedDadLatFieldFocusListener extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    UnusedDadLatFieldFocusListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * Only focus loss is forwarded; FocusAdapter leaves focusGained empty, so gaining focus does
     * nothing.
     */
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.dadLatFieldFocusLost(panel, e); }
}
