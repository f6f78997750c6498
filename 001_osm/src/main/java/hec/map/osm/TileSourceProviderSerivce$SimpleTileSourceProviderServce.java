package hec.map.osm;

import hec.map.osm.tilesources.GoogleSatelliteTileSource;
import hec.map.osm.tilesources.GoogleStreetMapTileSource;
import hec.map.osm.tilesources.GoogleTerrainTileSource;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.e;
import org.openstreetmap.gui.jmapviewer.tilesources.f;
import org.openstreetmap.gui.jmapviewer.tilesources.g;
import org.openstreetmap.gui.jmapviewer.tilesources.h;
import org.openstreetmap.gui.jmapviewer.tilesources.i;

/**
 * Simple map tile provider service.
 *
 */
class SimpleTileSourceProviderServce extends TileSourceProviderSerivce {

    /**
     * The tile source used by default.
     */
    TileSource defaultTileSource = null;

    File dataFile = null;

    /**
     * All available tile sources.
     */
    Set<TileSource> tileSources = new HashSet<>();

    public SimpleTileSourceProviderServce() {
        super();
        // The default source is also placed in the set so that lookup by name finds it.
        defaultTileSource = new h();

        tileSources.add(defaultTileSource);
        tileSources.add(new GoogleStreetMapTileSource());
        tileSources.add(new GoogleSatelliteTileSource());
        tileSources.add(new GoogleTerrainTileSource());
        tileSources.add(new g());
        tileSources.add(new i());
        tileSources.add(new f());
        tileSources.add(new e());
    }

    @Override
    public Collection<TileSource> getTilesSources() {
        // Read-only view. Callers cannot add or remove sources.
        return Collections.unmodifiableSet(tileSources);
    }

    @Override
    public TileSource getDefaultTileSource() {
        return defaultTileSource;
    }

}
