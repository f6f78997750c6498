package hec.map.osm;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes an OsmMapData as a small XML document:
 * &lt;osmMap&gt;&lt;dataSource name="..."/&gt;&lt;/osmMap&gt;. The stream is left open for the
 * caller to close.
 */
public class OsmMapDataWriter {

    /**
     * These names are shared with OsmMapDataReader; renaming one breaks reading of files already
     * written.
     */
    static final String ROOT = "osmMap";
    static final String DATA_SOURCE = "dataSource";
    static final String NAME = "name";

    private final OutputStream out;

    public OsmMapDataWriter(OutputStream out) {
        this.out = out;
    }

    public void write(OsmMapData data) throws IOException {
        Element root = new Element(ROOT);
        // A null name writes an empty osmMap root, which reads back as a null name.
        if (data.getDataSourceName() != null) {
            Element source = new Element(DATA_SOURCE);
            source.setAttribute(NAME, data.getDataSourceName());
            root.addContent(source);
        }
        new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        // The stream is not closed here, so the bytes are flushed explicitly.
        out.flush();
    }
}
