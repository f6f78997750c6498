package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link TinDssSavePanel#onBrowsePressed(TinDssSavePanel, ActionEvent)}
 */
class SavePanelBrowseListener implements ActionListener {

    /**
     * This is the panel whose browse button this listener serves. It is fixed at construction and
     * never replaced.
     */
    final TinDssSavePanel savePanel;

    /**
     * Instantiates a new {@link #SavePanelBrowseListener(TinDssSavePanel)}
     * @param savePanel the {@link TinDssSavePanel} the listener is attached to
     */
    SavePanelBrowseListener(TinDssSavePanel savePanel) {
        this.savePanel = savePanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This delegates to the static browse handler and passes the event through unchanged so
        // the handler can see its source.
        TinDssSavePanel.onBrowsePressed(this.savePanel, e);
    }
}
