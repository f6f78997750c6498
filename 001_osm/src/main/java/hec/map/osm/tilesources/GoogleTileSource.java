/*
 * Base class for Google-style tile sources. It fixes the tile size at 256, zoom at 0 to 21 and
 * type at png. It replaces TMSTileSource's lat/lon-to-tile conversion with its own
 * spherical-mercator formulas, which latLonToTileXY and tileXYToLatLon use in both directions.
 */
package hec.map.osm.tilesources;

import org.openstreetmap.gui.jmapviewer.Coordinate;
import org.openstreetmap.gui.jmapviewer.TileXY;
import org.openstreetmap.gui.jmapviewer.interfaces.ICoordinate;
import org.openstreetmap.gui.jmapviewer.tilesources.TMSTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.TileSourceInfo;

/**
 * Maximum zoom is 21. Minimum zoom is 0.
 */
public abstract class GoogleTileSource extends TMSTileSource {

    private String name;

    /**
     * @param name name of tile source
     */
    public GoogleTileSource(String name) {
        // The id is the name with its spaces removed, e.g. "Google Terrain" becomes
        // "GoogleTerrain".
        super(new TileSourceInfo(name, null, name.replace(" ", "")));
        this.name = name;
    }

    @Override
    public int getMaxZoom() {
        return 21;
    }

    @Override
    public int getMinZoom() {
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getTileType() {
        return "png";
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    public double latToTileY(double lat, int zoom) {
        // y = (π − ln(tan φ + sec φ))·2^(zoom−1)/π. At lat 0 and zoom 1, ln(1) = 0, which gives 1,
        // the middle of the 2-tile-high grid.
        return (Math.PI - Math.log(Math.tan(lat / 180 * Math.PI) + (1 / Math.cos(lat / 180 * Math.PI)))) * Math.pow(2, zoom - 1) / Math.PI;
    }

    public double lonToTileX(double lon, int zoom) {
        // Equal to 2^zoom·(lon+180)/360. At lon 0 and zoom 1: 0.25·180/45 = 1.
        return Math.pow(2, zoom - 3) * (lon + 180) / 45;
    }

    public double tileYToLat(int y, int zoom) {
        // Inverse of latToTileY at whole tile edges. y = 0 gives atan(sinh π), about 85.05°, the
        // top edge of the grid.
        return Math.atan(Math.sinh(Math.PI - (Math.PI * y / Math.pow(2, zoom - 1)))) * 180 / Math.PI;
    }

    public double tileXToLon(int x, int zoom) {
        return (x * 45.0 / Math.pow(2, zoom - 3) - 180);
    }

    /**
     * Routes 2.16's tile lookups through this source's own tile math.
     */
    @Override
    public TileXY latLonToTileXY(double lat, double lon, int zoom) {
        // The tile coordinates stay fractional, so they also give the position inside the tile.
        return new TileXY(lonToTileX(lon, zoom), latToTileY(lat, zoom));
    }

    @Override
    public ICoordinate tileXYToLatLon(int x, int y, int zoom) {
        // Coordinate takes latitude first, then longitude.
        return new Coordinate(tileYToLat(y, zoom), tileXToLon(x, zoom));
    }

}
