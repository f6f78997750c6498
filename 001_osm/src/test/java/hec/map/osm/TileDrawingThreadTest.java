package hec.map.osm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openstreetmap.gui.jmapviewer.MemoryTileCache;

/**
 * Tiles served from 127.0.0.1 fetched, cached on disk, stitched and reprojected into a lat/lon
 * view.
 */
public class TileDrawingThreadTest {

    @TempDir
    File cacheDir;

    @Test
    public void drawsServedTilesAndLeavesFailedTileEmpty() throws Exception {
        // A fully opaque red 256 by 256 tile, encoded once as PNG and sent as the body of every
        // good request.
        BufferedImage red = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);

        // Port 0 lets the system pick a free port, which is read back from the server address when
        // the pattern is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Tile x 2, row 1 at zoom 2 (lon 0..90, lat 0..66.5) fails to load.
            boolean fail = ex.getRequestURI().getPath().equals("/2/2/1.png");
            byte[] body = fail ? new byte[0] : png.toByteArray();
            ex.getResponseHeaders().add("Content-Type", "image/png");
            // A length of -1 sends the 404 with no body at all.
            ex.sendResponseHeaders(fail ? 404 : 200, fail ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // The key is built the way getTileServer builds it, with spaces and punctuation dropped
        // from the source name.
        String key = TileSourceProviderSerivce.TILE_SERVER_PROPERTY + "OpenStreetMapCarto";
        // The pattern puts zoom, x and y in that order into the path, so the failing tile at zoom
        // 2, x 2, row 1 is requested as /2/2/1.png.
        System.setProperty(key, "http://127.0.0.1:" + server.getAddress().getPort() + "/{0}/{1}/{2}.png");
        System.setProperty("osm.filecache.dir", cacheDir.getPath());
        try {
            // 512 x 143 pixels over lon -90..90 around lat 35: zoom 2, two tiles across.
            MapScale scale = new MapScale();
            scale.setRegionExtents(new WorldRect(-90, 60, 90, 10));
            scale.setOrigin(new WorldPt(0, 35));
            scale.setViewRect(new LocalRect(0, 0, 512, 143));
            scale.computeScaling();
            BufferedImage image = new BufferedImage(512, 143, BufferedImage.TYPE_INT_ARGB);
            List<PropertyChangeEvent> events = new ArrayList<>();
            TileDrawingThread thread = new TileDrawingThread(image, events::add, scale,
                    TileSourceProviderSerivce.getDefault().getDefaultTileSource(), new MemoryTileCache());
            // The view is in lat/lon, so the tiles must be reprojected before they reach the
            // image.
            thread.setDisplayCoordinateReferenceSystem(TileDrawingThread.DEFAULT_LAT_LON);
            thread.initialize();
            // call runs the task on the test thread, so everything below sees its finished result.
            thread.call();

            // Exactly one drawn event for the whole image, even though one tile failed.
            assertEquals(1, events.size());
            assertEquals(TileDrawingThread.TILE_IMAGE_DRAWN, events.get(0).getPropertyName());
            // lon -45 shows a served tile, lon 45 the failed one.
            assertEquals(Color.RED.getRGB(), image.getRGB(128, 70));
            // Pixel x 384 is lon 45, tile x 2.5, so tile 2, the failed tile. An alpha of 0 means
            // that area was left transparent.
            assertEquals(0, image.getRGB(384, 70) >>> 24);
            try (Stream<java.nio.file.Path> files = Files.walk(cacheDir.toPath())) {
                // At least one tile was written to the disk cache folder as a .png file.
                assertTrue(files.anyMatch(p -> p.toString().endsWith(".png")));
            }
        } finally {
            System.clearProperty(key);
            System.clearProperty("osm.filecache.dir");
            server.stop(0);
        }
    }
}
