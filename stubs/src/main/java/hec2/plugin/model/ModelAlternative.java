/*
 * Stand-in for the forecast host's plug-in API (hec2.plugin.model), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.plugin.model;

import hec2.model.ComputeOptions;
import hec2.model.RunTimeWindow;

/**
 * One model alternative of a plug-in program, with the compute options of the forecast it runs in.
 */
public class ModelAlternative
{
	private String _name;
	private String _description;
	private String _program;
	private String _filename;
	private String _key;
	private int _tabType;
	private ComputeOptions _computeOptions;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public String getProgram()
	{
		return _program;
	}

	public void setProgram(String program)
	{
		_program = program;
	}

	public String getFilename()
	{
		return _filename;
	}

	public void setFilename(String filename)
	{
		_filename = filename;
	}

	public String getKey()
	{
		return _key;
	}

	public void setKey(String key)
	{
		_key = key;
	}

	/**
	 * @return the host tab the alternative is shown on (3 forecast, 4 modeling)
	 */
	public int getTabType()
	{
		return _tabType;
	}

	public void setTabType(int tabType)
	{
		_tabType = tabType;
	}

	public ComputeOptions getComputeOptions()
	{
		return _computeOptions;
	}

	public void setComputeOptions(ComputeOptions computeOptions)
	{
		_computeOptions = computeOptions;
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return _computeOptions == null ? null : _computeOptions.getRunTimeWindow();
	}

	public String getRunDirectory()
	{
		return _computeOptions == null ? null : _computeOptions.getRunDirectory();
	}

	public String getFpart()
	{
		return _computeOptions == null ? null : _computeOptions.getFpart();
	}

	public String getDssFilename()
	{
		return _computeOptions == null ? null : _computeOptions.getDssFilename();
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
