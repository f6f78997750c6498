package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the zoom-out toggle to the bar's handler.
 */
class ZoomOutActionListener implements ActionListener {
    /**
     * Final and set once, so every click on the zoom-out toggle reaches this bar.
     */
    final MouseModeButtonBar owner;

    ZoomOutActionListener(final MouseModeButtonBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        owner.zoomOutActionPerformed(evt);
    }
}
