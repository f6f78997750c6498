package hec.metvue.nb.editors.hyetograph;

/**
 * Thrown when the time offset into the day that the editor rolls its days up by does not fit the
 * data: it is negative, a day or longer, or not a whole number of the data's periods.
 */
public class InvalidOffsetException extends Exception {

    /**
     * The message is passed unchanged to Exception as the detail message.
     */
    public InvalidOffsetException(String msg) {
        super(msg);
    }
}
