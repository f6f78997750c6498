package hec.metvue.nb.ui;

/**
 * Does the same as MapPanelStateUpdateTask: it sets the redraw-allowed flag.
 */
class MapPanelStateUpdateTaskAlt implements Runnable {
    final boolean flag;
    final MapPanel panel;

    MapPanelStateUpdateTaskAlt(MapPanel panel, boolean flag) {
        this.panel = panel;
        this.flag = flag;
    }

    @Override
    public void run() {
        MapPanel.setRedrawAllowed(panel, flag);
    }
}
