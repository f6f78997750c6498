/*
 * Stand-in for the forecast host's plug-in API (com.rma.factories), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package com.rma.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;

/**
 * Builds a page of the host's options dialog.
 */
public interface PropertyPageFactory
{
	PropertiesPage createPropertyPage(CommandManager cmdManager);
}
