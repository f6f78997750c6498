package hec.metvue.gui.prefs.pattern;

import hec.metvue.util.interfaces.pattern.IPatternDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PatternDefinition implements IPatternDefinition {

  protected String _patternName = "unknown";
  protected boolean _isChanged = false;
  protected List<Double> _pattern = new ArrayList<Double>();

  public PatternDefinition() {
  }

  public PatternDefinition(String patternName, List<Double> pattern) {
    // The list is held by reference, not copied.
    _patternName = patternName;
    _pattern = pattern;
    _isChanged = true;
  }

  /**
   * Copy constructor
   * 
   * @param other
   */
  public PatternDefinition(PatternDefinition other) {
    _patternName = other._patternName;
    _isChanged = true;
    // The copy gets its own list, but the Double values are shared.
    _pattern.addAll(other._pattern);
  }

  /**
   * Constructor taking in an array of Strings: the name followed by the pattern values
   * 
   * @param tokens
   * @throws Exception
   */
  public PatternDefinition(String[] tokens) throws Exception {
    // tokens[0] is the name. Non-numeric tokens after it are skipped, so the count may be smaller
    // than tokens.length - 1.
    _patternName = tokens[0];

    for (int i = 1; i < tokens.length; i++) {
      try {
        _pattern.add(Double.parseDouble(tokens[i]));
      } catch (NumberFormatException e) {
        Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    
    // Output is the name followed by every value, each with a trailing comma, e.g. "A,1.0,2.0,".
    sb.append(_patternName).append(",");
    for( Double d : _pattern ) {
      sb.append(d).append(",");
    }
    
    return sb.toString();
  }
      

  @Override
  public String getPatternName() {
    return _patternName;
  }

  public void setPatternName(String name) {
    if (!_patternName.equals(name)) {
      setChanged(true);
    }

    _patternName = name;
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
  public IPatternDefinition clone(String clonedName) {
    PatternDefinition theClone = new PatternDefinition(this);
    theClone._patternName = clonedName;

    return theClone;
  }

  @Override
  public int getOrdinalCount() {
    return _pattern.size();
  }

  @Override
  public void setPattern(List<Double> pattern) {
    // Reference comparison: mutating the current list in place, or passing it back, does not mark
    // a change.
    if (_pattern != pattern) {
      _pattern = pattern;
      _isChanged = true;
    }
  }

  @Override
  public List<Double> getPattern() {
    return _pattern;
  }

  /**
   * Resamples the guide curve to the specified ordinal count by interpolating its accumulated
   * values.
   * 
   * @param ordinalCount - The number of values of the smoothed guide curve
   * @return A list containing the smoothed guide curve.
   */
  public List<Double> getSmoothedPattern(int ordinalCount) {
    // Same size returns a copy of the values unchanged.
    if (ordinalCount == _pattern.size()) {
      return new ArrayList<Double>(_pattern);
    }
    // Accumulate guide curve
    double[] accumulateTable = new double[_pattern.size() + 1];
    // Cumulative table of n+1 entries starting at 0, so entry k is the sum of the first k values.
    accumulateTable[0] = 0;
    for (int i = 1; i < accumulateTable.length; i++) {
      accumulateTable[i] = accumulateTable[i - 1] + _pattern.get(i - 1).doubleValue();
    }
    List<Double> smoothedTable = new ArrayList<Double>();
    for (int i = 0; i < ordinalCount; i++) {
      // Maps ordinal i to position (i+1)*n/ordinalCount on the cumulative table and interpolates
      // linearly. Example: pattern (1,2,3) at count 2 gives cumulative (0,1,3,6). Positions 1.5
      // and 3 give 2 and 6, which re-diff to (2,4), keeping the total of 6.
      double convertedIndex = ((double) (accumulateTable.length - 1) * (i + 1) / ordinalCount);
      int lowerIndex = (int) Math.round(Math.floor(convertedIndex));
      int upperIndex = (int) Math.round(Math.ceil(convertedIndex));
      smoothedTable.add(accumulateTable[lowerIndex] * (1 - (convertedIndex - lowerIndex))
          + accumulateTable[upperIndex] * (convertedIndex - lowerIndex));
    }
    // re-diff curve to get actual values.
    for (int i = smoothedTable.size() - 1; i > 0; i--) {
      smoothedTable.set(i, smoothedTable.get(i) - smoothedTable.get(i - 1));
    }
    return smoothedTable;
  }

  public static int[] convertPatternToOrdinalOrder(double[] pattern, int ordinalCount,
      boolean hasMissing) throws Exception {

    List<Double> listPattern = new ArrayList<Double>();
    for (double pPattern : pattern) {
      listPattern.add(pPattern);
    }
    return convertPatternToOrdinalOrder(listPattern, ordinalCount, hasMissing);
  }

  public static int[] convertPatternToOrdinalOrder(int[] pattern, int ordinalCount,
      boolean hasMissing) throws Exception {

    List<Integer> listPattern = new ArrayList<Integer>();
    for (int pPattern : pattern) {
      listPattern.add(pPattern);
    }
    return convertPatternToOrdinalOrder(listPattern, ordinalCount, hasMissing);
  }

  /**
   * Converts a pattern into an ordinal order. Example: values in a pattern (0.2,1.2,0.5) into
   * an ordinal order (0,2,1)
   * 
   * @param pattern
   * @param ordinalCount - the number of ordinals to return, at most pattern.size
   * @param hasMissing - true for ascending order, false for descending order
   * @return the indices of the pattern values in order
   * @throws Exception
   */
  public static int[] convertPatternToOrdinalOrder(List<? extends Number> pattern,
      int ordinalCount, boolean hasMissing) throws Exception {
    // The TreeMap sorts the values, and each value maps back to its index.
    TreeMap<Number, Integer> map = new TreeMap<Number, Integer>();
    // Asking for more ordinals than there are values is an error.
    if (ordinalCount > pattern.size()) {
      throw new Exception(
          "Cannot create an ordinal order for the requested number of ordinals. Pattern is too small.");
    }
    // collect the ordinal values and save the index
    for (int i = 0; i < pattern.size(); i++) {
      // Duplicate values throw, since one key can hold only one index.
      if (map.containsKey(pattern.get(i))) {
        throw new Exception("Cannot create order for a pattern with non-unique values.");
      }
      map.put(pattern.get(i), i);
    }

    // create the ordinal order
    int[] ordinalOrder = new int[ordinalCount];
    int count = 0;
    Set<Map.Entry<Number, Integer>> s;
    // true gives ascending order, false descending. For (0.2,1.2,0.5), ascending gives (0,2,1) and
    // descending gives (1,2,0).
    if (hasMissing) {
      s = map.entrySet();
    } else {
      s = map.descendingMap().entrySet();
    }

    for (Map.Entry<Number, Integer> v : s) {
      ordinalOrder[count++] = v.getValue();
      // Stops once ordinalCount indices are filled, so only the smallest or largest values are
      // returned.
      if (count == ordinalCount) {
        break;
      }
    }

    return ordinalOrder;
  }
}
