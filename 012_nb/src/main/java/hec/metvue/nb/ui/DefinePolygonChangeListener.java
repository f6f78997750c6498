package hec.metvue.nb.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards state changes of the define-polygon toggle to the bar's handler.
 */
class DefinePolygonChangeListener implements ChangeListener {
    final MouseModeButtonBar owner;

    DefinePolygonChangeListener(final MouseModeButtonBar owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent evt)
    {
        // Every change event reaches the handler unfiltered, and a button model also fires on
        // press and rollover, not only on selection.
        owner.definePolygonStateChanged(evt);
    }
}
