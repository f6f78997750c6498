/*
 * Holds a named, explicit list of scale values and a palette-level exceedance rule. A changed flag
 * is raised by the setters and by the name, copy and token constructors. The token constructor
 * reads the same order that toString writes: scale type, rule, then values. getScale returns
 * either the whole list or a prefix cut at the maximum palette value.
 */
package hec.metvue.gui.prefs.palette;

import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleDefinition.AttributeType;
import hec.metvue.util.interfaces.scale.IScaleDefinition.PaletteLevelInterpretationRule;

/**
 * User setup scale definition.
 *
 */
public class ScaleDefinition implements IScaleDefinition {

  public static final String DEFAULTCALEDEFINITION =
      "explicit, SmoothInterpolationMode, .001, .01, .1, 1, 10, 100, 1000, 10000";
  protected String _scaleName = "unknown";
  protected boolean _isChanged = false;
  private PaletteLevelInterpretationRule paletteLevelExceedanceRule =
      PaletteLevelInterpretationRule.UseTopPaletteLevelForExceedance;
  private double[] explicitScale = null;

  public ScaleDefinition() {
    // A new definition spans 0 to 100 until values are set.
    explicitScale = new double[] {0., 100.};
  }

  public ScaleDefinition(String name) {
    this();
    _scaleName = name;
    _isChanged = true;
  }

  /**
   * Copy constructor
   *
   * @param other
   */
  public ScaleDefinition(ScaleDefinition other) {
    _scaleName = other._scaleName;
    _isChanged = true;
    paletteLevelExceedanceRule = other.paletteLevelExceedanceRule;
    // The array is cloned so the copy and the original do not share scale values.
    explicitScale = other.explicitScale.clone();
  }

  /**
   * Constructor taking in the name and a list of Strings
   *
   * @param name
   * @param tokens
   * @throws Exception
   */
  public ScaleDefinition(String name, String[] tokens) throws Exception {
    _scaleName = name;

    // At least four tokens are needed: a type, a rule and two values. tokens[0] is never read,
    // because getScaleType always reports Explicit.
    if (tokens.length < 4) {
      throw new Exception(getScaleType().toString()
          + " scale definitions must contain the scale type, whether to recycle the color palette and at least 2 scale values");
    }
    try {
      this.paletteLevelExceedanceRule = PaletteLevelInterpretationRule.valueOf(tokens[1]);
    } catch (Exception e) {
      // keep the default rule if the token is not a known rule.
    }
    // Every token after the first two becomes a value; for example, five tokens give a three-value
    // scale taken from tokens[2] to tokens[4].
    explicitScale = new double[tokens.length - 2];
    for (int i = 0; i < tokens.length - 2; i++) {
      try {
        // A token that cannot be parsed raises NumberFormatException out of the constructor.
        explicitScale[i] = Double.parseDouble(tokens[i + 2]);
      } catch (Exception ex) {
        throw ex;
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    // Every field is followed by a comma, including the last value, so the text ends with a
    // trailing comma.
    sb.append(getScaleType().toString()).append(",");
    sb.append(getPaletteLevelExceedanceRule().toString()).append(",");
    for (int i = 0; i < getExplicitScale().length; i++) {
      sb.append(getExplicitScale()[i]).append(",");
    }

    return sb.toString();
  }

  @Override
  public double[] getScale(double minPaletteValue, double maxPaletteValue, int maxCount) {
    double[] scale;
    // Trimming happens only when maxCount is below the number of intervals. For example, with
    // values {0,1,10,100,1000}, maxCount 2 and a maximum of 50, maxIndex steps down from 4 to 3
    // and stops, because 10 < 50; the result is {0,1,10,100}.
    if (maxCount < explicitScale.length - 1) {
      // keep the values up to the first one at or above the maximum palette value.
      int minIndex = 0;
      // minIndex stays 0, so the lowest value is always kept.
      int maxIndex = explicitScale.length - 1;
      for (; maxIndex > 0; maxIndex--) {
        if (explicitScale[maxIndex - 1] < maxPaletteValue) {
          break;
        }
      }
      scale = new double[maxIndex - minIndex + 1];
      for (int i = minIndex; i <= maxIndex; i++) {
        scale[i - minIndex] = explicitScale[i];
      }
    } else {
      // A clone is returned so callers cannot alter the stored values.
      scale = explicitScale.clone();
    }
    return scale;
  }

  @Override
  public String getScaleName() {
    return _scaleName;
  }

  public void setScaleName(String name) {
    if (!_scaleName.equals(name)) {
      setChanged(true);
    }

    _scaleName = name;
  }

  @Override
  public AttributeType getScaleType() {
    return AttributeType.Explicit;
  }

  @Override
  public boolean isChanged() {
    return _isChanged;
  }

  @Override
  public void setChanged(boolean changed) {
    _isChanged = changed;
  }

  @Override
  public IScaleDefinition clone(String clonedName) {
    ScaleDefinition theClone = new ScaleDefinition(this);
    // The name is assigned directly, and the clone stays marked as changed by the copy
    // constructor.
    theClone._scaleName = clonedName;

    return theClone;
  }

  @Override
  public PaletteLevelInterpretationRule getPaletteLevelExceedanceRule() {
    return paletteLevelExceedanceRule;
  }

  /**
   * @param paletteLevelExceedanceRule
   */
  public void setPaletteLevelExceedanceRule(
      PaletteLevelInterpretationRule paletteLevelExceedanceRule) {
    if (this.paletteLevelExceedanceRule != paletteLevelExceedanceRule) {
      this.paletteLevelExceedanceRule = paletteLevelExceedanceRule;
      setChanged(true);
    }
  }

  /**
   * @return the explicitScale
   */
  public double[] getExplicitScale() {
    // This returns the stored array itself, not a copy.
    return explicitScale;
  }

  public void setExplicitScale(double[] explicitScale) {
    setChanged(true);
    // The array is kept by reference, and the flag is set even if the values are equal.
    this.explicitScale = explicitScale;
  }
}
