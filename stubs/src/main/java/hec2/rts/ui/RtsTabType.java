/*
 * Stand-in for the forecast host's plug-in API (hec2.rts.ui), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.rts.ui;

/**
 * The tabs of the host's main window.
 */
public enum RtsTabType
{
	SETUP,
	MODELING,
	FORECAST
}
