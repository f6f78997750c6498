/*
 * Forwards each action event from its source to the panel's dispatchBrowseDssInput, handing over
 * the panel it was built with along with the event.
 */
package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;

class DssInputBrowseActionListener implements java.awt.event.ActionListener {
    final GageInterpSpecificationPanel panel;

    DssInputBrowseActionListener(GageInterpSpecificationPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        panel.dispatchBrowseDssInput(panel, evt);
    }
}
