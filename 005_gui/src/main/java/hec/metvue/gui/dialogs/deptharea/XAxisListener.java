/*
 * Passes each action event and its stored panel to DepthAreaDurationPanel.onXAxisChanged; the
 * listener itself holds no other state.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XAxisListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    XAxisListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.onXAxisChanged(panel, e);
    }
}
