package hec.metvue.nb.helpers;

import hec.metvue.client.IMpvtServer;

/**
 * Start-up options of the application, given as system properties on the command line
 * (for example -J-DrmiPort=9200). A negative RMI port turns the remote-control server off.
 */
public class Settings
{
	/**
	 * The port of the RMI remote-control server; IMpvtServer.MPVTRMIPORT unless the rmiPort
	 * property names another one.
	 */
	public static int rmiPort = Integer.getInteger("rmiPort", IMpvtServer.MPVTRMIPORT);

	/**
	 * Only the presence of the hideMainWindow property matters, as with enableAllPlugins.
	 */
	public static boolean hideMainWindow = System.getProperty("hideMainWindow") != null;
}
