/*
 * Runnable that clears the panel's title-updating flag and then gives the frame the title captured
 * at construction.
 */
package hec.metvue.nb.ui;

class MapPanelTitleUpdateTask implements Runnable {
    final MapInternalFrame frame;
    final String title;
    final MapPanel panel;

    MapPanelTitleUpdateTask(MapPanel panel, MapInternalFrame frame, String title) {
        this.panel = panel;
        this.frame = frame;
        this.title = title;
    }

    @Override
    public void run() {
        // Because the flag is cleared first, it is reset even if setTitle throws.
        MapPanel.setTitleUpdating(panel, false);
        frame.setTitle(title);
    }
}
