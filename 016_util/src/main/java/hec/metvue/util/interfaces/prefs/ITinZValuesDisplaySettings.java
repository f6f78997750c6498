package hec.metvue.util.interfaces.prefs;

import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.util.UnitConversion.UNITFAMILY;

import java.awt.Color;
import java.awt.Font;

/**
 * These settings control the labels drawn at TIN points.
 */
public interface ITinZValuesDisplaySettings {

	/**
	 * @return the backgroundColor
	 */
	public Color getBackgroundLabelColor();
	
	public Font getFont();

	/**
	 * @return the foregroundColor
	 */
	public Color getForegroundLabelColor();

	/**
	 * @return the outputUnits
	 */
	public UNITFAMILY getOutputUnits();

	/**
	 * @return the underScaleDef
	 */
	public IPaletteLevel getUnderScaleDef();

	/**
	 * When true, the label color follows the scale color rather than the fixed foreground color.
	 */
	public boolean isGageLabelFollowsScaleColor();

	/**
	 * When true, labels get no background fill.
	 */
	public boolean isIgnoreBackgroundColor();

	public boolean isIgnorePaletteTransparency();

	/**
	 * @return the showGageAmount
	 */
	public boolean isShowGageAmount();

	/**
	 * @return the showGageName
	 */
	public boolean isShowGageName();

	/**
	 * @param backgroundColor
	 *            the backgroundColor to set
	 */
	public void setBackgroundLabelColor(Color backgroundColor);

	public void setFont(Font tinSeriesAnnotationFont);

	/**
	 * @param foregroundColor
	 *            the foregroundColor to set
	 */
	public void setForegroundLabelColor(Color foregroundColor);

	public void setGageLabelFollowsScaleColor(boolean value);

	public void setIgnoreBackgroundColor(boolean value);

	public void setIgnorePaletteTransparency(boolean ivalue);

	/**
	 * @param outputUnits
	 *            the outputUnits to set
	 */
	public void setOutputUnits(UNITFAMILY outputUnits);

	/**
	 * @param showGageAmount
	 *            the showGageAmount to set
	 */
	public void setShowGageAmount(boolean showGageAmount);

	/**
	 * @param showGageName
	 *            the showGageName to set
	 */
	public void setShowGageName(boolean showGageName);

	/**
	 * @param underScaleDef
	 *            the underScaleDef to set
	 */
	public void setUnderScaleDef(IPaletteLevel underScaleDef);

}
