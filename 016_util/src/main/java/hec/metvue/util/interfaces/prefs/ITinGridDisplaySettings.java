package hec.metvue.util.interfaces.prefs;

import java.awt.Color;

/**
 * These settings control drawing of the TIN mesh lines.
 */
public interface ITinGridDisplaySettings {

	/**
	 * @return the containedLineColor
	 */
	public Color getContigColor();

	/**
	 * @return the lineWidth
	 */
	public int getLineWidth();

	/**
	 * @return the areaForInsufficientDataColor
	 */
	public Color getMissingColor();

	/**
	 * @return the showSparseSearchGrids
	 */
	public boolean isShowSparseSearchGrids();

	/**
	 * @param newValue
	 *            the containedLineColor to set
	 */
	public void setContigColor(Color newValue);

	/**
	 * @param newValue
	 *            the lineWidth to set
	 */
	public void setLineWidth(int newValue);

	/**
	 * @param newValue
	 *            the areaForInsufficientDataColor to set
	 */
	public void setMissingColor(Color newValue);

	/**
	 * @param showSparseSearchGrids
	 *            the showSparseSearchGrids to set
	 */
	public void setShowSparseSearchGrids(boolean showSparseSearchGrids);

}
