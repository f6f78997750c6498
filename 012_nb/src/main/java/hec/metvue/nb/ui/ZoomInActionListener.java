package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the zoom-in toggle to the bar's handler.
 */
class ZoomInActionListener implements ActionListener {
    /**
     * Final and set once, so every click on the zoom-in toggle reaches this bar.
     */
    final MouseModeButtonBar owner;

    ZoomInActionListener(final MouseModeButtonBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        owner.zoomInActionPerformed(evt);
    }
}
