/*
 * Stand-in for the forecast host's plug-in API (hec.watershed.model), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec.watershed.model;

/**
 * A watershed condition the host asks model alternatives for.
 */
public class Condition
{
}
