package hec.map.osm;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads what OsmMapDataWriter wrote. The stream is left open for the caller to close.
 */
public class OsmMapDataReader {

    private final InputStream in;

    public OsmMapDataReader(InputStream in) {
        this.in = in;
    }

    /**
     * Returns null when the stream holds no internet map document.
     *
     * @throws IOException when the stream cannot be read or is not XML.
     */
    public OsmMapData read() throws IOException {
        Document doc;
        try {
            SAXBuilder builder = new SAXBuilder();
            // Entities declared outside the document are not loaded, so reading a map file never
            // opens other files or URLs.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The wrapper keeps the builder from closing the caller's stream when parsing ends.
            doc = builder.build(new NonClosingInputStream(in));
        } catch (JDOMException ex) {
            throw new IOException("Not an internet map file.", ex);
        }
        Element root = doc.getRootElement();
        // A well-formed document with another root, such as <other/>, gives null rather than an
        // exception.
        if (!OsmMapDataWriter.ROOT.equals(root.getName())) {
            return null;
        }
        OsmMapData data = new OsmMapData();
        Element source = root.getChild(OsmMapDataWriter.DATA_SOURCE);
        // Without a dataSource element the name stays null, which matches what the writer produces
        // for a null name.
        if (source != null) {
            data.setDataSourceName(source.getAttributeValue(OsmMapDataWriter.NAME));
        }
        return data;
    }

    /**
     * Keeps the parser from closing the caller's stream.
     */
    private static final class NonClosingInputStream extends java.io.FilterInputStream {

        NonClosingInputStream(InputStream in) {
            super(in);
        }

        /**
         * Closing does nothing here; reads still pass through to the wrapped stream.
         */
        @Override
        public void close() {
        }
    }
}
