/*
 * Forwards each spinner change event, with the panel it was built with, to the static
 * LinearScalePanel.dispatchMinThreshChange.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MinThreshSpinnerChangeListener
    implements ChangeListener
{

    final LinearScalePanel panel;

    MinThreshSpinnerChangeListener(LinearScalePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        LinearScalePanel.dispatchMinThreshChange(panel, e);
    }
}
