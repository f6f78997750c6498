/*
 * Draws web map tiles under a map view: the view's world rectangle is converted to
 * latitude/longitude, a zoom level and tile grid are chosen, and the tiles are painted into an
 * ARGB buffer. The buffer is then reprojected from the tile source's projected system into the
 * display system and drawn with an affine transform onto the caller's image. Listeners get a
 * TILE_IMAGE_DRAWN event with the buffer. Callers must run initialize before call or stop, because
 * both use the TileController it builds. The tile-bounds fields are written by computeTileBounds
 * and read by paintTiles and the tile-loaded callback, and painting into the shared image happens
 * while holding ImageLock.b.
 */
package hec.map.osm;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openstreetmap.gui.jmapviewer.OsmFileCacheTileLoader;
import org.openstreetmap.gui.jmapviewer.Tile;
import org.openstreetmap.gui.jmapviewer.TileController;
import org.openstreetmap.gui.jmapviewer.interfaces.TileCache;
import org.openstreetmap.gui.jmapviewer.interfaces.TileLoaderListener;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/**
 * Runs as a Callable whose call method draws once, and also receives load results from the tile
 * loader that initialize wires to it.
 */
public class TileDrawingThread implements Callable, TileLoaderListener {
    private static final Logger LOGGER = Logger.getLogger(TileDrawingThread.class.getName());
    /**
     * Parsed from the WKT strings below in the static block; each stays null if parsing fails.
     */
    public static final CoordinateReferenceSystem DEFAULT_LAT_LON;
    public static final CoordinateReferenceSystem DEFAULT_MCRS;
    public static final String DEFAULT_LAT_WKT = "GEOGCS[\"WGS 84\",\n    DATUM[\"WGS_1984\",\n        SPHEROID[\"WGS 84\",6378137,298.257223563,\n            AUTHORITY[\"EPSG\",\"7030\"]],\n        AUTHORITY[\"EPSG\",\"6326\"]],\n    PRIMEM[\"Greenwich\",0,\n        AUTHORITY[\"EPSG\",\"8901\"]],\n    UNIT[\"degree\",0.01745329251994328,\n        AUTHORITY[\"EPSG\",\"9122\"]],\n    AUTHORITY[\"EPSG\",\"4326\"]]";
    public static final String DEFAULT_MER_WKT = "PROJCS[\"WGS 84 / Pseudo-Mercator\",\n  GEOGCS[\"WGS 84\",\n    DATUM[\"WGS_1984\",\n      SPHEROID[\"WGS 84\", 6378137, 298.257223563, AUTHORITY[\"EPSG\",\"7030\"]],\n      AUTHORITY[\"EPSG\",\"6326\"]],\n    PRIMEM[\"Greenwich\", 0, AUTHORITY[\"EPSG\",\"8901\"]],\n    UNIT[\"degree\", 0.01745329251994328, AUTHORITY[\"EPSG\",\"9122\"]],\n    AUTHORITY[\"EPSG\",\"4326\"]],\n  PROJECTION[\"Mercator_1SP\"],\n  PARAMETER[\"central_meridian\",0],\n  PARAMETER[\"scale_factor\",1],\n  PARAMETER[\"false_easting\",0],\n  PARAMETER[\"false_northing\",0],\n  UNIT[\"metre\", 1, AUTHORITY[\"EPSG\",\"9001\"]],\n  AXIS[\"X\",EAST],\n  AXIS[\"Y\",NORTH],\n  AUTHORITY[\"EPSG\",\"3857\"]]";
    /**
     * Alpha is zero, so this colour is fully transparent whatever its RGB parts.
     */
    public static final Color TRANSPARENT_COLOR;
    /**
     * Property name carried by every PropertyChangeEvent this class sends to its listener.
     */
    public static final String TILE_IMAGE_DRAWN = "TileImageDrawn";
    /**
     * Counter that gives each new instance its instanceId; the constructor reads it and then
     * increments it.
     */
    static int instanceCount;
    /**
     * TransformCache shared by every instance built with the five-argument constructor.
     */
    public static TransformCache defaultTransformCache;
    /**
     * Caller's target image; the reprojected tiles are drawn onto it.
     */
    final Image image;
    TileSource tileSource;
    TileCache tileCache;
    PropertyChangeListener listener;
    WorldRect worldRect;
    TransformCache transformCache;
    CoordinateReferenceSystem displayCrs;
    long instanceId;
    MapScale scale = null;
    TileController tileController = null;
    /**
     * Set by stop; the tile loops, the wait loop and rendering check it and return early once it
     * is true.
     */
    boolean stopped = false;
    /**
     * Tile mosaic in lat/lon tile space, tileCountX by tileCountY tiles; kept between draws and
     * reallocated only when that size changes.
     */
    BufferedImage drawnImage = null;
    /**
     * Tile-grid edges at the current zoom: top and left are floored, bottom and right are ceiled,
     * so partly visible tiles are included.
     */
    double topTileY = 0.0d;
    double bottomTileY = 0.0d;
    double rightTileX = 0.0d;
    double leftTileX = 0.0d;
    int tileCountX = 0;
    int tileCountY = 0;
    /**
     * Tile zoom level chosen by computeTileBounds and clamped to the source's supported range.
     */
    int zoom = 0;
    /**
     * Projected system the tile images are in; renderTransformed reprojects from it to the display
     * system.
     */
    protected CoordinateReferenceSystem mCrs = null;
    ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Geographic system used for tile lookups; the view rectangle is converted into it before tile
     * indices are computed.
     */
    protected CoordinateReferenceSystem LAT_LON = null;

