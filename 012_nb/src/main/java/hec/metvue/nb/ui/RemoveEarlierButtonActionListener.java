/*
 * Relays each action event, along with the toolbar given at construction, to the static
 * MapPanelToolbar.callRemoveEarlier.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveEarlierButtonActionListener implements ActionListener {

    /**
     * This is final, so every event is routed to the same toolbar instance.
     */
    final MapPanelToolbar toolbar;

    @Override
    public void actionPerformed(ActionEvent evt) {
        MapPanelToolbar.callRemoveEarlier(toolbar, evt);
    }

    RemoveEarlierButtonActionListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
}
