/*
 * Stand-in for the forecast host's plug-in API (com.rma.model), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package com.rma.model;

import hec.map.MapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's open project: its name, folder and default maps.
 */
public class Project
{
	private static Project _currentProject = null;

	private final String _name;
	private final String _projectDirectory;
	private final List<MapObject> _defaultMaps = new ArrayList<>();

	public Project(String name, String projectDirectory)
	{
		_name = name;
		_projectDirectory = projectDirectory;
	}

	public static Project getCurrentProject()
	{
		return _currentProject;
	}

	public static void setCurrentProject(Project project)
	{
		_currentProject = project;
	}

	public String getName()
	{
		return _name;
	}

	public String getProjectDirectory()
	{
		return _projectDirectory;
	}

	public List<MapObject> getDefaultMaps()
	{
		return _defaultMaps;
	}
}
