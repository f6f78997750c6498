package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link TinDssSavePanel#onSavePressed(TinDssSavePanel, ActionEvent)}
 */
class SavePanelSaveListener implements ActionListener {

    /**
     * The panel is held rather than looked up, so this listener must be built with the panel it is
     * registered on. Any panel can be passed in.
     */
    final TinDssSavePanel savePanel;

    /**
     * Instantiates a new {@link #SavePanelSaveListener(TinDssSavePanel)}
     * @param savePanel the {@link TinDssSavePanel} the listener is attached to
     */
    SavePanelSaveListener(TinDssSavePanel savePanel) {
        this.savePanel = savePanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This forwards to the static handler, so the press logic lives in one place on the panel
        // and this class carries no state of its own.
        TinDssSavePanel.onSavePressed(this.savePanel, e);
    }
}
