package hec.metvue.nb.helpers;

/**
 * Selects whether OutputPipeThread replaces System.out or System.err.
 */
public enum OutputRedirector$OutputChoice {
    stdout, stderr;
}
