package hec.metvue.util.util;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Values are held softly and vanish under memory pressure; keys stay strong until their entry is
 * purged.
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> implements Serializable {
    protected final Map<K, SoftReference<V>> _hash;
    /**
     * Reverse map lets a queued, collected reference find its key so both maps drop the entry
     * together.
     */
    protected final Map<SoftReference<V>, K> _reverseLookup;
    protected final ReferenceQueue<V> _queue = new ReferenceQueue<V>();

    public SoftHashMap( boolean ullProtected )
    {
        this(null, ullProtected);
    }
    public SoftHashMap( Integer initialSizeOrNull, boolean ullProtected )
    {
        super();
        // The flag picks ConcurrentHashMap, which rejects null keys and values, over HashMap.
        if (  ullProtected ) {
            if (initialSizeOrNull == null) {
                _hash = new ConcurrentHashMap<K, SoftReference<V>>();
                _reverseLookup = new ConcurrentHashMap<SoftReference<V>, K>();
            } else {
                _hash = new ConcurrentHashMap<K, SoftReference<V>>(initialSizeOrNull);
                _reverseLookup = new ConcurrentHashMap<SoftReference<V>, K>(initialSizeOrNull);
            }
        }else{
            if( initialSizeOrNull==null) {
                _hash = new HashMap<K, SoftReference<V>>();
                _reverseLookup = new HashMap<SoftReference<V>, K>();
            }else{
                _hash = new HashMap<K, SoftReference<V>>(initialSizeOrNull);
                _reverseLookup = new HashMap<SoftReference<V>, K>(initialSizeOrNull);
            }

        }
    }

    @Override
    public V get(Object key){
        expungeStaleEntries();
        V result = null;
        // We get the SoftReference represented by that key
        SoftReference<V> soft_ref = _hash.get(key);
        if (soft_ref != null) {
            // From the SoftReference we get the value, which can be
            // null if it was garbage collected
            result = soft_ref.get();
            if (result == null) {
                // If the value has been garbage collected, remove the
                // entry from the HashMap.
                _hash.remove(key);
                // Both maps are cleaned together so the reverse map never keeps a key for a
                // removed reference.
                _reverseLookup.remove( soft_ref );
            }
        }
        return result;
    }
    /**
     * Drains references the collector has enqueued; each cleared value removes its key from both
     * maps.
     */
    protected synchronized void expungeStaleEntries(){
        Reference<? extends V> sv;
        while ((sv = _queue.poll()) != null) {
            K hashKey = null;
            try {
                hashKey = _reverseLookup.remove(sv);
                _hash.remove(hashKey);
            }catch( Exception ex ){
                Logger.getLogger( this.getClass().getName()).log( Level.SEVERE,
                        "SoftHashMapError loc1 sv:"+(sv==null?"null":sv.toString())+"   hashKey:"+(hashKey==null?"null":hashKey.toString()),ex);
            }
        }
    }


   @Override
    public V put(K key, V value){
        expungeStaleEntries();
        SoftReference<V> newValueRef = new SoftReference<V>(value, _queue);
        // The reverse entry is added before the forward one so a collected value can always be
        // traced to its key.
        _reverseLookup.put(newValueRef, key);
        SoftReference<V> oldValue = _hash.put( key, newValueRef);
        if( oldValue ==null )
            return null;
        // The replaced reference is dropped from the reverse map; if it is later enqueued, its
        // lookup finds no key.
        _reverseLookup.remove( oldValue );
        return oldValue.get();
    }

    /**
     * Removes  the key entry
     * @param key key to remove
     * @return the removed value, or null if there was none or it was collected
     */
    @Override
    public V remove(Object key) {
        expungeStaleEntries();
        SoftReference<V> result = _hash.remove(key);
        if( result==null )
            return null;
        _reverseLookup.remove( result );
        return result.get();
    }

    /**
     * Clears the map
     */
    @Override
    public void clear() {
        _hash.clear();
        _reverseLookup.clear();
        // Purging after clear empties the queue of references that no longer have entries.
        expungeStaleEntries();
    }

    /**
     * Returns the size of the map
     * @return number of entries
     */
    @Override
    public int size(){

        expungeStaleEntries();
        return _hash.size();
    }

    /**
     * Returns a Set of the entries whose values have not been collected
     * @return set of live entries
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        expungeStaleEntries();
        Set<Entry<K, V>> res = new LinkedHashSet<Entry<K, V>>();

        for (final Entry<K, SoftReference<V>> entry : _hash.entrySet()) {
            final V value = entry.getValue().get();
            if (value != null) {
                // The live value is passed in so the entry holds it strongly while the caller
                // iterates.
                res.add(new SoftEntry(this, entry, value));
            }
        }

        return res;
    }


}
