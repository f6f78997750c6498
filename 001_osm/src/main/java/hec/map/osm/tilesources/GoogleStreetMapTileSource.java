package hec.map.osm.tilesources;

import hec.map.osm.TileSourceProviderSerivce;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Google street map tiles.
 */
public class GoogleStreetMapTileSource extends GoogleTileSource {

    /**
     * This name is what gets stored in map files and matched on load.
     */
    public GoogleStreetMapTileSource() {
        // Changing this name stops map files that stored it from finding this source.
        super("Google Street Map");
    }

    /**
     * MessageFormat fills {0}, {1} and {2} with zoom, tile x and tile y. The server can be set by
     * the system property hec.map.osm.tileserver.GoogleStreetMap.
     */
    MessageFormat urlFormat = new MessageFormat(TileSourceProviderSerivce.getTileServer("GoogleStreetMap",
            "https://mts1.googleapis.com/vt?lyrs=m@229000000&src=api&hl=en-US&z={0}&x={1}&y={2}"));

    /**
     * The pattern is fixed when the source is created; a property set afterwards needs a new
     * instance.
     */
    @Override
    public String getTileUrl(int zoom, int tilex, int tiley) throws IOException {
        // Numbers are passed as strings so that MessageFormat does not add grouping separators.
        Object[] args = new Object[]{
            Integer.toString(zoom),
            Integer.toString(tilex),
            Integer.toString(tiley)
        };
        // Passed as an Integer, 1024 would come out as "1,024" in a grouping locale.
        return urlFormat.format(args);
    }

}
