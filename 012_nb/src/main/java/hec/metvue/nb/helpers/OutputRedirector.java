package hec.metvue.nb.helpers;

/**
 * Holds the choice of standard stream that OutputPipeThread redirects.
 */
public class OutputRedirector {

    /**
     * Selects whether OutputPipeThread replaces System.out or System.err.
     */
    public enum OutputChoice {
        /**
         * Lower-case constant names; valueOf accepts only these exact spellings.
         */
        stdout, stderr;
    }
}
