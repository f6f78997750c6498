package hec.metvue.nb.actions;

/**
 * Re-runs the enabled-state check, used to hop onto the event dispatch thread.
 */
class SaveTinProjectionAction$2 implements Runnable {
SaveTinProjectionAction$2(SaveTinProjectionAction action) {
        super();
        this.action = action;
    }
    final SaveTinProjectionAction action;
    @Override
    public void run() {
        action.checkEnabledState();
    }
}
