/*
 * Declares a tile source name and an int transparency setting.
 */
package hec.metvue.util.interfaces.prefs;

public interface IInternetMapDisplaySettings
{
	String getTileSourceName();
	void setTileSourceName(String value);
	int getTransparency();
	void setTransparency(int value);

}