    static {
        // Locals are used so the final statics can be assigned exactly once in the finally block,
        // whether or not parsing throws.
        CoordinateReferenceSystem defLl = null;
        CoordinateReferenceSystem defMcrs = null;
        try {
            defLl = CRS.getDefault().parseWkt(DEFAULT_LAT_WKT);
            defMcrs = CRS.getDefault().parseWkt(DEFAULT_MER_WKT);
        } catch (CRSException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } finally {
            DEFAULT_LAT_LON = defLl;
            DEFAULT_MCRS = defMcrs;
        }
        TRANSPARENT_COLOR = new Color(1, 255, 1, 0);
        instanceCount = 0;
        defaultTransformCache = new TransformCache();
    }

    /**
     * Uses the shared transform cache and the default Mercator and lat/lon systems.
     */
    public TileDrawingThread(Image image, PropertyChangeListener listener, MapScale scale, TileSource source, TileCache cache) {
        this(image, listener, scale, source, cache, defaultTransformCache, DEFAULT_MCRS, DEFAULT_LAT_LON);
    }

    public TileDrawingThread(Image image, PropertyChangeListener listener, MapScale scale, TileSource source, TileCache cache, TransformCache transformCache, CoordinateReferenceSystem mCrs, CoordinateReferenceSystem latLon) {
        this.displayCrs = null;
        // Takes the current count as this instance's id, then increments it, so ids start at 0.
        int i = instanceCount;
        instanceCount = i + 1;
        this.instanceId = i;
        this.image = image;
        // Keeps its own MapScale built from the one passed in, so computeTileBounds and
        // renderTransformed work from the scale given at construction.
        this.scale = new MapScale(scale);
        this.listener = listener;
        this.tileSource = source;
        this.tileCache = cache;
        this.transformCache = transformCache;
        this.mCrs = mCrs;
        this.LAT_LON = latLon;
    }

