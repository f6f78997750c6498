/*
 * Exposes an owner's map entry with its value passed in already unwrapped, so callers see a plain
 * value.
 */
package hec.metvue.util.util;

import java.lang.ref.SoftReference;
import java.util.Map;

class SoftEntry implements Map.Entry {
    final Map.Entry entry;
    final Object v;
    final SoftHashMap owner;

    SoftEntry(SoftHashMap sh, Map.Entry e, Object value) {
        owner = sh;
        entry = e;
        v = value;
    }
    @Override
    public Object getKey() {
        return entry.getKey();
    }
    @Override
    public Object getValue() {
        return v;
    }
    @Override
    public Object setValue(Object value) {
        // Wraps the new value in a SoftReference registered on the owner's queue, then returns the
        // value captured at construction.
        entry.setValue(new SoftReference<>(value, owner._queue));
        return v;
    }
}
