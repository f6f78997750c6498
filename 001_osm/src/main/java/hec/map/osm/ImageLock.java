package hec.map.osm;

/**
 * The lock shared by everything that swaps, paints or draws into an internet map image: the
 * glyph's painting and the tile drawing task hold it while they touch the image.
 */
final class ImageLock {

    /**
     * The lock object.
     */
    static final Object b = new Object();

    private ImageLock() {
    }
}
