/*
 * Hands each change event, with the panel it was built for, to the static
 * AnimateImagesPanel.onDelayChange, which does all the work.
 */
package hec.metvue.nb.animate;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DelayTimeChangeListener
        implements ChangeListener {

    DelayTimeChangeListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent event ) {
        AnimateImagesPanel.onDelayChange(panel, event );
    }
    final AnimateImagesPanel panel;
}
