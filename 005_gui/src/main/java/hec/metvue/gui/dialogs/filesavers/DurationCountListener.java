/*
 * A change listener rather than an action listener: each ChangeEvent goes to
 * SavePolygonAveragesPanel.forwardDurationCountChanged with the panel held since construction.
 */
package hec.metvue.gui.dialogs.filesavers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DurationCountListener implements ChangeListener {
    final SavePolygonAveragesPanel panel;

    DurationCountListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        SavePolygonAveragesPanel.forwardDurationCountChanged(panel, e);
    }
}
