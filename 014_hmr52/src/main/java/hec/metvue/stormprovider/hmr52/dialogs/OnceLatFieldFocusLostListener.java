package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.onceLatFieldFocusLost, passing the panel this listener was
 * built for.
 */
class OnceLatFieldFocusLostListener extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    OnceLatFieldFocusLostListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * Turns the field red when its text is not empty and not a number. An empty field stays black.
     */
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.onceLatFieldFocusLost(panel, e); }
}
