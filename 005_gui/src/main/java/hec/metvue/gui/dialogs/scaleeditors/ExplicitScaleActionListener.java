/*
 * Forwards every action event it receives to the static
 * ExplicitScalePanel.jButtonAddActionPerformed with the panel it was built with; the event itself
 * is not passed on.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExplicitScaleActionListener
    implements ActionListener
{

    final ExplicitScalePanel panel;

    ExplicitScaleActionListener(ExplicitScalePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent arg0)
    {
        ExplicitScalePanel.jButtonAddActionPerformed(panel);
    }
}
