package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the minimum infer action on to LinearScalePanel.dispatchMinInferAction.
 */
class LinearScaleFirstActionListener
    implements ActionListener
{

    final LinearScalePanel panel;

    LinearScaleFirstActionListener(LinearScalePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        LinearScalePanel.dispatchMinInferAction(panel, e);
    }
}
