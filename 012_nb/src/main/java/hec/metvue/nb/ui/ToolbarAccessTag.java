package hec.metvue.nb.ui;

/**
 * Marks the constructors that only the toolbars of this package may call; no instance is made.
 */
final class ToolbarAccessTag {
    /**
     * The private constructor leaves no way to make a tag outside this class.
     */
    private ToolbarAccessTag() {
    }
}
