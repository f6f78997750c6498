package hec.metvue.gui.dialogs.coordsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays Enter in the reference latitude field to AlbersEqualAreaPanel's check.
 */
class LatLLActionListener implements ActionListener {
    final AlbersEqualAreaPanel panel;

    /**
     * The panel is fixed at construction, so each AlbersEqualAreaPanel needs its own listener.
     */
    LatLLActionListener(AlbersEqualAreaPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Passes the panel explicitly because the static relay carries no instance of its own.
        AlbersEqualAreaPanel.relayLatLL(panel, e);
    }
}
