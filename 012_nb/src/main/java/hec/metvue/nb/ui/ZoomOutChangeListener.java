package hec.metvue.nb.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards state changes of the zoom-out toggle to the bar's handler.
 */
class ZoomOutChangeListener implements ChangeListener {
    final MouseModeButtonBar owner;

    ZoomOutChangeListener(final MouseModeButtonBar owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent evt)
    {
        // A null bar given to the constructor makes every change event throw here.
        owner.zoomOutStateChanged(evt);
    }
}