    /**
     * Must run before call or stop: it clears the stopped flag and creates the TileController
     * those methods use.
     */
    public void initialize() {
        this.stopped = false;
        String tmpdir = System.getProperty("java.io.tmpdir");
        // The tile cache directory comes from the osm.filecache.dir system property, or defaults
        // to an osmtilecache folder under the JVM temp directory.
        String tmpfile = System.getProperty("osm.filecache.dir", tmpdir + "/osmtilecache");
        // Passes this object as the TileLoaderListener, so finished loads come back through
        // tileLoadingFinished.
        this.tileController = new TileController(this.tileSource, this.tileCache, this);
        try {
            // If the cache directory cannot be set up, the IOException is logged and
            // initialization goes on without setting this loader.
            OsmFileCacheTileLoader tileLoader = new OsmFileCacheTileLoader(this, new File(tmpfile));
            this.tileController.setTileLoader(tileLoader);
        } catch (IOException ex) {
            Logger.getLogger(OsmMapGlyph.class.getName()).log(Level.SEVERE, "IOException caught setting up the OsmFileCacheTileLoader.", ex);
        }
    }

    /**
     * Also cancels pending tile jobs, so it needs the TileController from initialize.
     */
    public synchronized void stop() {
        this.stopped = true;
        this.tileController.cancelOutstandingJobs();
    }

    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * Returns this instance, so the Future from an executor yields the drawing object itself.
     */
    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        drawTiles();
        return this;
    }

    public void setDisplayCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        this.displayCrs = crs;
    }

    /**
     * An explicitly set system takes priority; otherwise the application-wide default display
     * system is used.
     */
    private CoordinateReferenceSystem getDisplayCrs() {
        return this.displayCrs != null ? this.displayCrs : DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
    }

    /**
     * Draws only when a display system exists and its WKT does not contain "local cs" in any
     * letter case; otherwise it logs at INFO and returns.
     */
    private void drawTiles() throws Exception {
        CoordinateReferenceSystem displayCrs = getDisplayCrs();
        boolean ok = false;
        if ((displayCrs != null && !displayCrs.toWKT().toLowerCase().contains("local cs")) && displayCrs != null) {
            ok = true;
        }
        if (ok) {
            computeTileBounds();
            // Holds ImageLock.b for the whole paint; renderTransformed locks the same monitor
            // again, which works because Java monitors are reentrant.
            synchronized (ImageLock.b) {
                paintTiles(this.image, this.scale);
            }
            return;
        }
        Logger.getLogger(getClass().getName()).log(Level.INFO, "No Display Coordinate System or \"Local CS\" defined. Unable to draw Internet Map Tiles");
    }

    /**
     * Picks the zoom and the tile rectangle that covers the view, storing both in fields that
     * paintTiles then reads.
     */
    private void computeTileBounds() throws CRSException {
        CoordinateReferenceSystem displayCrs = getDisplayCrs();
        boolean ok = false;
        if ((displayCrs != null && !displayCrs.toWKT().toLowerCase().contains("local cs")) && displayCrs != null) {
            ok = true;
        }
        if (ok) {
            // Converts the view's world rectangle from the display system to lat/lon, so e and w
            // are longitudes and n and s are latitudes.
            this.worldRect = transformRect(this.scale.getWorldRect(), displayCrs, this.LAT_LON);
            LocalRect mapSize = this.scale.getViewRect();
            int tileSize = 256;
            double lonDif = this.worldRect.e - this.worldRect.w;
            // A negative span means the view crosses the 180° meridian; for example w=170 and
            // e=-170 gives -340, which becomes 20 degrees.
            if (lonDif < 0.0d) {
                lonDif += 360.0d;
            }
            try {
                // Sets the view's pixel width against the width in pixels the whole world would
                // need at zoom 0, where one 256-pixel tile spans 360 degrees. For example, 1024 px
                // across 90 degrees gives 1024*360/90/256 = 16.
                double scale2 = (((mapSize.width() * 360) / lonDif) / tileSize) * 1.0d;
                // Rounds log2 of that ratio to the nearest level; the ratio 16 gives zoom 4.
                this.zoom = (int) Math.round(Math.log(scale2) / Math.log(2.0d));
                if (this.zoom < this.tileSource.getMinZoom()) {
                    this.zoom = this.tileSource.getMinZoom();
                }
                if (this.zoom > this.tileSource.getMaxZoom()) {
                    this.zoom = this.tileSource.getMaxZoom();
                }
                // Latitude alone sets the tile row and longitude alone sets the column, so the
                // other coordinate is passed as 0.
                this.topTileY = Math.floor(this.tileSource.latLonToTileXY(this.worldRect.n, 0.0d, this.zoom).getY());
                this.bottomTileY = Math.ceil(this.tileSource.latLonToTileXY(this.worldRect.s, 0.0d, this.zoom).getY());
                this.rightTileX = Math.ceil(this.tileSource.latLonToTileXY(0.0d, this.worldRect.e, this.zoom).getX());
                this.leftTileX = Math.floor(this.tileSource.latLonToTileXY(0.0d, this.worldRect.w, this.zoom).getX());
                // For example, left floor(3.4)=3 and right ceil(5.2)=6 give 3 columns.
                this.tileCountX = (int) Math.abs(this.rightTileX - this.leftTileX);
                this.tileCountY = (int) Math.abs(this.topTileY - this.bottomTileY);
                return;
            } catch (Exception e) {
                throw e;
            }
        }
        Logger.getLogger(getClass().getName()).log(Level.INFO, "No Display Coordinate System or \"Local CS\" defined. Unable to draw Internet Map Tiles");
    }

    /**
     * Needs computeTileBounds to have run first; it returns without drawing if there is no tile
     * source or the display system is missing or local.
     */
    private void paintTiles(Image image, MapScale scale) throws Exception {
        if (this.tileSource == null) {
            return;
        }
        CoordinateReferenceSystem displayCrs = getDisplayCrs();
        boolean ok = false;
        if ((displayCrs != null && !displayCrs.toWKT().toLowerCase().contains("local cs")) && displayCrs != null) {
            ok = true;
        }
        if (!ok) {
            return;
        }
        // Moves worldRect out to the outer edges of the tile grid, so the rectangle matches the
        // mosaic's extent exactly and not just the view.
        this.worldRect.n = this.tileSource.tileXYToLatLon(0, (int) this.topTileY, this.zoom).getLat();
        this.worldRect.s = this.tileSource.tileXYToLatLon(0, (int) this.bottomTileY, this.zoom).getLat();
        this.worldRect.e = this.tileSource.tileXYToLatLon((int) this.rightTileX, 0, this.zoom).getLon();
        this.worldRect.w = this.tileSource.tileXYToLatLon((int) this.leftTileX, 0, this.zoom).getLon();
        int tileSize = this.tileSource.getTileSize();
        // Reuses the previous buffer only when its size matches the current grid; for example, a 3
        // by 2 grid with 256-pixel tiles needs 768 by 512.
        if (this.drawnImage == null || this.drawnImage.getWidth() != this.tileCountX * tileSize || this.drawnImage.getHeight() != this.tileCountY * tileSize) {
            // Type 2 is BufferedImage.TYPE_INT_ARGB, which keeps alpha so unfilled cells stay
            // transparent.
            this.drawnImage = new BufferedImage(this.tileCountX * tileSize, this.tileCountY * tileSize, 2);
            Graphics2D g = (Graphics2D) this.drawnImage.getGraphics();
            // Clears the new buffer to fully transparent pixels, then switches to Src so later
            // painting replaces pixels rather than blending.
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(0, 0, this.drawnImage.getWidth(), this.drawnImage.getHeight());
            g.setComposite(AlphaComposite.Src);
            g.dispose();
        }
        Graphics2D g2 = (Graphics2D) this.drawnImage.getGraphics();
        Queue<UnloadedTile> missingTiles = new LinkedList<>();
        int i = 0;
        // Walks columns left to right and rows top to bottom; i and j are the cell's pixel offsets
        // in drawnImage and step by tileSize.
        for (int x2 = (int) this.leftTileX; x2 < this.rightTileX; x2++) {
            int j = 0;
            for (int y3 = (int) this.topTileY; y3 < this.bottomTileY; y3++) {
                if (isStopped()) {
                    return;
                }
                // Cells where the controller returns no tile are left as they are and are not
                // queued.
                Tile tile = this.tileController.getTile(x2, y3, this.zoom);
                if (tile != null) {
                    if (tile.isLoaded()) {
                        // Clearing the cell first stops an earlier tile from showing through
                        // transparent parts of the new one.
                        g2.setComposite(AlphaComposite.Clear);
                        g2.fillRect(i, j, tileSize, tileSize);
                        g2.setComposite(AlphaComposite.Src);
                        tile.paint(g2, i, j);
                    } else {
                        UnloadedTile ulTile = new UnloadedTile();
                        ulTile.tile = tile;
                        ulTile.pixelX = i;
                        ulTile.pixelY = j;
                        missingTiles.add(ulTile);
                    }
                }
                j += tileSize;
            }
            i += tileSize;
        }
        // Keep cycling through the tiles still loading until each is painted or drawing is stopped.
        while (!missingTiles.isEmpty() && !isStopped()) {
            UnloadedTile ulTile2 = missingTiles.poll();
            if (ulTile2 != null) {
                if (ulTile2.tile.isLoaded()) {
                    int x3 = ulTile2.pixelX;
                    int y4 = ulTile2.pixelY;
                    g2.setComposite(AlphaComposite.Clear);
                    g2.fillRect(x3, y4, tileSize, tileSize);
                    g2.setComposite(AlphaComposite.Src);
                    ulTile2.tile.paint(g2, x3, y4);
                } else {
                    // Goes back to the end of the queue. tileLoadingFinished marks a tile loaded
                    // even when loading fails, so a failed tile also leaves this loop.
                    missingTiles.add(ulTile2);
                }
            }
        }
        g2.dispose();
        // Reprojects the finished mosaic onto the caller's image, using the tile-aligned worldRect
        // set above.
        renderTransformed(this.drawnImage, this.worldRect, image, scale);
        if (!isStopped()) {
            this.listener.propertyChange(new PropertyChangeEvent(this, TILE_IMAGE_DRAWN, null, this.drawnImage));
        }
    }

    /**
     * Warps the lat/lon-aligned mosaic into the display system and draws it at the matching pixel
     * position and scale on the target image.
     */
    private void renderTransformed(BufferedImage bi, WorldRect nWorld, Image image, MapScale scale) throws CRSException {
        CoordinateReferenceSystem displayCrs = getDisplayCrs();
        Image rd = null;
        WorldRect iWorld = null;
        if (isStopped()) {
            return;
        }
        try {
            // The mosaic's lat/lon extent, expressed in the tiles' projected system.
            iWorld = transformRect(nWorld, this.LAT_LON, this.mCrs);
            // The pixels are warped only when the tile system and the display system differ;
            // otherwise the buffer is drawn as it is.
            if (!this.mCrs.equals(displayCrs)) {
                Transform transform = transformLookup(this.mCrs, displayCrs);
                rd = transform.transform(bi, iWorld.getRectangle2D());
            } else {
                rd = bi;
            }
        } catch (NoClassDefFoundError ex) {
            Logger.getLogger(OsmMapGlyph.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // Samples the four corners and four edge midpoints, so curvature between corners is
            // taken into the bounding box after reprojection.
            double[] outX = new double[8];
            double[] outY = new double[8];
            outX[0] = iWorld.e;
            outX[1] = iWorld.e;
            outX[2] = iWorld.e;
            outX[3] = iWorld.e - (iWorld.width() / 2.0d);
            outX[4] = iWorld.w;
            outX[5] = iWorld.w;
            outX[6] = iWorld.w;
            outX[7] = iWorld.e - (iWorld.width() / 2.0d);
            outY[0] = iWorld.n;
            outY[1] = iWorld.n - (iWorld.height() / 2.0d);
            outY[2] = iWorld.s;
            outY[3] = iWorld.s;
            outY[4] = iWorld.s;
            outY[5] = iWorld.n - (iWorld.height() / 2.0d);
            outY[6] = iWorld.n;
            outY[7] = iWorld.n;
            // With no transform the points stay in the tile system; a transform failure is logged,
            // and the untransformed points are then used.
            Transform tform = transformLookup(this.mCrs, displayCrs);
            try {
                if (tform != null) {
                    tform.transform(outX, outY, 0, outX, outY, 0, 8);
                }
            } catch (CRSException ex2) {
                Logger.getLogger(TileDrawingThread.class.getName()).log(Level.SEVERE, null, ex2);
            }
            double maxX = Math.max(outX[0], Math.max(outX[1], Math.max(outX[2], Math.max(outX[3], Math.max(outX[4], Math.max(outX[5], Math.max(outX[6], outX[7])))))));
            double minX = Math.min(outX[0], Math.min(outX[1], Math.min(outX[2], Math.min(outX[3], Math.min(outX[4], Math.min(outX[5], Math.min(outX[6], outX[7])))))));
            double maxY = Math.max(outY[0], Math.max(outY[1], Math.max(outY[2], Math.max(outY[3], Math.max(outY[4], Math.max(outY[5], Math.max(outY[6], outY[7])))))));
            double minY = Math.min(outY[0], Math.min(outY[1], Math.min(outY[2], Math.min(outY[3], Math.min(outY[4], Math.min(outY[5], Math.min(outY[6], outY[7])))))));
            // Bounding box of the eight reprojected points, given in west, north, east, south
            // order.
            WorldRect worldRect = new WorldRect(minX, maxY, maxX, minY);
            if (isStopped()) {
                return;
            }
            WorldRect sWorld = scale.getWorldRect();
            // Converts world offsets from the view's west and north edges into pixel offsets. For
            // example, w=100, view west 0 and xScale 0.5 give x1=50, and e=300 gives x2=150.
            double x1 = (worldRect.w - sWorld.w) * scale.getXScale();
            double x2 = (worldRect.e - sWorld.w) * scale.getXScale();
            double y1 = (worldRect.n - sWorld.n) * scale.getYScale();
            double y2 = (worldRect.s - sWorld.n) * scale.getYScale();
            double transX = x1;
            double transY = y1;
            // Scale factors that map the buffer's width and height onto the pixel span; the
            // 100-pixel span over a 512-wide buffer gives sx=100/512.
            double sx = (x2 - transX) / bi.getWidth(null);
            double sy = (y2 - transY) / bi.getHeight(null);
            // Translating before scaling maps buffer pixel (0,0) to (x1,y1) and the far corner to
            // (x2,y2).
            AffineTransform atfx = new AffineTransform();
            atfx.translate(transX, transY);
            atfx.scale(sx, sy);
            if (!isStopped()) {
                // Serializes drawing on the shared image with other users of ImageLock.b.
                synchronized (ImageLock.b) {
                    Graphics2D g = (Graphics2D) image.getGraphics();
                    g.setComposite(AlphaComposite.Src);
                    // Bilinear interpolation smooths the scaled, reprojected tiles.
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g.drawImage(rd, atfx, null);
                    g.dispose();
                }
            }
        } catch (Exception ex3) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex3);
        }
    }

    /**
     * Returns the axis-aligned bounding box of the four transformed corners. A null rectangle is
     * returned as null, and if no transform is found the input is returned unchanged.
     */
    protected WorldRect transformRect(WorldRect worldRect, CoordinateReferenceSystem fromCrs, CoordinateReferenceSystem toCrs) throws CRSException {
        WorldRect lWorld = worldRect;
        if (worldRect == null) {
            LOGGER.log(Level.FINE, "MapGlph.transformRect() : NULL rectangle passed in as a parameter. Returning NULL");
        } else {
            double[] outX = new double[4];
            double[] outY = new double[4];
            Transform transform = transformLookup(fromCrs, toCrs);
            if (transform != null) {
                outX[0] = worldRect.e;
                outY[0] = worldRect.n;
                outX[1] = worldRect.w;
                outY[1] = worldRect.n;
                outX[2] = worldRect.w;
                outY[2] = worldRect.s;
                outX[3] = worldRect.e;
                outY[3] = worldRect.s;
                transform.transform(outX, outY, 0, outX, outY, 0, 4);
                // Starts from an empty rectangle and grows it by each transformed corner, so
                // flipped or rotated corners still give a correct min/max box.
                lWorld = new WorldRect();
                WorldPt wp = new WorldPt();
                wp.e = outX[0];
                wp.n = outY[0];
                lWorld.grow(wp);
                wp.e = outX[1];
                wp.n = outY[1];
                lWorld.grow(wp);
                wp.e = outX[2];
                wp.n = outY[2];
                lWorld.grow(wp);
                wp.e = outX[3];
                wp.n = outY[3];
                lWorld.grow(wp);
            }
        }
        return lWorld;
    }

    /**
     * Checks the cache first; on a miss, the transform is looked up through the CRS library and
     * stored with putIfAbsent, so a concurrent insert is not overwritten.
     */
    protected Transform transformLookup(CoordinateReferenceSystem source, CoordinateReferenceSystem target) {
        Transform transform = this.transformCache.get(source, target);
        if (transform == null) {
            try {
                transform = CRS.getDefault().findTransform(source, target, true);
                this.transformCache.putIfAbsent(source, target, transform);
            } catch (CRSException ex) {
                // The failure is logged and null is returned, so callers must handle a missing
                // transform.
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
        return transform;
    }

    @Override // org.openstreetmap.gui.jmapviewer.interfaces.TileLoaderListener
    public void tileLoadingFinished(final Tile tile, final boolean success) {
        // Marks the tile loaded even on failure, so the wait loop in paintTiles stops waiting for
        // it.
        tile.setLoaded(true);
        if (!success) {
            return;
        }
        if (isStopped()) {
            return;
        }
        // Its body repaints one tile's cell in drawnImage, re-renders the whole mosaic onto the
        // target image and notifies the listener.
        Runnable r = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                int tileSize = TileDrawingThread.this.tileSource.getTileSize();
                // Turns tile indices into pixel offsets relative to the grid's top-left tile; tile
                // x 7, leftTileX 5 and size 256 give x=512.
                int x = (int) (tile.getXtile() - TileDrawingThread.this.leftTileX) * tileSize;
                int y = (int) (tile.getYtile() - TileDrawingThread.this.topTileY) * tileSize;
                Graphics g = TileDrawingThread.this.drawnImage.getGraphics();
                ((Graphics2D) g).setComposite(AlphaComposite.Clear);
                ((Graphics2D) g).fillRect(x, y, tileSize, tileSize);
                ((Graphics2D) g).setComposite(AlphaComposite.Src);
                tile.paint(g, x, y);
                g.dispose();
                try {
                    // Goes through the static helper to reach the private renderTransformed from
                    // inside the anonymous class.
                    TileDrawingThread.renderTransformedFor(TileDrawingThread.this, TileDrawingThread.this.drawnImage, TileDrawingThread.this.worldRect, TileDrawingThread.this.image, TileDrawingThread.this.scale);
                } catch (CRSException crse) {
                    Logger.getLogger(TileDrawingThread.this.getClass().getName()).log(Level.FINE, "Transform Exception occurred when drawing recently loaded tile.", crse);
                }
                if (!isStopped()) {
                    TileDrawingThread.this.listener.propertyChange(new PropertyChangeEvent(TileDrawingThread.this, TileDrawingThread.TILE_IMAGE_DRAWN, null, TileDrawingThread.this.drawnImage));
                }
            }
        };
    }

    public TileCache getTileCache() {
        return this.tileCache;
    }

    /**
     * Runs renderTransformed on the given instance, for callers that cannot call the private
     * method directly.
     */
    static void renderTransformedFor(TileDrawingThread thr, BufferedImage bi, WorldRect nWorld, Image image, MapScale scale) throws CRSException {
        thr.renderTransformed(bi, nWorld, image, scale);
    }
}
