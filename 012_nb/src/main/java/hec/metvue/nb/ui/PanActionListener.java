package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the pan toggle to the bar's handler.
 */
class PanActionListener implements ActionListener {
    /**
     * Final and set once, so every click on the pan toggle reaches this one bar.
     */
    final MouseModeButtonBar owner;

    PanActionListener(final MouseModeButtonBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        // A null bar given to the constructor makes every click throw here.
        owner.panActionPerformed(evt);
    }
}
