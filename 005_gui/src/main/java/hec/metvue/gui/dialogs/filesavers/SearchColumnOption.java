package hec.metvue.gui.dialogs.filesavers;

/**
 * One B-part choice of the polygon averages panel: a shape file attribute column (or none) and
 * whether every shape file defines it.
 */
class SearchColumnOption {
    final SavePolygonAveragesPanel panel;
    /**
     * Null stands for "no column".
     */
    private final String name;
    /**
     * Not final: setIsDefined can change it after the option is built, for example when the set of
     * shape files changes.
     */
    private boolean isDefined;

    SearchColumnOption(SavePolygonAveragesPanel panel, String name, boolean isDefined) {
        this.panel = panel;
        this.name = name;
        this.isDefined = isDefined;
    }

    String getName() {
        return name;
    }

    void setIsDefined(boolean isDefined) {
        this.isDefined = isDefined;
    }

    /**
     * True when every shape file has this column; a null option counts as defined.
     */
    static boolean readDefined(SearchColumnOption option) {
        // A null option, such as no selection, reads as defined, so callers need no null check of
        // their own.
        return option == null || option.isDefined;
    }

    String getTooltipText() {
        if (name == null) {
            return "No attribute column is used for the B part.";
        }
        return isDefined ? "All shape files contain the attribute " + name
                : "One or more of the shape files do not contain the attribute " + name;
    }

    @Override
    public String toString() {
        // The combo box shows "(none)" for the no-column option, matching the tooltip's no-column
        // text.
        return name == null ? "(none)" : name;
    }
}
