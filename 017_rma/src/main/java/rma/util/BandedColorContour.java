package rma.util;

import java.awt.Color;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Maps index ranges of the data to a single color. Implemented as a
 * {@link rma.util.ColorContour} by associating lower limits of index ranges
 * with colors and returning the color for the greatest index lower limit that
 * is less than or equal to the data index or returning the default color for
 * the data index if the data index is less than the lowest index limit.
 *
 */
public class BandedColorContour extends ColorContour {
  private static final long serialVersionUID = 8386257662262005414L;

  private NavigableMap<Double, Color> _colorMap;

  private Color _defaultColor = Color.WHITE;

  /**
   * Constructor
   */
  public BandedColorContour() {
    super();
    _colorMap = new TreeMap<Double, Color>();
  }

  /**
   * Sets the color to apply to the index and all values above the index until
   * the next index.
   *
   * @param index domain index
   * @param color color to associate with index
   * @return the previous color associated with index, or null if there was no
   * mapping for index.
   */
  public Color setColorAtIndex(double index, Color color) {
    // Keys are lower limits; setting an existing key replaces its color.
    return _colorMap.put(index, color);
  }

  /**
   * Returns the color associated with the greatest color index less than or
   * equal to index, or null if there is no lower index value.
   *
   * @param index
   * @return color
   */
  public Color getColorAtIndex(double index) {
    Color color = null;
    // floorEntry picks the band whose lower limit is the greatest one not above index; below every
    // limit it yields null.
    Map.Entry<Double, Color> entry = _colorMap.floorEntry(index);
    if (entry != null) {
      color = entry.getValue();
    }
    return color;
  }

  /**
   * Removes the color assigned to the value less than or equal to index. If
   * there is no data index less than or equal to index then nothing is removed
   * and null is returned. This method removes only one mapped color for index.
   *
   * @param index
   * @return the removed entry, or null
   */
  public Map.Entry<Double, Color> removeColorAtIndex(double index) {
    // Removes the band that covers index, not only an exact key match, so any value inside a band
    // removes that band.
    Map.Entry<Double, Color> entry = _colorMap.floorEntry(index);
    if (entry != null) {
      _colorMap.remove(entry.getKey());
    }
    return entry;
  }

  /**
   * clears the map of color index indices and all colors.
   */
  public void clearColors() {
    _colorMap.clear();
  }

  /**
   * Sets the color to return if a lower index limit is not found
   *
   * @param defaultColor
   */
  public void setDefaultColor(Color defaultColor) {
    _defaultColor = defaultColor;
  }

  @Override
  protected double[] getRGB0(double index, double indexMin, double indexMax) {
    // Values are 0-255 channel values, not fractions; indexMin and indexMax are ignored since
    // bands use absolute limits.
    double[] rgbValues = new double[3];
    getRGB0(rgbValues, index, indexMin, indexMax);
    return rgbValues;
  }

  @Override
  protected void getRGB0(double[] rgbValues, double index, double indexMin,
              double indexMax) {
    Color color = getColorAtIndex(index);
    if (color == null) {
      // Index below the lowest limit, or an empty map, falls back to the default color.
      color = _defaultColor;
    }
    rgbValues[0] = (double) color.getRed();
    rgbValues[1] = (double) color.getGreen();
    rgbValues[2] = (double) color.getBlue();
  }
}
