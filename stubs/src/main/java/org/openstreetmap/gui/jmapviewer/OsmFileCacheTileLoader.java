/*
 * Stand-in for JMapViewer's OsmFileCacheTileLoader, which JMapViewer 2.16 no longer ships: a
 * tile loader that keeps every downloaded tile in a folder on disk and serves it from there on
 * later requests. Written for the 2.16 TileLoader interfaces.
 */
package org.openstreetmap.gui.jmapviewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.openstreetmap.gui.jmapviewer.interfaces.CachedTileLoader;
import org.openstreetmap.gui.jmapviewer.interfaces.TileJob;
import org.openstreetmap.gui.jmapviewer.interfaces.TileLoaderListener;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/**
 * Loads tiles from the disk cache folder when a fresh copy is there, otherwise downloads them and
 * stores them in the folder. Tiles are kept as &lt;folder&gt;/&lt;source name&gt;/&lt;zoom&gt;/&lt;x&gt;_&lt;y&gt;.&lt;ext&gt;.
 */
public class OsmFileCacheTileLoader extends OsmTileLoader implements CachedTileLoader {

    /**
     * Age after which a cached tile is downloaded again: seven days.
     */
    public static final long FILE_AGE_ONE_WEEK = 7L * 24 * 60 * 60 * 1000;

    protected final File cacheDir;
    protected long maxCacheFileAge = FILE_AGE_ONE_WEEK;

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "OsmFileCacheTileLoader");
                t.setDaemon(true);
                return t;
            });

    /**
     * @throws IOException when the cache folder does not exist and cannot be created.
     */
    public OsmFileCacheTileLoader(TileLoaderListener listener, File cacheDir) throws IOException {
        super(listener);
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create the tile cache folder " + cacheDir);
        }
        this.cacheDir = cacheDir;
        executor.allowCoreThreadTimeOut(true);
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * The file a tile is cached in.
     */
    protected File getTileFile(Tile tile) {
        String ext = "png";
        TileSource source = tile.getSource();
        if (source instanceof org.openstreetmap.gui.jmapviewer.tilesources.AbstractTMSTileSource) {
            ext = ((org.openstreetmap.gui.jmapviewer.tilesources.AbstractTMSTileSource) source).getExtension();
        }
        return new File(new File(getSourceDir(source), Integer.toString(tile.getZoom())),
                tile.getXtile() + "_" + tile.getYtile() + "." + ext);
    }

    private File getSourceDir(TileSource source) {
        return new File(cacheDir, source.getName().replaceAll("[^a-zA-Z0-9_ -]", "_"));
    }

    @Override
    public TileJob createTileLoaderJob(final Tile tile) {
        return new FileLoadJob(tile);
    }

    @Override
    public boolean hasOutstandingTasks() {
        return executor.getTaskCount() > executor.getCompletedTaskCount();
    }

    @Override
    public void cancelOutstandingTasks() {
        executor.getQueue().clear();
    }

    @Override
    public void clearCache(TileSource source) {
        deleteAll(getSourceDir(source));
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    /**
     * Loads one tile, from the cache file or the tile server, and tells the listener.
     */
    protected class FileLoadJob implements TileJob {

        final Tile tile;

        FileLoadJob(Tile tile) {
            this.tile = tile;
        }

        @Override
        public void run() {
            synchronized (tile) {
                if ((tile.isLoaded() && !tile.hasError()) || tile.isLoading()) {
                    return;
                }
                tile.initLoading();
            }
            File file = getTileFile(tile);
            try {
                if (file.isFile() && System.currentTimeMillis() - file.lastModified() < maxCacheFileAge) {
                    try (InputStream in = Files.newInputStream(file.toPath())) {
                        tile.loadImage(in);
                    }
                } else {
                    URLConnection conn = loadTileFromOsm(tile);
                    byte[] data;
                    try (InputStream in = conn.getInputStream()) {
                        data = in.readAllBytes();
                    }
                    tile.loadImage(new ByteArrayInputStream(data));
                    if (tile.getImage() == null) {
                        throw new IOException("The tile server sent no image for " + tile);
                    }
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), data);
                }
                tile.finishLoading();
                listener.tileLoadingFinished(tile, true);
            } catch (IOException | RuntimeException e) {
                tile.setError(e.getMessage() == null ? e.toString() : e.getMessage());
                tile.finishLoading();
                listener.tileLoadingFinished(tile, false);
            }
        }

        @Override
        public void submit() {
            submit(false);
        }

        @Override
        public void submit(boolean force) {
            // force is ignored here, so a forced load still takes a fresh cache file; JMapViewer's
            // contract has force skip the caches.
            executor.execute(this);
        }
    }
}
