/*
 * Forwards every action event, with the panel it was built for, to the static
 * AnimateImagesPanel.onStartStopAction; it keeps no other state.
 */
package hec.metvue.nb.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartStopButtonListener
        implements ActionListener {

    StartStopButtonListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event){
        AnimateImagesPanel.onStartStopAction(panel, event );
    }
    final AnimateImagesPanel panel;
}
