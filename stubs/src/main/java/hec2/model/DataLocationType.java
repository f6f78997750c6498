/*
 * Stand-in for the forecast host's plug-in API (hec2.model), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.model;

/**
 * The kind of data at a data location.
 */
public enum DataLocationType
{
	TIME_SERIES,
	GRID
}
