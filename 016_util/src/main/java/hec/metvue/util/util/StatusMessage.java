/*
 * Holds a log Level, message text and optional Throwable describing one status report. A new
 * instance defaults to SEVERE, an empty message and no exception. The static helpers summarize a
 * list: errorsToString renders "LEVEL:message" lines up to a cap, with optional stack traces, and
 * the counters tally errors (SEVERE or above) and warnings (from WARNING up to, but not including,
 * SEVERE).
 */
package hec.metvue.util.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class StatusMessage {

    private Level level = Level.SEVERE;
    private String message = "";
    private Throwable exception = null;

    public StatusMessage() {
    }

    public StatusMessage(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    public StatusMessage(Level level, String message, Throwable exception) {
        this.level = level;
        this.message = message;
        this.exception = exception;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public Throwable getException() {
        return this.exception;
    }

    public void setException(Throwable e) {
        this.exception = e;
    }

    public static String errorsToString(List<StatusMessage> messages) {
        return errorsToString(messages, Integer.MAX_VALUE);
    }

    public static String errorsToString(List<StatusMessage> messages, int maxMessages) {
        return errorsToString(messages, maxMessages, false);
    }

    /**
     * Throws if messages is null. An empty list gives an empty string.
     */
    public static String errorsToString(List<StatusMessage> messages, int maxMessages, boolean includeExceptionDetail) {
        StringBuilder sb = new StringBuilder();

        int count = 0;
        String newline = System.getProperty("line.separator");

        Iterator<StatusMessage> msgs = messages.iterator();
        while (msgs.hasNext()) {
            StatusMessage m =  msgs.next();
            count++;
            // Stops at the first message past maxMessages and writes a trailer line instead of it,
            // so a maxMessages of 0 yields only the trailer.
            if (count>maxMessages) {
                sb.append(newline).append("plus ").append(messages.size() - count).append(" errors not displayed.");
                break;
            }
            // SEVERE is printed as "ERROR", and any other level prints its name, for example
            // "WARNING:disk full" followed by the platform line separator.
            sb.append(m.getLevel() == Level.SEVERE ? "ERROR" : m.getLevel().toString()).append(":").append(m.getMessage()).append(newline);
            if (includeExceptionDetail && m.getException()!=null) {
                // The stack trace is captured into a string through a StringWriter and then
                // appended after the message line.
                StringWriter sw = new StringWriter();
                m.getException().printStackTrace(new PrintWriter(sw));
                sb.append(sw.toString()).append(newline);
            }
        }
        return sb.toString();
    }

    public static int getErrorCount(List<StatusMessage> messages) {

        int count = 0;

        Iterator<StatusMessage> msgs = messages.iterator();
        while (msgs.hasNext()) {
            StatusMessage m =  msgs.next();
            // Compares numeric level values, so custom levels above SEVERE also count as errors.
            if (m.getLevel().intValue() >= Level.SEVERE.intValue()) count++;
        }
        return count;
    }

    public static int getWarningCount(List<StatusMessage> messages) {

        int count = 0;

        Iterator<StatusMessage> msgs = messages.iterator();
        while (msgs.hasNext()) {
            StatusMessage m =  msgs.next();
            // Counts levels from 900 (WARNING) up to 999. INFO and lower, and SEVERE and above,
            // are excluded.
            if (m.getLevel().intValue() >= Level.WARNING.intValue() && m.getLevel().intValue() < Level.SEVERE.intValue()) count++;
        }
        return count;
    }
}
