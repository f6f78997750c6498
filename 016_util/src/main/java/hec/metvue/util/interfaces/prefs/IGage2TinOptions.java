/*
 * Declares options for a Gage2Tin run: DSS input and output, a control file, a time window, an
 * optional grid type override, extrapolation, logging, and modified and loaded flags.
 */
package hec.metvue.util.interfaces.prefs;

import java.util.logging.Level;

public interface IGage2TinOptions
{
	public static enum GridType
	{
		hrap, shg, tin
	}
	public String getDssIn();
	public String getDssOut();
	public String getControlFile();
	/**
	 * Begin and end times are long millisecond values; nothing here checks that begin comes before
	 * end.
	 */
	public long getBegTimeMs();
	public long getEndTimeMs();
	public GridType getGridTypeOverride();
	public boolean isExtrapolateOutsideConvexHull();
	public String getLogFile();
	public void setLogFile(String value);
	public void setUseLogFile(boolean value);
	public boolean isUseLogFile();
	public void setControlFile(String value);
	public void setDssIn(String value);
	public void setDssOut(String value);
	public void setBegTimeMs(long value);
	public void setEndTimeMs(long value);
	public void setGridTypeOverride(GridType value);
	public void setExtrapolateOutsideConvexHull(boolean value);
	public void setModified(boolean value);
	public boolean isModified();
	public boolean isLoaded();
	public Level getLogLevel();
	public void setLogLevel(Level value);
}
