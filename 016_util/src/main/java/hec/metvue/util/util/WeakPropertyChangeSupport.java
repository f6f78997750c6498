package hec.metvue.util.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property change support that holds its listeners weakly, so a listener that is no longer used
 * elsewhere is dropped instead of being kept alive by the source.
 */
public class WeakPropertyChangeSupport
{
    private final Object source;
    private final List<WeakReference<PropertyChangeListener>> listeners =
            new ArrayList<WeakReference<PropertyChangeListener>>();

    public WeakPropertyChangeSupport(Object source)
    {
        this.source = source;
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (listener == null)
            return;
        // a listener added again is kept once, so it is told once per event
        for (WeakReference<PropertyChangeListener> r : listeners)
            if (r.get() == listener)
                return;
        // Only a weak reference is kept, so the caller must hold the listener elsewhere; a lambda
        // passed straight in can be collected and stop hearing events.
        listeners.add(new WeakReference<PropertyChangeListener>(listener));
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        for (Iterator<WeakReference<PropertyChangeListener>> it = listeners.iterator(); it.hasNext();)
        {
            PropertyChangeListener l = it.next().get();
            // Cleared references are pruned on the way, so removing one listener also drops
            // collected ones.
            if (l == null || l == listener)
                it.remove();
        }
    }

    /**
     * Tells every live listener; unlike java.beans.PropertyChangeSupport the event is sent even
     * when old and new values are equal (both null is the common "something changed" signal).
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        // Live listeners are copied under the lock and told outside it, so a listener may add or
        // remove listeners during an event; one added meanwhile hears only later events.
        List<PropertyChangeListener> live = new ArrayList<PropertyChangeListener>();
        synchronized (this)
        {
            for (Iterator<WeakReference<PropertyChangeListener>> it = listeners.iterator(); it.hasNext();)
            {
                PropertyChangeListener l = it.next().get();
                if (l == null)
                    it.remove();
                else
                    live.add(l);
            }
        }
        PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
        // A listener that throws stops the listeners after it from being told.
        for (PropertyChangeListener l : live)
            l.propertyChange(event);
    }
}
