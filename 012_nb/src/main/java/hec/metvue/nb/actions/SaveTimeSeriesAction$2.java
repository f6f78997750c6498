package hec.metvue.nb.actions;

/**
 * Deferred task that rechecks whether the owning action is enabled.
 */
class SaveTimeSeriesAction$2 implements Runnable {
    final SaveTimeSeriesAction owner;

    SaveTimeSeriesAction$2(SaveTimeSeriesAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.checkEnabledState();
    }
}
