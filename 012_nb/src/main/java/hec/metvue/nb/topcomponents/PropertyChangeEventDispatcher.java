package hec.metvue.nb.topcomponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Hands an event that arrived on another thread to its listener on the event thread.
 */
class PropertyChangeEventDispatcher implements Runnable {
	final PropertyChangeListener listener;
	final PropertyChangeEvent event;

	PropertyChangeEventDispatcher(PropertyChangeListener listener, PropertyChangeEvent event) {
		this.listener = listener;
		this.event = event;
	}

	@Override
	public void run() {
		listener.propertyChange(event);
	}
}
