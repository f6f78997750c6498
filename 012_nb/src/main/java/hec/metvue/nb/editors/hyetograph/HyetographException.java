package hec.metvue.nb.editors.hyetograph;

/**
 * Checked exception. Every constructor only forwards to the matching Exception constructor.
 */
public class HyetographException extends Exception {

    /**
     *  Creates a new instance of <code>HyetographException</code> without
     * detail message.
     */
    public HyetographException() {
    }

    /**
     * Constructs an instance of <code>HyetographException</code> with the specified detail
     * message.
     * @param msg the detail message.
     */
    public HyetographException(String msg) {
        super(msg);
    }

    public HyetographException(String message, Throwable cause) {
        super(message, cause);
    }

    public HyetographException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false for both flags gives an instance with no suppressed list and no stack trace.
     */
    public HyetographException(String message, Throwable cause,
            boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
