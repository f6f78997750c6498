/*
 * Holds the options for a radar calibration run. These are the names of four panels (original
 * radar, copied radar, rain, and rain/radar difference), seven boolean flags that each have a
 * matching setter, and a text file name that sits beside the flag for writing to a text file.
 */
package hec.metvue.util.interfaces.prefs;

public interface IRadarCalibrationToolSettings {
	public String getOriginalRadarPanelName();
	public String getCopiedRadarPanelName();
	public String getRainPanelName();
	public String getRainRadDiffPanelName();

	public boolean isCopyOriginalRadarImage();
	public boolean isCreateDiffImage();
	public boolean isTilePanels();
	public boolean isOutsideUmbrellaToMissing();
	public boolean isCreateStatisticalData();
	public boolean isWriteToTextPane();
	public boolean isWriteToTextfile();
	public String getTextFilename();

	public void setTilePanels(boolean newState);
	public void setCopyOriginalRadarImage(boolean newState);
	public void setOutsideUmbrellaToMissing(boolean newState);
	public void setCreateDiffImage(boolean newState);
	public void setCreateStatisticalData(boolean newState);
	public void setWriteToTextPane(boolean newState);
	public void setWriteToTextfile(boolean newState);
	
	public void setOriginalRadarPanelName(String name);
	public void setCopiedRadarPanelName(String name);
	public void setRainPanelName(String name);
	public void setRainRadDiffPanelName(String name);
	public void setTextFilename(String filename);
}
