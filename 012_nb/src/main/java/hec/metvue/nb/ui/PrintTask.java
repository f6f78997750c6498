/*
 * Runnable that passes the updater's current trackingTexts map to the status line's printElements
 * method when it runs.
 */
package hec.metvue.nb.ui;

class PrintTask implements Runnable {
    final MouseTrackingStatusLine printer;
    final StatusLineUpdater owner;

    PrintTask(final StatusLineUpdater owner, final MouseTrackingStatusLine printer) {
        this.owner = owner;
        this.printer = printer;
    }

    @Override
    public void run() {
        printer.printElements(owner.trackingTexts);
    }
}
