/*
 * Stores a map layer whose content is a map tile source, and saves only that source's name in the
 * map's backing store. The store is the MapIdentifier's HecFile when it has one, and otherwise the
 * file at its path. The constructor marks the map as shown and takes the provider's default
 * source. load reads the stored name and switches to a source only if one with that name is found.
 * setTileSource writes the new name and then fires a "TileSource" property change to the
 * listeners.
 */
package hec.map.osm;

import hec.io.HecFile;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

public class OsmMapObject extends MapObject {
    
    private static final Logger logger = Logger.getLogger(OsmMapObject.class.getName());

    /**
     * Listeners added through addPropertyChangeListener get the "TileSource" events that
     * setTileSource fires.
     */
    PropertyChangeSupport mSupport = new PropertyChangeSupport(this);
    /**
     * Set by the constructor to the provider default. setTileSource and load never replace it with
     * null.
     */
    TileSource mTileSource = null;

    public OsmMapObject() {
        this(new MapIdentifier());
    }

    public OsmMapObject(MapIdentifier id) {
        super(id);
        id.setMapShown(true);
        // This is only the starting source. load replaces it when the stored name matches a known
        // source.
        mTileSource = TileSourceProviderSerivce.getDefault().getDefaultTileSource();
    }

    public void setTileSource(TileSource aMTileSource) {
        // A null argument is ignored as a whole: nothing is written and no event is fired.
        if (aMTileSource != null) {
            TileSource oldMTileSource = mTileSource;
            mTileSource = aMTileSource;
            try {
                // The name is written before the event is fired. A write failure is only logged,
                // so the source and the event still change even when the store was not updated.
                writeDataSourceName(getMapIdentifier(), aMTileSource.getName());
            } catch (IOException ex) {
                logger.log(Level.SEVERE, null, ex);
            }

            // PropertyChangeSupport does not deliver the event when the old and new sources are
            // non-null and equal by equals().
            mSupport.firePropertyChange("TileSource", oldMTileSource, mTileSource);
        }
    }

    @Override
    public WorldRect getExtent() {
        // Returns null, so callers get no extent from this object.
        return null;
    }

    @Override
    public String getName() {
        return "OSM Map";
    }

    /**
     * Gives the size of the store, checking the HecFile first and then the path. It returns -1
     * when id is null or has neither. For a path with no file, File.length gives 0, so
     * readDataSourceName treats a missing file as having nothing stored.
     */
    private static long sourceLength(MapIdentifier id) {
        long result = -1;
        if (id != null) {
            HecFile hf = id.getFile();
            if (hf != null) {
                /**
                 * A map refrence might be in DSS
                 */
                result = hf.length();
            } else {
                String p = id.getPath();
                if (p != null) {
                    /**
                     * Or some other file
                     */
                    File f = new File(p);
                    result = f.length();
                }
            }
        }
        return result;
    }

    /**
     * Follows the same HecFile-then-path order as sourceLength. It returns null when neither
     * exists. FileInputStream throws FileNotFoundException when the path cannot be opened.
     */
    private static InputStream openInputStream(MapIdentifier id)
            throws FileNotFoundException {
        InputStream result = null;
        if (id != null) {
            HecFile hf = id.getFile();
            if (hf != null) {
                /**
                 * A map refrence might be in DSS
                 */
                result = hf.getDataInputStream();
            } else {
                String p = id.getPath();
                if (p != null) {
                    /**
                     * Or some other file
                     */
                    result = new FileInputStream(p);
                }
            }
        }
        return result;
    }

    /**
     * FileOutputStream creates or truncates the file at the path, so each write replaces the whole
     * store.
     */
    private static OutputStream openOutputStream(MapIdentifier id)
            throws FileNotFoundException {
        OutputStream result = null;
        if (id != null) {
            HecFile hf = id.getFile();
            if (hf != null) {
                /**
                 * A map refrence might be in DSS
                 */
                result = hf.getDataOutputStream();
            } else {
                String p = id.getPath();
                if (p != null) {
                    /**
                     * Or some other file
                     */
                    result = new FileOutputStream(p);
                }
            }
        }
        return result;
    }

    /**
     * Scans the provider's sources in iteration order and returns the first whose name matches
     * without regard to case. A null or empty name, or an empty source list, gives null.
     */
    public static TileSource findTileSourceByName(String aName) {
        TileSource result = null;
        if (aName != null
                && !aName.isEmpty()) {
            Collection sources = TileSourceProviderSerivce.getDefault().getTilesSources();
            if (sources != null
                    && !sources.isEmpty()) {
                Iterator i = sources.iterator();
                while (i.hasNext()) {
                    TileSource next = (TileSource) i.next();
                    if (next != null
                            && next.getName().equalsIgnoreCase(aName)) {
                        result = next;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when id is null, when the store is empty (length 0 or -1), when no stream
     * opens, or when the reader yields no data. The stream is closed in finally even if the read
     * throws.
     */
    public static String readDataSourceName(MapIdentifier id)
            throws IOException {
        String result = null;
        InputStream in = null;

        if (id != null
                && sourceLength(id) > 0) {
            try {
                in = openInputStream(id);
                if (in != null) {
                    /**
                     * Reads the stored data, which names the tile source to
                     * use.
                     */
                    OsmMapData data = new OsmMapDataReader(in).read();
                    if (data != null) {
                        result = data.getDataSourceName();
                    }
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        return result;
    }

    /**
     * Overwrites the store with an OsmMapData that holds only the name. Nothing happens when id is
     * null or no stream can be opened.
     */
    public static void writeDataSourceName(MapIdentifier id, String aName)
            throws IOException {
        OutputStream out = null;

        if (id != null) {
            try {
                out = openOutputStream(id);
                if (out != null) {

                    /**
                     * Writes the data that names the tile source to use.
                     */
                    OsmMapDataWriter owriter = new OsmMapDataWriter(out);
                    OsmMapData data = new OsmMapData();
                    data.setDataSourceName(aName);

                    owriter.write(data);
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    @Override
    public void load() throws IOException {
        String n = readDataSourceName(getMapIdentifier());
        // n is null when nothing was stored. findTileSourceByName(null) returns null, so the
        // current source is kept.
        TileSource src = findTileSourceByName(n);
        // Unlike setTileSource, a change made here fires no property-change event.
        if (src != null) {
            mTileSource = src;
        }
    }

    @Override
    public void unload() {
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mSupport.removePropertyChangeListener(listener);
    }

    public TileSource getTileSource() {
        return mTileSource;
    }

}
