/*
 * Forwards each action event, with the panel it was built with, to the static
 * LinearScalePanel.dispatchIncrementInferAction.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IncrementCheckBoxActionListener
    implements ActionListener
{

    final LinearScalePanel panel;

    IncrementCheckBoxActionListener(LinearScalePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        LinearScalePanel.dispatchIncrementInferAction(panel, e);
    }
}
