package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to StormAnalysisPanel.azimuthFieldFocusLost, passing the panel this listener was
 * built for.
 */
class AzimuthFieldFocusLostListener extends FocusAdapter
{
    final StormAnalysisPanel panel;
    
    AzimuthFieldFocusLostListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * Turns the field red when its text is not empty and not a number. An empty field stays black.
     */
    @Override
    public void focusLost(FocusEvent e) { StormAnalysisPanel.azimuthFieldFocusLost(panel, e); }
}
