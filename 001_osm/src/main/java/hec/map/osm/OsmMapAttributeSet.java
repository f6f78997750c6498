package hec.map.osm;

/**
 * The drawing attributes of an internet map layer, registered with the map library's attribute
 * factory under the key "OsmMap". The tiles are painted as their source serves them, so the set
 * holds no attributes of its own.
 */
public class OsmMapAttributeSet {

    /**
     * Nothing to set up, since the set holds no attributes.
     */
    public OsmMapAttributeSet() {
    }
}
