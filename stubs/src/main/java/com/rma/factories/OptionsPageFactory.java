/*
 * Stand-in for the forecast host's plug-in API (com.rma.factories), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package com.rma.factories;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the factories of the pages of the host's options dialog.
 */
public class OptionsPageFactory
{
	private static final List<PropertyPageFactory> FACTORIES = new ArrayList<>();

	public static synchronized void addPropertyPageFactory(PropertyPageFactory factory)
	{
		FACTORIES.add(factory);
	}

	public static synchronized List<PropertyPageFactory> getPropertyPageFactories()
	{
		return new ArrayList<>(FACTORIES);
	}
}
