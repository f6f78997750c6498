package rma.util;

import java.awt.Color;

/**
 * A color contour built on one base color, which may run either way along the value range.
 */
public interface SingleColorContour
{
	void setColor(Color color);

	Color getColor();

	/**
	 * When set, the base color runs the opposite way along the value range.
	 */
	void setReverse(boolean reverse);

	boolean isReversed();
}
