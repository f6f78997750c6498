package hec.metvue.util.util;

/**
 * Holds the choices of the log file formatter (LogFormatter).
 */
public final class PrivateLogfileFormatter
{
    private PrivateLogfileFormatter()
    {
    }

    /**
     * Chooses whether LogFormatter prefixes the record date.
     */
    public enum FormatChoice {
        /**
         * getLogFileHandler always uses WithDate; configurePrivateLogger chooses from its withDate
         * flag.
         */
        WithDate,
        WithoutDate
    }
}
