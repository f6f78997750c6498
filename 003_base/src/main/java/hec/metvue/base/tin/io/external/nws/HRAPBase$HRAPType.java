package hec.metvue.base.tin.io.external.nws;

/**
 * UNKNOWN is the value reset() assigns.
 */
public enum HRAPBase$HRAPType {
    UNKNOWN,
    QPE,
    QPF
}
