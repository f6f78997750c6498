package hec.metvue.util.util;

import java.io.File;
import java.io.OutputStream;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * Builds the log file handlers and the private loggers that a single run (a gage interpolation,
 * a hyetograph surface) writes its messages to, and releases them when the run is over.
 */
public final class LogFileUtil
{
    private LogFileUtil()
    {
    }

    /**
     * Opens a file handler on the named file, formatted by LogFormatter with the record date; the
     * file's folder is made when it does not exist.
     *
     * @param fileName the log file
     * @param level the lowest level written
     * @param append true to add to an existing file, false to start it anew
     * @return the handler, or null when the file cannot be opened
     */
    public static FileHandler getLogFileHandler(String fileName, Level level, boolean append)
    {
        try
        {
            // getAbsoluteFile gives a parent even for a bare file name, which then resolves
            // against the working directory.
            File folder = new File(fileName).getAbsoluteFile().getParentFile();
            if (folder != null)
            {
                // The result of mkdirs is not checked; if the folder cannot be made, the
                // FileHandler constructor fails and null is returned.
                folder.mkdirs();
            }
            FileHandler fh = new FileHandler(fileName, append);
            fh.setLevel(level);
            fh.setFormatter(new LogFormatter(PrivateLogfileFormatter.FormatChoice.WithDate, true));
            return fh;
        }
        catch (Exception ex)
        {
            // Failure is logged and answered with null, so callers must check the handler before
            // adding it.
            Logger.getLogger(LogFileUtil.class.getName()).log(Level.WARNING, "Cannot open log file " + fileName, ex);
            return null;
        }
    }

    /**
     * Creates a logger of its own for one run: its records go to the log file when useFile is set
     * and to outStream when one is given, and never on to the parent handlers.
     *
     * @param useFile true to write the records to fileName
     * @param fileName the log file
     * @param level the lowest level logged
     * @param withDate true to prefix each record with its date
     * @param outStream a stream that also receives the records, or null
     * @param append true to add to an existing log file, false to start it anew
     * @return the logger; release it with deconfigurePrivateLogger
     * @throws Exception if the log file cannot be opened
     */
    public static Logger configurePrivateLogger(boolean useFile, String fileName, Level level, boolean withDate,
            OutputStream outStream, boolean append) throws Exception
    {
        PrivateLogfileFormatter.FormatChoice choice = withDate ? PrivateLogfileFormatter.FormatChoice.WithDate
                : PrivateLogfileFormatter.FormatChoice.WithoutDate;
        // An anonymous logger is not registered by name, so each run gets its own handlers and
        // nothing is shared between runs.
        Logger logger = Logger.getAnonymousLogger();
        // Stops records from also reaching the root handlers, which would print them twice.
        logger.setUseParentHandlers(false);
        // Both the logger and each handler get the level; a record must pass both.
        logger.setLevel(level);

        if (useFile)
        {
            // Unlike getLogFileHandler, the folder is not made here and a failure to open is
            // thrown to the caller.
            Handler fh = new FileHandler(fileName, append);
            fh.setLevel(level);
            fh.setFormatter(new LogFormatter(choice, true));
            logger.addHandler(fh);
        }

        if (outStream != null)
        {
            // A StreamHandler buffers, so records may not reach outStream until a flush, which
            // deconfigurePrivateLogger does.
            StreamHandler str = new StreamHandler(outStream, new LogFormatter(choice, true));
            str.setLevel(level);
            logger.addHandler(str);
        }
        return logger;
    }

    /**
     * Removes the handlers of a logger made by configurePrivateLogger: file handlers are closed,
     * stream handlers only flushed so the caller's stream stays open.
     *
     * @param logger the private logger
     */
    public static void deconfigurePrivateLogger(Logger logger)
    {
        Handler[] handlers = logger.getHandlers();
        // getHandlers returns a copy, so handlers can be removed while looping over it.
        for (int i = handlers.length - 1; i >= 0; i--)
        {
            if (handlers[i] instanceof FileHandler)
                handlers[i].close();
            else
                handlers[i].flush();

            logger.removeHandler(handlers[i]);
        }
    }
}
