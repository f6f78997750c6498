/*
 * Stand-in for the forecast host's plug-in API (com.rma.message), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package com.rma.message;

/**
 * Takes messages a plug-in reports to the host's message window.
 */
public interface MessageTaker
{
	void addMessage(String message);
}
