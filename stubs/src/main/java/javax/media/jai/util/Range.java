// Stand-in for JAI's javax.media.jai.util.Range (the JAI core jar is not served): a closed range
// of Comparable values of one class.
package javax.media.jai.util;

/**
 * The closed range [minValue, maxValue] of values of elementClass; a null end is unbounded.
 */
public class Range {

	private final Comparable minValue;
	private final Comparable maxValue;

	/**
	 * @throws IllegalArgumentException when elementClass is null or an end is not of that class,
	 *         as JAI's Range does
	 */
	public Range(Class elementClass, Comparable minValue, Comparable maxValue) {
		if (elementClass == null) {
			throw new IllegalArgumentException("elementClass is null");
		}
		if ((minValue != null && minValue.getClass() != elementClass)
				|| (maxValue != null && maxValue.getClass() != elementClass)) {
			throw new IllegalArgumentException("The range ends are not of class " + elementClass.getName());
		}
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public Comparable getMinValue() {
		return minValue;
	}

	public Comparable getMaxValue() {
		return maxValue;
	}

	@Override
	public String toString() {
		return "[" + minValue + ", " + maxValue + "]";
	}
}
