/*
 * Checks that the shared service lists all its sources and that the default one is among them. It
 * also points the default and terrain sources at a local server through system properties, and
 * round-trips the map file record that names a source. The last test checks the tile arithmetic of
 * a Google source at zoom levels 1 and 2.
 */
package hec.map.osm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/**
 * Listing the tile sources, pointing them at a local server, and the map file record naming the
 * chosen source.
 */
public class TileSourceProviderSerivceTest {

    @Test
    public void listsSourcesAndDefault() throws IOException {
        TileSourceProviderSerivce service = TileSourceProviderSerivce.getDefault();
        TileSource def = service.getDefaultTileSource();
        // The constructor of the simple service adds eight sources.
        assertEquals(8, service.getTilesSources().size());
        assertTrue(service.getTilesSources().contains(def));
        // Both properties are set before any URL is asked for. The Google sources shown read their
        // server when constructed, so the terrain source is built only after this line.
        System.setProperty("hec.map.osm.tileserver.GoogleTerrain", "http://127.0.0.1:8099/t/{0}/{1}/{2}.png");
        System.setProperty("hec.map.osm.tileserver.OpenStreetMapCarto", "http://127.0.0.1:8099/{0}/{1}/{2}.png");
        try {
            // The default source looks up its property on every call, so the pattern set just
            // above applies: zoom 3, x 2, y 1 gives /3/2/1.png.
            assertEquals("http://127.0.0.1:8099/3/2/1.png", def.getTileUrl(3, 2, 1));
            // 1024 shows up without a grouping separator because the numbers reach MessageFormat
            // as strings.
            assertEquals("http://127.0.0.1:8099/t/12/1024/5.png", new hec.map.osm.tilesources.GoogleTerrainTileSource().getTileUrl(12, 1024, 5));
        } finally {
            System.clearProperty("hec.map.osm.tileserver.GoogleTerrain");
            System.clearProperty("hec.map.osm.tileserver.OpenStreetMapCarto");
        }
    }

    @Test
    public void storesSourceName() throws IOException {
        OsmMapData data = new OsmMapData();
        data.setDataSourceName("Google Terrain");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new OsmMapDataWriter(out).write(data);
        OsmMapData back = new OsmMapDataReader(new ByteArrayInputStream(out.toByteArray())).read();
        assertEquals("Google Terrain", back.getDataSourceName());
        // Some other XML document names no source.
        assertNull(new OsmMapDataReader(new ByteArrayInputStream("<other/>".getBytes("UTF-8"))).read());
    }

    @Test
    public void googleTileMath() {
        // Tile (1, 1) at zoom 1 starts at lon 0, lat 0; lat 0 at zoom 1 is tile row 1.
        TileSource src = new hec.map.osm.tilesources.GoogleStreetMapTileSource();
        assertEquals(0.0, src.tileXYToLatLon(1, 1, 1).getLon(), 1e-9);
        assertEquals(0.0, src.tileXYToLatLon(1, 1, 1).getLat(), 1e-9);
        // At zoom 1 there are two rows, and the equator lies on the boundary between them, so the
        // y value is exactly 1.
        assertEquals(1.0, src.latLonToTileXY(0.0, 0.0, 1).getY(), 1e-9);
        // At zoom 2 there are four columns of 90 degrees each: (90+180)/90 = 3.
        assertEquals(3.0, src.latLonToTileXY(0.0, 90.0, 2).getX(), 1e-9);
    }
}
