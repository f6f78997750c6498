/*
 * Fetches each tile from a WMS-style URL pattern by its bounding box. It finds the tile's corner
 * latitudes and longitudes with spherical-mercator tile math, converts them from imageCRS to
 * bboxCRS with GeoTools, and puts the four converted numbers and the tile size into the pattern.
 * Zoom runs from 0 to 20 and tiles are 256 pixels.
 */
package hec.map.osm.tilesources;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;
import org.openstreetmap.gui.jmapviewer.Coordinate;
import org.openstreetmap.gui.jmapviewer.TileXY;
import org.openstreetmap.gui.jmapviewer.interfaces.ICoordinate;
import org.openstreetmap.gui.jmapviewer.tilesources.TMSTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.TileSourceInfo;

/**
 * Tile source that requests each tile by its bounding box from a WMS style
 * URL pattern. Maximum zoom is 20. Minimum zoom is 0.
 */
public class WmsTileSource extends TMSTileSource {

    private static final Logger logger = Logger.getLogger(WmsTileSource.class.getName());

    private MessageFormat urlFormat = null;
    private final String name;
    static final CoordinateReferenceSystem defaultImageCRS;
    static final CoordinateReferenceSystem defaultBboxCRS;

    static {
        // If decoding fails, the error is logged and both defaults stay null, so sources built
        // with the two-argument constructor get null coordinate systems.
        CoordinateReferenceSystem bbox = null;
        CoordinateReferenceSystem img = null;
        try {
            // The bounding box defaults to EPSG:3857 and the image coordinates to EPSG:4326.
            bbox = CRS.decode("EPSG:3857");
            img = CRS.decode("EPSG:4326");

        } catch (FactoryException ex) {
            Logger.getLogger(WmsTileSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        defaultImageCRS = img;
        defaultBboxCRS = bbox;
    }

    /**
     * Set once per instance by the constructor. getTileUrl converts from imageCRS to bboxCRS.
     */
    protected CoordinateReferenceSystem bboxCRS;
    protected CoordinateReferenceSystem imageCRS;

    /**
     * Uses the default bounding box and image coordinate systems.
     *
     * @param name name of tile source
     */
    public WmsTileSource(MessageFormat tileURL, String name) {
        this(tileURL, name, defaultBboxCRS, defaultImageCRS);
    }

    public WmsTileSource(MessageFormat tileURL, String name,
            CoordinateReferenceSystem bboxCRS, CoordinateReferenceSystem imageCRS) {
        super(new TileSourceInfo(name, null, name));
        this.name = name;
        this.urlFormat = tileURL;
        this.bboxCRS = bboxCRS;
        this.imageCRS = imageCRS;
    }

    @Override
    public String getTileUrl(int zoom, int x, int y) throws IOException {
        MathTransform transform;
        String url = null;
        // Holds two points, the top-left and bottom-right corners, each given as latitude then
        // longitude. For zoom 1, x 0, y 0 they are (≈85.05, −180) and (0, 0).
        double[] coordinates = new double[]{
            tileYToLat(y, zoom), tileXToLon(x, zoom),
            tileYToLat(y + 1, zoom), tileXToLon(x + 1, zoom),};
        try {
            // The transform is looked up again on every tile request.
            transform = CRS.findMathTransform(imageCRS, bboxCRS);
            double[] dest = new double[4];
            // Converts both points (count 2) into dest. dest[0..1] and dest[2..3] fill pattern
            // arguments {0} to {3}.
            transform.transform(coordinates, 0, dest, 0, 2);
            // Locale.ROOT keeps '.' as the decimal mark. The pattern has no grouping and up to
            // nine fraction digits, e.g. 1234.5 gives "1234.5" and 0.0 gives "0".
            DecimalFormat fmt = new DecimalFormat("#########.#########", DecimalFormatSymbols.getInstance(Locale.ROOT));
            Object[] args = new Object[]{
                fmt.format(dest[0]),
                fmt.format(dest[1]),
                fmt.format(dest[2]),
                fmt.format(dest[3]),
                Integer.toString(getTileSize()),
                Integer.toString(getTileSize())};

            url = urlFormat.format(args);
            logger.finer("returning:" + url
                    + "\n z:" + zoom
                    + " tilex:" + x
                    + " tiley:" + y

            );
        } catch (FactoryException ex) {
            // On a lookup or transform failure the error is only logged and the method returns
            // null.
            Logger.getLogger(WmsTileSource.class.getName()).log(Level.SEVERE, null, ex);
        } catch (TransformException ex) {
            Logger.getLogger(WmsTileSource.class.getName()).log(Level.SEVERE, null, ex);
        }

        return url;
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    public double latToTileY(double lat, int zoom) {
        return (Math.PI - Math.log(Math.tan(lat / 180 * Math.PI) + (1 / Math.cos(lat / 180 * Math.PI)))) * Math.pow(2, zoom - 1) / Math.PI;
    }

    public double lonToTileX(double lon, int zoom) {
        // Equal to 2^zoom·(lon+180)/360. For example, lon −180 gives 0 at any zoom.
        return Math.pow(2, zoom - 3) * (lon + 180) / 45;
    }

    public double tileYToLat(int y, int zoom) {
        // Inverse of latToTileY at whole tile edges. y = 2^(zoom−1) gives latitude 0.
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
        return new TileXY(lonToTileX(lon, zoom), latToTileY(lat, zoom));
    }

    @Override
    public ICoordinate tileXYToLatLon(int x, int y, int zoom) {
        return new Coordinate(tileYToLat(y, zoom), tileXToLon(x, zoom));
    }

    @Override
    public int getMaxZoom() {
        return 20;
    }

    @Override
    public int getMinZoom() {
        return 0;
    }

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
}
