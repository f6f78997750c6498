package hec.metvue.util.geometry;

/**
 * A <CODE>VertexIntersectionException</code> carries the TIN grid name and the
 * polygon container and identifier involved in a vertex intersection.
 */
public class VertexIntersectionException extends Exception {

    /**
     * All three fields stay null until their setters are called.
     */
    private String _tinGridName = null;
    private String _polygonContainer = null;
    private String _polygonIdentifier;

    /**
     * Constructs a <code>VertexIntersectionException</code> with no
     * detail message.
     */
    public VertexIntersectionException() {
        super();
    }

    /**
     * Constructs an <code>VertexIntersectionException</code> with
     * the specified detail message.
     *
     * @param   s   the detail message.
     */
    public VertexIntersectionException(String s) {
        super(s);
    }

    public void setTinGridName(String tinGridName) {
        _tinGridName = tinGridName;
    }

    public String getTinGridName() {
        return _tinGridName;
    }

    public String getPolygonContainer() {
        return _polygonContainer;
    }

    /**
     * The value passed as polygonType is what getPolygonContainer returns.
     */
    public void setPolygonContainer(String polygonType) {
        _polygonContainer = polygonType;
    }

    public String getPolygonIdentifier() {
        return _polygonIdentifier;
    }

    public void setPolygonIdentifier(String polygonName) {
        _polygonIdentifier = polygonName;
    }
}
