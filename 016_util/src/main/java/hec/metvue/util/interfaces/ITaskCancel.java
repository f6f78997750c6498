package hec.metvue.util.interfaces;

/**
 * Interface needed for any long running 'unknown' duration task that will potentially execute on a
 * separate thread.
 */
public interface ITaskCancel extends Runnable {
    /**
     * Used to cancel any long running task thread.
     */
    public void cancelTask(boolean doCancel);

    /**
     * Get whether the task has been cancelled.
     * @return True if 'continue task' has been cancelled.
     */
    public boolean isTaskCancelled();

    /**
     * Add a listener for the ICancellableEvents sent from this task.
     *
     * @param listener The listener for events sent from this task.
     */
    public void addStatusEventListener(IStatusChangeListener listener);

    /**
     * Remove a listener for the ICancellableEvents sent from this task.
     *
     * @param listener The listener for events sent from this task.
     */
    public void removeStatusEventListener(IStatusChangeListener listener);

    /**
     * When called, send a specialized ICancellableEvent to call any listeners for this task.
     *
     * @param event The hec.metvue.util.events.CancellableEvent instance to be sent to
     *              all listeners. This could potentially be a subclass of
     *              CancellableEvent as well.
     * @return True if any of the listeners set iEvent.accepted(true).
     */
    boolean sendStatusEvent(ICancellableEvent event);

}
