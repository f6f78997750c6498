/*
 * Declares display settings for a GageInterp layer: visibility switches for the TIN, gage kinds
 * and names, text background, font, per-kind foreground and background colors, and mesh colors and
 * widths. Persisting and notifying are separate calls, saveSettings and
 * fireGageInterpModelChanged.
 */
package hec.metvue.util.interfaces.prefs;

import java.awt.Color;
import java.awt.Font;

public interface IGageInterpLayerSettings
{
	public void saveSettings();
	
	public boolean isShowTin();
	public void setShowTin(boolean value);

	public boolean isShowNormalGages();
	public void setShowNormalGages(boolean value);

	public boolean isUseTextBg();
	public void setUseTextBg(boolean value);
	
	public boolean isShowEstimatedGages();
	public void setShowEstimatedGages(boolean value);
		
	public boolean isShowDeletedGages();
	public void setShowDeletedGages(boolean value);
		
	public boolean isShowGageNames();
	public void setShowGageNames(boolean value);
	
	public Font getFont();
	public void setFont(Font value);
	
	public Color getGageColorFg();
	public void setGageColorFg(Color value);
	
	public Color getGageColorBg();
	public void setGageColorBg(Color value);
	
	public Color getEstimatedGageColorFg();
	public void setEstimatedGageColorFg(Color value);
	
	public Color getEstimatedGageColorBg();
	public void setEstimatedGageColorBg(Color value);

	public Color getDeletedGageColorFg();
	public void setDeletedGageColorFg(Color value);
	
	public Color getDeletedGageColorBg();
	public void setDeletedGageColorBg(Color value);
	
	public Color getMeshColor();
	public void setMeshColor(Color value);
	
	public Color getEstimatedGageMeshColor();
	public void setEstimatedGageMeshColor(Color value);
	
	/**
	 * Line widths are doubles with no declared unit or range.
	 */
	public double getMeshLineWidth();
	public void setMeshLineWidth(double value);
	public double getEstimatedMeshLineWidth();
	public void setEstimatedMeshLineWidth(double value);
	public void fireGageInterpModelChanged();
}
