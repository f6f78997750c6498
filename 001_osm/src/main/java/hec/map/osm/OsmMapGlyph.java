package hec.map.osm;

import hec.map.LayerSelectionFactory;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;
import hec.map.crs.CRSException;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.openstreetmap.gui.jmapviewer.interfaces.TileCache;
import org.openstreetmap.gui.jmapviewer.MemoryTileCache;

/**
 *
 * They OSM map tiles work like this:
 * At each zoom level they create a grid of tiles x,y 
 * 
 * At zoom 0    1x1 tile
 * At zoom 1    2x2 tiles
 * At zoom n    2^n x 2^n tiles
 * 
 * Tiles are 256x256 pixels.
 * 
 * Spherical mercator projection is used (not WGS84 ellipsoidal mercator)
 * Spherical mercator is roughly equivalent to EPSG3857 but is the "web mercator"
 * meaning that the coordinate system is x,y coordinates from top left.
 */
public class OsmMapGlyph extends MapGlyph implements PropertyChangeListener {

    /**
     * Shared by all instances of this glyph.
     */
    private static final Logger logger = Logger.getLogger(OsmMapGlyph.class.getName());

    OsmMapAttributeSet attributeSet;

    static {
        // Runs once at class load so that the selection and attribute factories can resolve this
        // glyph and the "OsmMap" attribute key by class name.
        LayerSelectionFactory.addMapping(OsmMapGlyph.class.getName(), OsmMapGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("OsmMap", OsmMapAttributeSet.class.getName());
    }

    public OsmMapGlyph(MapPanel mp, OsmMapObject map) throws CRSException {
        super(mp, map);
        // Each glyph keeps its own tile cache, which is handed to every drawing task it starts.
        mTileCache = new MemoryTileCache();
        ((OsmMapObject) getMap()).addPropertyChangeListener(this);
    }

    public void close() {
        ((OsmMapObject) getMap()).removePropertyChangeListener(this);
        if (drawingThread != null) {
            drawingThread.stop();
        }
        executor.shutdown();
    }

    protected void init() {

    }

    @Override
    public WorldRect getBounds() {
        return super.getBounds();
    }

    /**
     * lastExtent - used to check if user is zoomed or panned the map and allow
     * a repaint of the last image
     */
    WorldRect lastExtent;

    BufferedImage image;
    BufferedImage previousImage = null;

    /**
     * One thread to create the current image.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    Future future = null;
    /**
     * Image update time stamp.
     */
    long updateStamp;

    TileDrawingThread drawingThread = null;

    /**
     * Paints the last finished image at once. When size or extent changed, it first builds a new
     * image seeded with the old one rescaled to the new view, then starts a background task to
     * draw fresh tiles into it.
     */
    @Override
    public void draw(Graphics g, MapScale scale) {
        Graphics2D g2;
        
        WorldRect wr;
        LocalRect lr;

        Dimension objectSize = getMapPanel().viewport().getSize();
        /**
         * Check whether image size changeds, if so create a new image for
         * painting.
         */
        if (image == null || image.getWidth() != objectSize.getWidth() || image.getHeight() != objectSize.getHeight()) {
            needsRedraw = true;
        }

        if (lastExtent == null || !scale.getWorldRect().equals(lastExtent)) {
            needsRedraw = true;
        }

        /**
         * Copy current image or a placeholder image to a separate image to
         * allow it to be painted to another graphics object while the map
         * builds the next image.
         */
        if (needsRedraw) {
            // Only one drawing task should write into the image. The previous one is stopped
            // before its image is replaced.
            if (drawingThread != null) {
                drawingThread.stop();
            }

            // Swapping and seeding the image is done under the same lock the painting step below
            // uses.
            synchronized (ImageLock.b) {
                previousImage = image;
                image = new BufferedImage((int) objectSize.getWidth(), (int) objectSize.getHeight(), BufferedImage.TYPE_INT_ARGB);
                g2 = (Graphics2D) image.getGraphics();
                // Clear then Src gives a fully transparent image whose pixels are overwritten, not
                // blended, by the old image.
                g2.setComposite(AlphaComposite.Clear);
                g2.fillRect(0, 0, image.getWidth(), image.getHeight());
                g2.setComposite(AlphaComposite.Src);
                if (previousImage != null) { //First time draw for this or a new map, previousImage will be null

                    AffineTransform tr = new AffineTransform();

                    // The old image covered lastExtent. Mapping that extent into the current view
                    // places and stretches it so that a pan or zoom shows the old tiles in the
                    // right spot until new ones arrive.
                    wr = lastExtent;
                    lr = scale.wr2lr(wr);
                    tr.translate(lr.l, lr.t); //This translate lets us paint the image as the map scrolls or pans
                    tr.scale((double) lr.width() / previousImage.getWidth(), (double) lr.height() / previousImage.getHeight());
                    g2.drawImage(previousImage, tr, null);
                }
                g2.dispose();
            }
        }

        // Saved after the redraw check so that the next draw compares against the extent painted
        // now.
        lastExtent = scale.getWorldRect();

        AffineTransform tr = new AffineTransform();
        g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.SrcOver);
        // Holds the image lock so the image is not swapped while it is being painted.
        synchronized (ImageLock.b) {
            g2.drawImage(image, tr, null);
        }

        /**
         * Initiate the next image creation after painting.
         */
        if (needsRedraw) {
            drawingThread = new TileDrawingThread(image, this, scale, ((OsmMapObject) getMap()).getTileSource(), mTileCache);
            drawingThread.initialize();
            needsRedraw = false;
            // A single thread pool runs one drawing task at a time. Later tasks queue behind a
            // stopped one.
            executor.submit(drawingThread);
        }
        g2.dispose();
    }

    @Override
    public boolean isRepaintNeeded() {
        return super.isRepaintNeeded()
                || needsRedraw;
    }

    /**
     * needsRedraw - true if the map view and extent has changed or the contents
     * of the map has changed.
     */
    boolean needsRedraw = true;

    /**
     * mTileCache - the local tile cache.
     */
    TileCache mTileCache;

    /**
     * Unit steps right, down, left and up in tile grid coordinates.
     */
    static final protected Point[] move = new Point[]{
        new Point(1, 0),
        new Point(0, 1),
        new Point(-1, 0),
        new Point(0, -1)
    };

    /**
     * A tile source change forces a new image. A drawn tile only asks for a repaint of the image
     * already being filled.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("TileSource".equalsIgnoreCase(evt.getPropertyName())) {
            needsRedraw = true;
            setRepaintNeeded(true);
            repaintOnEventThread();
        } else if ("TileImageDrawn".equalsIgnoreCase(evt.getPropertyName())) {
            setRepaintNeeded(true);
            repaintOnEventThread();
        }
    }

    /**
     * Swing painting must happen on the event thread. Callers on other threads, such as the
     * drawing task, are queued there.
     */
    private void repaintOnEventThread() {
        Runnable forceRepaint = new Runnable() {

            public void run() {
                getMapPanel().repaintMaps(false);
            }
        };

        if (SwingUtilities.isEventDispatchThread()) {
            forceRepaint.run();
        } else {
            SwingUtilities.invokeLater(forceRepaint);
        }
    }

}
