package hec.metvue.util.interfaces;

import java.util.EventListener;

/**
 * Interface for all receivers of status change events.
 */
public interface IStatusChangeListener extends EventListener {
    /**
     * Method to react to a specialized ICancellableEvent.
     *
     * @param statusEvent The sent ICancellableEvent. This could be a subclass of ICancellableEvent
     *                    as well.
     */
    void StatusChanged(ICancellableEvent statusEvent);
}
