package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.sizeAreaFieldFocusLost, passing the panel this listener was
 * built for.
 */
class SizeAreaFieldFocusLostListener extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    SizeAreaFieldFocusLostListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * Turns the field red when its text is not empty and not a number. An empty field stays black.
     */
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.sizeAreaFieldFocusLost(panel, e); }
}
