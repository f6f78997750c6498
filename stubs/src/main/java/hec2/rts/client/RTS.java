/*
 * Stand-in for the forecast host's plug-in API (hec2.rts.client), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.rts.client;

import javax.swing.JFrame;

/**
 * The host program; gives the plug-ins its main window (null when it shows none).
 */
public class RTS
{
	private static JFrame _browserFrame = null;

	public static JFrame getBrowserFrame()
	{
		return _browserFrame;
	}

	public static void setBrowserFrame(JFrame frame)
	{
		_browserFrame = frame;
	}
}
