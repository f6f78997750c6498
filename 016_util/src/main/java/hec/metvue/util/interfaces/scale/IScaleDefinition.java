package hec.metvue.util.interfaces.scale;

/**
 * A named scale that works out value breakpoints from a data range.
 */
public interface IScaleDefinition {

  public IScaleDefinition.AttributeType getScaleType();

  public String getScaleName();

  /**
   * The copy gets the new name; isChanged lets callers know whether it still has to be saved.
   */
  public IScaleDefinition clone(String newName);

  public boolean isChanged();

  public void setChanged(boolean changed);

  /**
   * Breakpoints for the given data minimum and maximum, sized by the number of palette colors.
   */
  public double[] getScale(double dataMin, double dataMax, int paletteSize);

  /**
   * @return rule as to what to do with palette color levels in excess of number of available scale
   *     increments
   */
  public IScaleDefinition.PaletteLevelInterpretationRule getPaletteLevelExceedanceRule();

  public void setPaletteLevelExceedanceRule(
          IScaleDefinition.PaletteLevelInterpretationRule paletteLevelExceedanceRule);

    /**
     * How scale breakpoints are spaced.
     */
    public enum AttributeType {
        Linear,
        Logarithmic,
        Explicit
    }

    /**
     * What to do when the palette levels and the scale increments do not match.
     */
    public enum PaletteLevelInterpretationRule {
        RecycleColorPalette,
        UseTopPaletteLevelForExceedance,
        QuitAtTopPaletteLevel,
        StairstepInterpolationMode,
        SmoothInterpolationMode
    }
}
