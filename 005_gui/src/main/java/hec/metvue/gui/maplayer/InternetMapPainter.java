/*
 * Paints an internet tile map as a background layer. Each paint builds an off-screen ARGB image
 * the size of the view. A TileDrawingThread fills that image from the named tile source, using a
 * tile cache shared by all instances. The image is then drawn onto the supplied graphics, blended
 * according to the transparency setting. The display CRS is parsed once from WKT and handed to
 * every drawing thread, and kill stops the thread of the latest paint.
 */
package hec.metvue.gui.maplayer;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.osm.TileDrawingThread;
import hec.map.osm.TileSourceProviderSerivce;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.util.interfaces.prefs.IInternetMapDisplaySettings;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openstreetmap.gui.jmapviewer.interfaces.TileCache;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.MemoryTileCache;

public class InternetMapPainter implements IBackgroundPaintable, PropertyChangeListener {

    private final IInternetMapDisplaySettings settings;
    /**
     * Static, so every painter instance hands the same in-memory cache to its drawing threads.
     */
    private static final TileCache tileCache = new MemoryTileCache();

    private final MapScale mapScale;
    private final String displayWkt;
    /**
     * Stays null when the WKT is null, empty or fails to parse; the drawing thread is then given
     * null.
     */
    private CoordinateReferenceSystem displayCrs = null;

    private boolean killRequested = false;
    private boolean paintFinished = false;
    /**
     * Thread of the most recent paint, kept so kill can stop it; null until the first paint.
     */
    private TileDrawingThread drawingThread = null;

    boolean enabled = true;

    PropertyChangeSupport changeSupport;

    public InternetMapPainter(IInternetMapDisplaySettings settings, MapScale mapScale, String displayWkt) {
        this.settings = settings;
        this.displayWkt = displayWkt;
        this.mapScale = mapScale;
        try {
            if ((displayWkt == null) || displayWkt.isEmpty()) {
                displayCrs = null;
            } else {
                // A parse failure is only logged as a warning, so construction still succeeds with
                // a null CRS.
                displayCrs = CRS.getDefault().parseWkt(displayWkt);
            }
        } catch (CRSException ex) {
            Logger.getLogger(InternetMapPainter.class.getName()).log(Level.WARNING, null, ex);
        }
        this.changeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Null listeners are ignored here and in removal rather than passed to PropertyChangeSupport.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        if (l != null) {
            changeSupport.addPropertyChangeListener(l);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (l != null) {
            changeSupport.removePropertyChangeListener(l);
        }
    }

    @Override
    public void paint(Graphics g) throws Exception {
        // Drawing goes to a copy of the graphics, so the composite set below does not leak to the
        // caller; the copy is disposed in finally.
        Graphics2D g2d = (Graphics2D) g.create();
        paintFinished = false;

        LocalRect bounds = mapScale.getViewRect();

        BufferedImage bufferedImage = null;
        try {
            // The BufferedImage constructor throws IllegalArgumentException for a zero-sized view;
            // the catch below only logs it, and nothing is drawn.
            bufferedImage = new BufferedImage(bounds.width(), bounds.height(), BufferedImage.TYPE_INT_ARGB);
            // Null when no source matches the configured name.
            TileSource tileSource = findTileSourceByName(settings.getTileSourceName());
            // A fresh scale copies extents, origin and view rect from the live one with zoom
            // pinned at 1, so computeScaling here leaves mapScale untouched.
            MapScale tempScale = new MapScale();

            tempScale.setRegionExtents(mapScale.getWorldRect());
            tempScale.setOrigin(mapScale.getOrigin());
            tempScale.setViewRect(mapScale.getViewRect());
            tempScale.setZoom(1);
            tempScale.computeScaling();
            drawingThread = new TileDrawingThread(bufferedImage, this, tempScale, tileSource, tileCache);
            drawingThread.initialize();
            drawingThread.setDisplayCoordinateReferenceSystem(displayCrs);
            // call is invoked directly on the painting thread, so the image is finished or stopped
            // before it is composited below.
            drawingThread.call();

            // Transparency is a percentage. At 0, Src copies the image pixels as they are.
            // Otherwise alpha is (100 - t) / 100; for example, t = 30 gives 0.7 with SRC_OVER.
            if (settings.getTransparency() == 0) {
                g2d.setComposite(AlphaComposite.Src);
            } else {
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) (100 - settings.getTransparency()) / 100f));
            }

            g2d.drawImage(bufferedImage, 0, 0, null);
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.INFO, "InternetMapDraw map image draw failure.", ex);
        } finally {
            g2d.dispose();
            // A failed draw still counts as finished; only a set kill flag keeps paintCompleted
            // false, and the flag stays set until kill(false).
            if (!killRequested) {
                paintFinished = true;
            }
        }
    }
    
    @Override
    public boolean kill(boolean kill) throws Exception {
        // The return value only echoes the argument.
        killRequested = kill;
        if (drawingThread != null) {
            drawingThread.stop();
        }
        return killRequested;
    }

    @Override
    public boolean paintCompleted() {
        return paintFinished;
    }

    @Override
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
    
    public MapScale getMapScale() {
        return mapScale;
    }
    
    public String getDisplayCoordinateSystemWkt() {
        return displayWkt;
    }

    /**
     * Returns the first non-null provider entry whose name matches, ignoring case. A null or empty
     * name, an empty provider list and no match all give null.
     */
    public static TileSource findTileSourceByName(String name) {
        TileSource niceMap = null;

        if (name == null || name.isEmpty()) {
            return niceMap;
        }

        Collection<TileSource> tileSources = TileSourceProviderSerivce.getDefault().getTilesSources();
        if (tileSources != null && !tileSources.isEmpty()) {
            for (TileSource tileSource : tileSources) {
                if (tileSource == null) {
                    continue;
                }
                if (tileSource.getName().equalsIgnoreCase(name)) {
                    niceMap = tileSource;
                    break;
                }
            }
        }
        return niceMap;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
    }

}
