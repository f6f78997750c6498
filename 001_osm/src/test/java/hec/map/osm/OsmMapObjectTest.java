/*
 * Checks that a map object writes the chosen tile source into its file and picks it again on
 * loading. It also checks that a stored name matching no source leaves the shared service's
 * default in place, and that an empty file yields no name.
 */
package hec.map.osm;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.map.MapIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/**
 * The chosen tile source kept in the map's file and picked again on loading.
 */
public class OsmMapObjectTest {

    @TempDir
    File dir;

    @Test
    public void chosenSourceSurvivesReload() throws IOException {
        String path = new File(dir, "internet.map").getPath();
        TileSource terrain = OsmMapObject.findTileSourceByName("google terrain");
        new OsmMapObject(new MapIdentifier(path)).setTileSource(terrain);

        OsmMapObject back = new OsmMapObject(new MapIdentifier(path));
        back.load();
        // assertSame rather than assertEquals: the reloaded map must hold the very instance
        // returned by findTileSourceByName, not an equal copy.
        assertSame(terrain, back.getTileSource());
    }

    @Test
    public void unknownSourceNameKeepsDefault() throws IOException {
        assertNull(OsmMapObject.findTileSourceByName("No Such Tiles"));
        File f = new File(dir, "unknown.map");
        // Writes a name matching no source straight into the file, as if some other program had
        // saved it.
        OsmMapObject.writeDataSourceName(new MapIdentifier(f.getPath()), "No Such Tiles");
        OsmMapObject map = new OsmMapObject(new MapIdentifier(f.getPath()));
        map.load();
        // The load keeps the default source of the shared service instead of leaving the map with
        // no source.
        assertSame(TileSourceProviderSerivce.getDefault().getDefaultTileSource(), map.getTileSource());
        // An empty file names no source.
        Files.write(f.toPath(), new byte[0]);
        assertNull(OsmMapObject.readDataSourceName(new MapIdentifier(f.getPath())));
    }
}
