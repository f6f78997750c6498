/*
 * Relays each action event, along with the toolbar given at construction, to the static
 * MapPanelToolbar.callExtendEarlier.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddEarlierButtonActionListener implements ActionListener {

    /**
     * This is final, so every event is routed to the same toolbar instance.
     */
    final MapPanelToolbar toolbar;

    @Override
    public void actionPerformed(ActionEvent evt) {
        MapPanelToolbar.callExtendEarlier(toolbar, evt);
    }

    AddEarlierButtonActionListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
}
