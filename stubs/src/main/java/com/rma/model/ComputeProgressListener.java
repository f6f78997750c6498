/*
 * Stand-in for the forecast host's plug-in API (com.rma.model), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package com.rma.model;

/**
 * Hears the progress of a compute.
 */
public interface ComputeProgressListener
{
	void computeProgress(int percent);
}
