package hec.metvue.util.interfaces.prefs;

/**
 * How annotations are laid over the map, or None to show none.
 */
public enum IWorkstationManager$AnnotationLayerChoice {
    None,
    Absolute,
    Relative
}
