package hec.map.osm.tilesources;

import hec.map.osm.TileSourceProviderSerivce;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Google satellite image tiles.
 */
public class GoogleSatelliteTileSource extends GoogleTileSource {

    /**
     * This name is what gets stored in map files and matched on load.
     */
    public GoogleSatelliteTileSource() {
        // Changing this name stops map files that stored it from finding this source.
        super("Google Satellite");
    }

    /**
     * MessageFormat fills {0}, {1} and {2} with zoom, tile x and tile y. The server can be set by
     * the system property hec.map.osm.tileserver.GoogleSatellite.
     */
    MessageFormat urlFormat = new MessageFormat(TileSourceProviderSerivce.getTileServer("GoogleSatellite",
            "https://mts1.googleapis.com/vt?lyrs=s@157&src=api&hl=en-US&z={0}&x={1}&y={2}"));

    /**
     * The pattern is read when the source is created, so a property set later affects only sources
     * created after it.
     */
    @Override
    public String getTileUrl(int zoom, int tilex, int tiley) throws IOException {
        // Numbers are passed as strings so that MessageFormat does not add grouping separators.
        Object[] args = new Object[]{
            Integer.toString(zoom),
            Integer.toString(tilex),
            Integer.toString(tiley)
        };
        // MessageFormat treats a single quote as quoting, so a literal quote in a configured
        // pattern must be doubled.
        return urlFormat.format(args);
    }

}
