package hec.metvue.util.util;

/**
 * Chooses whether LogFormatter prefixes the record date.
 */
public enum PrivateLogfileFormatter$FormatChoice {
    WithDate,
    WithoutDate
}
