/*
 * Forwards each spinner change event, with the panel it was built with, to the static
 * LinearScalePanel.dispatchMaxThreshChange.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MaxThreshSpinnerChangeListener
    implements ChangeListener
{

    final LinearScalePanel panel;

    MaxThreshSpinnerChangeListener(LinearScalePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        LinearScalePanel.dispatchMaxThreshChange(panel, e);
    }
}
