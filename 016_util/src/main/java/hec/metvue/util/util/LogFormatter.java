/*
 * Formats each log record as text, optionally prefixed by a timestamp and a right-aligned level
 * name, and followed by any stack trace. formatChoice decides whether the date appears, and
 * compactInfo drops the level for records below WARNING or above SEVERE. format is synchronized
 * because it reuses one shared static Date to hold each record's time.
 */
package hec.metvue.util.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class LogFormatter extends SimpleFormatter {
    private static final Date lastRecordTime = new Date();
    /**
     * Argument 1 is the time, 2 the level padded to seven characters, 3 the message, and 4 the
     * trace text, which already begins with its own line break.
     */
    private static final String DATE_LEVEL_MESSAGE_FORMAT="%1$tb %1$td, %1$tY %1$tl:%1$tM:%1$tS: %2$7s: %3$s%4$s%n";
    private static final String DATE_MESSAGE_FORMAT="%1$tb %1$td, %1$tY %1$tl:%1$tM:%1$tS: %3$s%4$s%n";
    private static final String LEVEL_MESSAGE_FORMAT="%2$7s: %3$s%4$s%n";
    private static final String MESSAGE_FORMAT="%3$s%4$s%n";


    private final boolean compactInfo; //true to leave the level name off messages below WARNING or above SEVERE
    private final  PrivateLogfileFormatter.FormatChoice formatChoice;

    public LogFormatter(PrivateLogfileFormatter.FormatChoice formatChoice, boolean compactInfo ){
        this.compactInfo = compactInfo;
        this.formatChoice = formatChoice;
    }

    @Override
    public synchronized String format(final LogRecord record) {

        lastRecordTime.setTime(record.getMillis());

        final String message = formatMessage(record);
        String throwable = "";

        if (record.getThrown() != null) {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            // The empty println makes the stack trace start on the line after the message instead
            // of on the same line.
            pw.println();
            record.getThrown().printStackTrace(pw);
            pw.close();
            throwable = sw.toString();
        }

        String levelname = record.getLevel().getLocalizedName();
        String format;
        if (compactInfo && (record.getLevel().intValue()< Level.WARNING.intValue() || record.getLevel().intValue()>Level.SEVERE.intValue()))
        {
            levelname="";
            if( formatChoice == PrivateLogfileFormatter.FormatChoice.WithDate)
                format = DATE_MESSAGE_FORMAT;
            else
                format = MESSAGE_FORMAT;
        }else{
            if( formatChoice == PrivateLogfileFormatter.FormatChoice.WithDate)
                format = DATE_LEVEL_MESSAGE_FORMAT;
            else
                format = LEVEL_MESSAGE_FORMAT;
        }
        return String.format(format, lastRecordTime, levelname, message, throwable);
    }

}
