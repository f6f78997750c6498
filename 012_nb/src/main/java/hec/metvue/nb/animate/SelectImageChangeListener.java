/*
 * Passes each change event, along with the panel given at construction, to the static
 * AnimateImagesPanel.onSelectImageChange, which does the work.
 */
package hec.metvue.nb.animate;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SelectImageChangeListener
        implements ChangeListener {

    SelectImageChangeListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent event ) {
        AnimateImagesPanel.onSelectImageChange(panel, event );
    }
    final AnimateImagesPanel panel;
}
