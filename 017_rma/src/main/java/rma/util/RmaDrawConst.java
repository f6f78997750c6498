package rma.util;

/**
 * Drawing constants: the dash patterns of the line styles and the names of the fill patterns
 * (brushes). A fill pattern is the index of its name in BRUSH_NAMES; 0 is a plain fill (the
 * palette code draws no pattern for 0). Forward diagonals run from top left to bottom right (\),
 * backward ones from bottom left to top right (/).
 */
public final class RmaDrawConst
{
	/**
	 * A null dash array draws a solid line.
	 */
	public static final float[] SOLID_STYLE_PATTERN = null;
	/**
	 * Dash arrays alternate drawn and skipped lengths: here 8 on, 4 off.
	 */
	public static final float[] DASH_STYLE_PATTERN = {8.0f, 4.0f};
	public static final float[] DOT_STYLE_PATTERN = {2.0f, 3.0f};
	public static final float[] DASHDOT_STYLE_PATTERN = {8.0f, 3.0f, 2.0f, 3.0f};
	public static final float[] DASHDOTDOT_STYLE_PATTERN = {8.0f, 3.0f, 2.0f, 3.0f, 2.0f, 3.0f};

	/**
	 * Each value is its name's index in BRUSH_NAMES, because lookupFillPattern returns that index.
	 * Keep both in the same order.
	 */
	public static final int SOLID_FILL = 0;
	public static final int HORIZONTAL_FILL = 1;
	public static final int VERTICAL_FILL = 2;
	public static final int FDIAGONAL_FILL = 3;
	public static final int BDIAGONAL_FILL = 4;
	public static final int CROSS_FILL = 5;
	public static final int DIAGCROSS_FILL = 6;
	public static final int DOT_FILL = 7;

	public static final String[] BRUSH_NAMES = {
		"Solid", "Horizontal", "Vertical", "ForwardDiagonal", "BackwardDiagonal",
		"Cross", "DiagonalCross", "Dots"
	};

	private RmaDrawConst()
	{
	}

	/**
	 * The fill pattern of a brush name (any case, surrounding blanks ignored); -1 for an unknown
	 * name.
	 */
	public static int lookupFillPattern(String name)
	{
		if (name == null)
			return -1;
		// Only outer blanks are ignored, so "Diagonal Cross" with an inner blank is unknown.
		String n = name.trim();
		for (int i = 0; i < BRUSH_NAMES.length; i++)
		{
			if (BRUSH_NAMES[i].equalsIgnoreCase(n))
				return i;
		}
		return -1;
	}

	/**
	 * The brush name of a fill pattern; null when the pattern has no name.
	 */
	public static String lookupFillPatternName(int pattern)
	{
		if (pattern < 0 || pattern >= BRUSH_NAMES.length)
			return null;
		return BRUSH_NAMES[pattern];
	}
}
