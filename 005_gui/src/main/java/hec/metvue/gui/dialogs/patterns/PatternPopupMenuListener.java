package hec.metvue.gui.dialogs.patterns;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Tells the panel where the table's popup menu opened, so Insert Line can find the clicked row.
 */
class PatternPopupMenuListener implements PopupMenuListener
{
    /**
     * The panel that is told about every popup; bound in the constructor.
     */
    final PatternPanel panel;

    PatternPopupMenuListener(PatternPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
    {
        // Called before the popup shows, so the click position is recorded before Insert Line can
        // run.
        PatternPanel.dispatchPopupMenu(panel, evt);
    }

    /**
     * Nothing to record when the popup hides.
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
    {
    }

    /**
     * A cancelled popup needs no clean-up.
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent evt)
    {
    }
}
