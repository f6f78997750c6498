/*
 * Runnable that sets the panel's redraw-allowed state to the flag fixed at construction.
 */
package hec.metvue.nb.ui;

class MapPanelStateUpdateTask implements Runnable {
    final boolean flag;
    final MapPanel panel;

    MapPanelStateUpdateTask(MapPanel panel, boolean flag) {
        this.panel = panel;
        this.flag = flag;
    }

    @Override
    public void run() {
        MapPanel.setRedrawAllowed(panel, flag);
    }
}
