package hec.map.osm;

import hec.map.osm.tilesources.GoogleSatelliteTileSource;
import hec.map.osm.tilesources.GoogleStreetMapTileSource;
import hec.map.osm.tilesources.GoogleTerrainTileSource;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.ScanexTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.TileSourceInfo;

/**
 * Service that lists the available map tile sources and names the one used by default.
 *
 * Every source's tile server can be set by the system property
 * "hec.map.osm.tileserver.&lt;source name&gt;" (the name without spaces or punctuation, e.g.
 * hec.map.osm.tileserver.OpenStreetMapCarto): a MessageFormat pattern in which {0} is the zoom,
 * {1} the tile x and {2} the tile y, e.g. http://127.0.0.1:8080/{0}/{1}/{2}.png.
 */
public abstract class TileSourceProviderSerivce {

    /**
     * Prefix of the system properties that set a source's tile server.
     */
    public static final String TILE_SERVER_PROPERTY = "hec.map.osm.tileserver.";

    /**
     * This is set only inside the synchronized getDefault.
     */
    private static TileSourceProviderSerivce defaultService = null;

    /**
     * The service shared by all maps, created on first use.
     */
    public static synchronized TileSourceProviderSerivce getDefault() {
        // Synchronized so that all callers get one service and therefore the same source objects;
        // map loading relies on finding the identical instance.
        if (defaultService == null) {
            defaultService = new SimpleTileSourceProviderServce();
        }
        return defaultService;
    }

    /**
     * All available tile sources.
     */
    public abstract Collection<TileSource> getTilesSources();

    /**
     * The source a new map starts with.
     */
    public abstract TileSource getDefaultTileSource();

    /**
     * The tile server pattern set for a source name, or the given default when none is set.
     */
    public static String getTileServer(String id, String defaultPattern) {
        // Only ASCII letters and digits are kept, so "Google Terrain" reads
        // hec.map.osm.tileserver.GoogleTerrain. Names that differ only in spaces or punctuation
        // share one property.
        return System.getProperty(TILE_SERVER_PROPERTY + id.replaceAll("[^A-Za-z0-9]", ""), defaultPattern);
    }

    /**
     * The URL of one tile from the server set for the source id, or null when none is set.
     */
    static String serverTileUrl(String id, int zoom, int x, int y) {
        // With no property set, the caller falls back to the library's own URL.
        String pattern = getTileServer(id, null);
        if (pattern == null) {
            return null;
        }
        // Numbers are passed as strings so that MessageFormat adds no grouping separators.
        return new MessageFormat(pattern).format(new Object[]{Integer.toString(zoom), Integer.toString(x), Integer.toString(y)});
    }

    /**
     * The OpenStreetMap standard layer, whose server can be set.
     */
    static class Mapnik extends OsmTileSource.Mapnik {

        @Override
        public String getTileUrl(int zoom, int x, int y) throws IOException {
            // The property is read on every call, so setting it after the service exists still
            // takes effect.
            String url = serverTileUrl(getName(), zoom, x, y);
            return url != null ? url : super.getTileUrl(zoom, x, y);
        }
    }

    /**
     * The OpenCycleMap layer, whose server and API key can be set.
     */
    static class CycleMap extends OsmTileSource.CycleMap {

        @Override
        protected String getApiKey() {
            // The key is read from the property <stripped name>ApiKey; an empty string when unset.
            return System.getProperty(TILE_SERVER_PROPERTY + getName().replaceAll("[^A-Za-z0-9]", "") + "ApiKey", "");
        }

        @Override
        public String getTileUrl(int zoom, int x, int y) throws IOException {
            String url = serverTileUrl(getName(), zoom, x, y);
            return url != null ? url : super.getTileUrl(zoom, x, y);
        }
    }

    /**
     * The public transport layer, whose server can be set.
     */
    static class TransportMap extends OsmTileSource.TransportMap {

        @Override
        public String getTileUrl(int zoom, int x, int y) throws IOException {
            String url = serverTileUrl(getName(), zoom, x, y);
            return url != null ? url : super.getTileUrl(zoom, x, y);
        }
    }

    /**
     * Bing aerial imagery; with a server set, neither tiles nor metadata are asked of Bing.
     */
    static class BingAerial extends BingAerialTileSource {

        @Override
        public String getTileUrl(int zoom, int x, int y) throws IOException {
            String url = serverTileUrl(getName(), zoom, x, y);
            return url != null ? url : super.getTileUrl(zoom, x, y);
        }

        @Override
        protected URL getAttributionUrl() throws MalformedURLException {
            // Read from the property for getName() + "Metadata"; a malformed value throws
            // MalformedURLException.
            String url = getTileServer(getName() + "Metadata", null);
            return url != null ? new URL(url) : super.getAttributionUrl();
        }
    }

    /**
     * Scanex IRS satellite imagery, whose server can be set.
     */
    static class Scanex extends ScanexTileSource {

        Scanex() {
            super(new TileSourceInfo("Scanex IRS", "irs", "IRS"));
        }

        @Override
        public String getTileUrl(int zoom, int x, int y) {
            // This override declares no IOException, because ScanexTileSource.getTileUrl declares
            // none.
            String url = serverTileUrl(getName(), zoom, x, y);
            return url != null ? url : super.getTileUrl(zoom, x, y);
        }
    }

    /**
     * Simple map tile provider service.
     *
     */
    static class SimpleTileSourceProviderServce extends TileSourceProviderSerivce {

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
            defaultTileSource = new Mapnik();

            // The set keeps no insertion order, so the listing order is not fixed.
            tileSources.add(defaultTileSource);
            tileSources.add(new GoogleStreetMapTileSource());
            tileSources.add(new GoogleSatelliteTileSource());
            tileSources.add(new GoogleTerrainTileSource());
            tileSources.add(new Scanex());
            tileSources.add(new TransportMap());
            tileSources.add(new CycleMap());
            tileSources.add(new BingAerial());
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
}
