/*
 * Describes one palette level: a fill pattern, a line width and dash array, a flag for using a
 * background behind the line, and primary and secondary colors, with a changed flag.
 */
package hec.metvue.util.interfaces.palette;

import java.awt.Color;

public interface IPaletteLevel {

	public int getFillPattern();
	public void setFillPattern(int fillPattern);

	public int getLineWidth();
	public void setLineWidth(int lineWidth);

	public float[] getLineType();
	public void setLineType(float[] lineType);

	public IPaletteLevel clone();

	public void useBackgroundForLine(boolean isBoolean);
	public boolean isBackgroundUsedForLine();

	public Color getPrimaryColor();
	/**
	 * The boolean overload lets the caller choose whether the color's transparency is preserved.
	 */
	public Color getPrimaryColor(boolean preserveTransparency);
	public void setPrimaryColor(Color primaryColor);

	public Color getSecondaryColor();
	public Color getSecondaryColor(boolean preserveTransparency);
	public void setSecondaryColor(Color secondaryColor);

	public boolean isLevelChanged();
	public void setLevelChanged(boolean flag);

}
