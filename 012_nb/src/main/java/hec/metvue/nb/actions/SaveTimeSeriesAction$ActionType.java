package hec.metvue.nb.actions;

/**
 * Whether the action saves in place or asks for a new target.
 */
public enum SaveTimeSeriesAction$ActionType {
    SAVEACTION,
    SAVEASACTION
}
