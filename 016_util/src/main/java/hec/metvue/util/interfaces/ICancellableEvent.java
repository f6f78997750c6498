package hec.metvue.util.interfaces;

/**
 * Interface used to indicate that an event supports cancellation
 */
public interface ICancellableEvent
{
    /**
     * Get whether the event has been cancelled or not.
     * @return Whether the event has been cancelled or not.
     */
    boolean isCancelled();

    /**
     * Mark the event as cancelled or not cancelled.  Note that not all events will honor this
     * request.
     * @param cancel Whether the event is being cancelled.
     */
    void requestCancel(boolean cancel);
}
