package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sends state changes to StormAnalysisPanel.tabsStateChanged, passing the panel this listener
 * was built for.
 */
class TabsChangeListener implements ChangeListener
{
    final StormAnalysisPanel panel;
    
    TabsChangeListener(StormAnalysisPanel panel)
    {
        this.panel = panel;
    }
    
    /**
     * Every tab change lands here; the static handler takes the panel this listener was built for
     * as its first argument.
     */
    @Override
    public void stateChanged(ChangeEvent e) { StormAnalysisPanel.tabsStateChanged(panel, e); }
}
