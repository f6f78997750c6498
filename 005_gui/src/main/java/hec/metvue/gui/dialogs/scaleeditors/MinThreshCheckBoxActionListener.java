/*
 * Forwards each action event, with the panel it was built with, to the static
 * LinearScalePanel.dispatchMinInferAction.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MinThreshCheckBoxActionListener
    implements ActionListener
{

    final LinearScalePanel panel;

    MinThreshCheckBoxActionListener(LinearScalePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        LinearScalePanel.dispatchMinInferAction(panel, e);
    }
}
