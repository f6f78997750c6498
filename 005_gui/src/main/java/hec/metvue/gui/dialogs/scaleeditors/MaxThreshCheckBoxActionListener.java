/*
 * Forwards each action event, with the panel it was built with, to the static
 * LinearScalePanel.dispatchMaxInferAction.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MaxThreshCheckBoxActionListener
    implements ActionListener
{

    final LinearScalePanel panel;

    MaxThreshCheckBoxActionListener(LinearScalePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        LinearScalePanel.dispatchMaxInferAction(panel, e);
    }
}
