package hec.metvue.util.interfaces.scale;

/**
 * What to do when the palette levels and the scale increments do not match.
 */
public enum IScaleDefinition$PaletteLevelInterpretationRule {
    RecycleColorPalette,
    UseTopPaletteLevelForExceedance,
    QuitAtTopPaletteLevel,
    StairstepInterpolationMode,
    SmoothInterpolationMode
}
