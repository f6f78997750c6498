/*
 * Wraps a key in a weak reference so it can act as a hash-map key without keeping the key object
 * alive. wrap returns null for a null key, and the optional queue receives the reference once the
 * key is collected.
 */
package hec.metvue.util.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class WeakKey extends WeakReference {

    private int hash;

    private WeakKey( Object object )
    {
        super(object);
        // The hash is stored at construction so it stays the same after the referent is collected.
        hash = object.hashCode();
    }

    private static WeakKey create( Object object )
    {
        if (object == null)
            return null;
        return new WeakKey(object);
    }


    private WeakKey(Object key, ReferenceQueue valueRefQueue)
    {
        super(key, valueRefQueue);
        hash = key.hashCode();
    }

    private static WeakKey create( Object key, ReferenceQueue valueRefQueue )
    {
        if (key == null)
            return null;
        return new WeakKey(key, valueRefQueue);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof WeakKey))
            return false;

        Object thisRef = get();
        Object thatRef = ((WeakKey) obj).get();
        // A cleared key equals only itself, so a stale entry can still be matched through its own
        // reference.
        if (thisRef == null || thatRef == null)
            return false;

        if (thisRef == thatRef)
            return true;
        return thisRef.equals(thatRef);
    }

    @Override
    public int hashCode()
    {
        return hash;
    }


    static WeakKey wrap( Object key, ReferenceQueue valueRefQueue )
    {
        return create(key, valueRefQueue);
    }
    static WeakKey wrap( Object key )
    {
        return create(key);
    }

}
