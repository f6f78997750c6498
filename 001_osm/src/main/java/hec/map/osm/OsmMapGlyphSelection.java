package hec.map.osm;

/**
 * The selection handler of an internet map layer, registered with the map library's selection
 * factory for {@link OsmMapGlyph}. A tile layer has no objects to pick, so nothing is selected.
 */
public class OsmMapGlyphSelection {

    /**
     * Nothing to set up; a tile layer has nothing to select.
     */
    public OsmMapGlyphSelection() {
    }
}
