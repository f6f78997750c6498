package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarSecondActionListener implements ActionListener {

    final MapPanelToolbar toolbar;

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // Forwards every action event unchanged to the toolbar's static remove-earlier hook; the
        // listener keeps no state of its own.
        MapPanelToolbar.callRemoveEarlier(toolbar, actionevent);
    }

    ToolbarSecondActionListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
}
