package hec.metvue.util.interfaces.prefs;

/**
 * Whether printing swaps black and white; the constant names are lowercase.
 */
public enum IWorkstationManager$SwitchBlackAndWhite {
    yes,
    no,
    whenBackgroundIsBlack;

    /**
     * Returns the constant names in declaration order; the indexes line up with ordinal(), which
     * suits choice lists.
     */
    public static String[] getNames() {
        IWorkstationManager$SwitchBlackAndWhite[] values = IWorkstationManager$SwitchBlackAndWhite.values();
        String[] retVal = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            retVal[i] = values[i].name();
        }
        return retVal;
    }
}
