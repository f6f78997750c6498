package hec.metvue.util.util;

/**
 * Exception thrown when a triangulation fails.
 *
 */
public class TriangulateException extends Exception {
    /**
     * Fixed serial id keeps serialized forms compatible across builds.
     */
    static final long serialVersionUID = -6119603317854276012L;

    /**
     * Constructor.
     */
    public TriangulateException() {
        super();
    }

    /**
     * Constructor with message.
     *
     * @param m error message
     */
    public TriangulateException(String m) {
        super(m);
    }

    /**
     * Constructor with message and caught throwable.
     *
     * @param m   message
     * @param thr error
     */
    public TriangulateException(String m, Throwable thr) {
        super(m, thr);
    }

    /**
     * Constructor with caught Throwable cause.
     *
     * @param cause thrown cause
     */
    public TriangulateException(Throwable cause) {
        super(cause);
    }

}
