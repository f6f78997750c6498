/*
 * Stand-in for the forecast host's plug-in API (com.rma.client), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package com.rma.client;

import com.rma.model.Project;

import javax.swing.JPanel;

/**
 * A page of the host's options dialog.
 */
public abstract class PropertiesPage extends JPanel
{
	private static final long serialVersionUID = 1L;

	public abstract void fillPanel(Project project);

	public abstract boolean savePanel(Project project);

	public abstract String getTabName();
}
