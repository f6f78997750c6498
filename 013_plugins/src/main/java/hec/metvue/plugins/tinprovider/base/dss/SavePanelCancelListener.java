package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link TinDssSavePanel#onCancelPressed(TinDssSavePanel, ActionEvent)}
 */
class SavePanelCancelListener implements ActionListener {

    /**
     * This is the panel whose cancel button this listener serves. It is fixed at construction and
     * never replaced.
     */
    final TinDssSavePanel savePanel;

    /**
     * Instantiates a new {@link #SavePanelCancelListener(TinDssSavePanel)}
     * @param savePanel the {@link TinDssSavePanel} the listener is attached to
     */
    SavePanelCancelListener(TinDssSavePanel savePanel) {
        this.savePanel = savePanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This delegates to the static cancel handler, so this class keeps no state beyond the
        // panel reference.
        TinDssSavePanel.onCancelPressed(this.savePanel, e);
    }
}
