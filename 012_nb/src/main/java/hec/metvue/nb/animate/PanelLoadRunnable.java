/*
 * Runnable wrapper that calls AnimateImagesPanel.updateProgressBar for the panel it was given.
 */
package hec.metvue.nb.animate;

class PanelLoadRunnable
        implements Runnable {

    PanelLoadRunnable(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        AnimateImagesPanel.updateProgressBar(panel);
    }
    final AnimateImagesPanel panel;
}
