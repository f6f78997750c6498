package hec.metvue.nb.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards state changes of the pan toggle to the bar's handler.
 */
class PanChangeListener implements ChangeListener {
    /**
     * Final and set once, so every state change of the pan toggle reaches this bar.
     */
    final MouseModeButtonBar owner;

    PanChangeListener(final MouseModeButtonBar owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent evt)
    {
        // A null bar given to the constructor makes every change event throw here.
        owner.panStateChanged(evt);
    }
}
