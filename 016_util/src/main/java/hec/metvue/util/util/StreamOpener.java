/*
 * Turns a target that is a path String, a File, or an already-open stream or writer into an output
 * object of one of five wrapped types. Each getter first calls the getter one layer below it and
 * wraps that result. If that returns null, the getter checks whether the argument is already of
 * the requested type and returns it unchanged. The chain runs FileOutputStream,
 * BufferedOutputStream, PrintStream, PrintWriter with auto flush, then BufferedWriter. A failure
 * to open is logged at FINEST and yields null, and the append flag matters only when a file is
 * newly opened.
 */
package hec.metvue.util.util;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamOpener {

    /**
     * Accepts a String path, a File, or an existing FileOutputStream, which is returned as is. Any
     * other object, including null, gives null.
     */
    public static FileOutputStream getFileOutputStream(Object o, boolean append) {

        FileOutputStream ret = null;

        try {

            if (o instanceof String) {
                ret = new FileOutputStream((String) o, append);
            } else if (o instanceof File) {
                ret = new FileOutputStream((File) o, append);
            } else if (o instanceof FileOutputStream) {
                ret = (FileOutputStream) o;
            }

        } catch (Exception ex) {

            // A file that cannot be opened, such as one in a nonexistent directory, is logged
            // quietly and leads to a null return, so callers must check for null.
            Logger.getLogger(StreamOpener.class.getName()).log(Level.FINEST, ex.getMessage(), ex);

        }
        return ret;
    }

    public static BufferedOutputStream getBufferedOutputStream(Object o, boolean append) {

        BufferedOutputStream ret = null;

        try {
            FileOutputStream fos = getFileOutputStream(o, append);
            // When o is not a file target, the original object is tried as a ready stream. For
            // example, passing a BufferedOutputStream makes the lower call return null, so o
            // itself is returned.
            Object target = fos == null ? o : fos;

            if (target instanceof FileOutputStream) {
                ret = new BufferedOutputStream((FileOutputStream) target);

            } else if (target instanceof BufferedOutputStream) {
                ret = (BufferedOutputStream) target;
            }

        } catch (Exception ex) {

            Logger.getLogger(StreamOpener.class.getName()).log(Level.FINEST, ex.getMessage(), ex);

        }
        return ret;
    }

    public static PrintStream getPrintStream(Object o, boolean append) {

        PrintStream ret = null;

        try {
            BufferedOutputStream bos = getBufferedOutputStream(o, append);
            Object target = bos == null ? o : bos;

            if (target instanceof BufferedOutputStream) {
                // A FileOutputStream passed in is wrapped in a new buffer, and closing the
                // returned wrapper also closes the stream beneath it.
                ret = new PrintStream((BufferedOutputStream) target);

            } else if (target instanceof PrintStream) {
                ret = (PrintStream) target;
            }

        } catch (Exception ex) {

            Logger.getLogger(StreamOpener.class.getName()).log(Level.FINEST, ex.getMessage(), ex);

        }
        return ret;
    }

    public static PrintWriter getPrintWriter(Object o, boolean append) {

        PrintWriter ret = null;

        try {
            PrintStream ps = getPrintStream(o, append);
            Object target = ps == null ? o : ps;

            if (target instanceof PrintStream) {
                // PrintWriter auto flush fires only on println, printf and format, and the
                // PrintStream below it was built without auto flush.
                ret = new PrintWriter((PrintStream) target, true); // Always do auto flush. If you don't flush, nothing will be written.

            } else if (target instanceof PrintWriter) {
                ret = (PrintWriter) target;
            }

        } catch (Exception ex) {

            Logger.getLogger(StreamOpener.class.getName()).log(Level.FINEST, ex.getMessage(), ex);

        }
        return ret;
    }

    public static BufferedWriter getBufferedWriter(Object o, boolean append) {

        BufferedWriter ret = null;

        try {
            // A PrintStream passed here is first wrapped by getPrintWriter, so it also gains the
            // PrintWriter layer.
            PrintWriter pw = getPrintWriter(o, append);
            Object target = pw == null ? o : pw;

            if (target instanceof PrintWriter) {
                // Text written to the returned writer stays in its own buffer until flush or
                // close, because auto flush on the inner PrintWriter does not reach it.
                ret = new BufferedWriter((PrintWriter) target);

            } else if (target instanceof BufferedWriter) {
                ret = (BufferedWriter) target;
            }

        } catch (Exception ex) {

            Logger.getLogger(StreamOpener.class.getName()).log(Level.FINEST, ex.getMessage(), ex);

        }
        return ret;
    }


}
