/*
 * Stand-in for the forecast host's plug-in API (hec2.util), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.util;

/**
 * Finds where a companion program is installed. The host keeps the install folder of each program
 * in the system property "hecapp.&lt;name&gt;.dir"; versions share it.
 */
public class FindHecApp
{
	private final String _appName;
	private String _location;

	public FindHecApp(String appName)
	{
		_appName = appName;
	}

	public void findInfo()
	{
		_location = System.getProperty("hecapp." + _appName + ".dir");
	}

	/**
	 * @return the install folder for the version, or null if none is known
	 */
	public String getAppLocationFor(String version)
	{
		return _location;
	}
}
