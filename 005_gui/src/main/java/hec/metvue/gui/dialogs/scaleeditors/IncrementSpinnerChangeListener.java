/*
 * Forwards each spinner change event, with the panel it was built with, to the static
 * LinearScalePanel.dispatchIncrementChange.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class IncrementSpinnerChangeListener
    implements ChangeListener
{

    final LinearScalePanel panel;

    IncrementSpinnerChangeListener(LinearScalePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        LinearScalePanel.dispatchIncrementChange(panel, e);
    }
}
