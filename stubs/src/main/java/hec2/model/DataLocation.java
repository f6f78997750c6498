/*
 * Stand-in for the forecast host's plug-in API (hec2.model), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.model;

import hec2.plugin.model.ModelAlternative;

/**
 * A data location of a model alternative: a named parameter with its DSS pathname.
 */
public class DataLocation
{
	private final ModelAlternative _modelAlt;
	private final String _name;
	private final String _parameter;
	private DataLocationType _type;
	private String _dssPath;
	private DataLocation _linkedTo;

	public DataLocation(ModelAlternative modelAlt, String name, String parameter)
	{
		_modelAlt = modelAlt;
		_name = name;
		_parameter = parameter;
	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	public String getName()
	{
		return _name;
	}

	public String getParameter()
	{
		return _parameter;
	}

	public DataLocationType getType()
	{
		return _type;
	}

	public void setType(DataLocationType type)
	{
		_type = type;
	}

	public String getDssPath()
	{
		return _dssPath;
	}

	public void setDssPath(String dssPath)
	{
		_dssPath = dssPath;
	}

	public void setLinkedToLocation(DataLocation location)
	{
		_linkedTo = location;
	}

	/**
	 * @return true if the location takes its data from an upstream model
	 */
	public boolean isLinkedToPreviousModel()
	{
		return _linkedTo != null;
	}
}
