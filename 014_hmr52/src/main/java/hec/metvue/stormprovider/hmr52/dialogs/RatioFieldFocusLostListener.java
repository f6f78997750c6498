package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.ratioFieldFocusLost, passing the panel this listener was
 * built for.
 */
class RatioFieldFocusLostListener extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    RatioFieldFocusLostListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * Turns the field red when its text is not empty and not a number. An empty field stays black.
     */
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.ratioFieldFocusLost(panel, e); }
}
