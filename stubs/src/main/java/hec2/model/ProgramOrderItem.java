/*
 * Stand-in for the forecast host's plug-in API (hec2.model), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the host's program list (its utility menu).
 */
public class ProgramOrderItem
{
	private static final List<ProgramOrderItem> ITEMS = new ArrayList<>();

	private final String _name;
	private final String _description;
	private final boolean _disabled;
	private final int _precedence;
	private final String _toolTip;
	private final String _iconPath;

	public ProgramOrderItem(String name, String description, boolean disabled, int precedence, String toolTip, String iconPath)
	{
		_name = name;
		_description = description;
		_disabled = disabled;
		_precedence = precedence;
		_toolTip = toolTip;
		_iconPath = iconPath;
	}

	public static synchronized void addProgramOrderItem(ProgramOrderItem item)
	{
		ITEMS.add(item);
	}

	public static synchronized List<ProgramOrderItem> getProgramOrderItems()
	{
		return new ArrayList<>(ITEMS);
	}

	public String getName()
	{
		return _name;
	}

	public String getDescription()
	{
		return _description;
	}
}
