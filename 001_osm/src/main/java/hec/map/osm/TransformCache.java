package hec.map.osm;

import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Transforms between coordinate systems, kept by their (source, target) pair so that each pair is
 * looked up only once. Safe for use by several drawing tasks at once.
 */
public class TransformCache {

    /**
     * ConcurrentHashMap accepts no null keys or values, so pairs are wrapped in Key and null
     * transforms are kept out.
     */
    private final Map<Key, Transform> transforms = new ConcurrentHashMap<>();

    /**
     * The cached transform from source to target, or null when there is none yet.
     */
    public Transform get(CoordinateReferenceSystem source, CoordinateReferenceSystem target) {
        // A new Key is built per lookup; it matches a stored one through equals and hashCode.
        return transforms.get(new Key(source, target));
    }

    /**
     * Caches the transform unless one is already cached for the pair; a null transform is not
     * cached. Returns the transform cached before, or null.
     */
    public Transform putIfAbsent(CoordinateReferenceSystem source, CoordinateReferenceSystem target, Transform transform) {
        // A null value would be rejected by the map, so it returns whatever is cached instead.
        if (transform == null) {
            return get(source, target);
        }
        // When two tasks race, the first stored transform stays and the second caller gets it back
        // here.
        return transforms.putIfAbsent(new Key(source, target), transform);
    }

    /**
     * A (source, target) pair; either may be null.
     */
    private static final class Key {

        final CoordinateReferenceSystem source;
        final CoordinateReferenceSystem target;

        Key(CoordinateReferenceSystem source, CoordinateReferenceSystem target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            // Objects.equals lets either side be null.
            return java.util.Objects.equals(source, k.source) && java.util.Objects.equals(target, k.target);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal keys land in one bucket.
            return java.util.Objects.hash(source, target);
        }
    }
}
