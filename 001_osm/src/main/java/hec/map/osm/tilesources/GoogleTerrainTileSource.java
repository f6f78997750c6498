/*
 * Builds Google terrain tile URLs by putting the zoom, x and y into a MessageFormat pattern. The
 * pattern comes from TileSourceProviderSerivce.getTileServer under the key "GoogleTerrain", with a
 * built-in default pattern.
 */
package hec.map.osm.tilesources;

import hec.map.osm.TileSourceProviderSerivce;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Google terrain map tiles.
 */
public class GoogleTerrainTileSource extends GoogleTileSource {

    public GoogleTerrainTileSource() {
        super("Google Terrain");
    }

    MessageFormat urlFormat = new MessageFormat(TileSourceProviderSerivce.getTileServer("GoogleTerrain", "https://mts1.googleapis.com/vt?lyrs=t@131,r@229000000&src=api&hl=en-US&z={0}&x={1}&y={2}"));

    @Override
    public String getTileUrl(int zoom, int tilex, int tiley) throws IOException {
        String url;
        // The numbers are passed as strings so MessageFormat does not format them by locale. For
        // example, x = 12345 stays "12345" instead of "12,345".
        Object[] args = new Object[]{
            Integer.toString(zoom),
            Integer.toString(tilex),
            Integer.toString(tiley)
        };
        url = urlFormat.format(args);

        return url;
    }

}
