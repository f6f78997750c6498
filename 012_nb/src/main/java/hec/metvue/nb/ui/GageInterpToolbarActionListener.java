/*
 * Routes each action event from the control it is added to into GageInterpToolbar's static
 * toggle-action dispatcher, together with the toolbar it was built for.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GageInterpToolbarActionListener implements ActionListener {
    final GageInterpToolbar toolbar;

    GageInterpToolbarActionListener(GageInterpToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        GageInterpToolbar.dispatchToggleAction(toolbar, evt);
    }
}
