/*
 * Passes each change event, together with the bar given at construction, to the static
 * zoomInStateChanged method of MouseModeButtonBar.
 */
package hec.metvue.nb.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the owning MouseModeButtonBar.
 */
class ZoomInChangeListener implements ChangeListener {

    private final MouseModeButtonBar bar;


    ZoomInChangeListener(MouseModeButtonBar aThis) {
	bar = aThis;
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(ChangeEvent ce) {
	// The handler is static, so the bar must be passed along with the event.
	MouseModeButtonBar.zoomInStateChanged(bar, ce);
	return;
    }

}
