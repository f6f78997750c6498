package hec.metvue.util.interfaces.prefs;

/**
 * Unknown is the first constant, so it has ordinal zero.
 */
public enum IWorkstationManager$MouseModeChoice {
    Unknown,
    ZoomIn,
    ZoomOut,
    Pan,
    DefinePolygon,
    Rotate,
    Translate,
    Scale
}
