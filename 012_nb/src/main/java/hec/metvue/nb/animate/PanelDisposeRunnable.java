/*
 * Runnable wrapper that calls AnimateImagesPanel.disableProgressBar for the panel it was given.
 */
package hec.metvue.nb.animate;

class PanelDisposeRunnable
        implements Runnable {

    PanelDisposeRunnable(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        AnimateImagesPanel.disableProgressBar(panel);
    }
    final AnimateImagesPanel panel;
}
