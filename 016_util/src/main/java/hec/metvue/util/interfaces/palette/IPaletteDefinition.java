/*
 * Describes a named palette as an index-addressed list of palette levels, with flags for contour
 * shading, contour outlining and ignoring transparency for outlines. Each is...Consistent query
 * pairs with a setter that takes a percentage or a style, width, pattern or palette index rather
 * than a boolean. Its clone takes a palette name argument.
 */
package hec.metvue.util.interfaces.palette;

import java.util.ArrayList;

public interface IPaletteDefinition {

	public String getPaletteName();
	public void setPaletteName(String paletteName);

	public IPaletteDefinition clone(String paletteName);

	public boolean isChanged();
	public void setChanged(boolean isModified);

	/**
	 * Levels are addressed by row index, the same index that removePaletteLevel and
	 * addPaletteLevel take, and those two return a boolean result.
	 */
	public IPaletteLevel getPaletteLevel(int rowIndex);

	public boolean removePaletteLevel(int rowIndex);
	public boolean addPaletteLevel(int rowIndex, IPaletteLevel level);
	public ArrayList<IPaletteLevel> getPaletteLevels();

	/**
	 * This flag is read with a get prefix rather than the is prefix that the other boolean queries
	 * use.
	 */
	public boolean getUseFullPaletteForContouring();
	public void setUseFullPaletteForContouring(boolean val);

	public void enableContourShading(boolean val);
	public boolean areContoursShaded();

	public void enableContourOutlining(boolean val);
	public boolean areContoursOutlined();

	public void ignoreTransparencyForOutline(boolean val);
	public boolean isTransparencyForOutlineIgnored();

	public boolean isPrimaryColorTransparencyConsistent();
	public boolean isSecondaryColorTransparencyConsistent();
	public boolean isLineStyleConsistent();
	public boolean isLineWidthConsistent();
	public boolean isLineBackgroundTransparencyConsistent();
	public boolean isFillPatternConsistent();

	public boolean isPaletteDefinitionConsistent();

	public void setPrimaryColorTransparencyConsistent(int percentage);
	public void setSecondaryColorTransparencyConsistent(int percentage);
	public void setLineStyleConsistent(int lineStyleIndex);
	public void setLineWidthConsistent(int lineWidthIndex);
	public void setLineBackgroundTransparencyConsistent(int percentage);
	public void setFillPatternConsistent(int patternIndex);

	public void setPaletteDefinitionConsistent(int paletteIndex);

}
