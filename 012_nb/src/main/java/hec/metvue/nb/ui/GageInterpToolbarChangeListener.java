/*
 * Routes each change event from the control it is added to into GageInterpToolbar's static
 * toggle-changed dispatcher, together with the toolbar it was built for.
 */
package hec.metvue.nb.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GageInterpToolbarChangeListener implements ChangeListener {
    final GageInterpToolbar toolbar;

    GageInterpToolbarChangeListener(GageInterpToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        GageInterpToolbar.dispatchToggleChanged(toolbar, ce);
    }
}
