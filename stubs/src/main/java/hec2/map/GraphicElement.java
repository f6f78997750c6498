/*
 * Stand-in for the forecast host's plug-in API (hec2.map), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.map;

/**
 * A shape a plug-in draws on the host's map.
 */
public class GraphicElement
{
}
