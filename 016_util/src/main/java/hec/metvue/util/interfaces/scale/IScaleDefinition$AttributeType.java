package hec.metvue.util.interfaces.scale;

/**
 * How scale breakpoints are spaced.
 */
public enum IScaleDefinition$AttributeType {
    Linear,
    Logarithmic,
    Explicit
}
