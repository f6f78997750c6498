package hec.metvue.gui.prefs.palette;

import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleDefinition.AttributeType;
import hec.metvue.util.interfaces.scale.IScaleDefinition.PaletteLevelInterpretationRule;
import hec.metvue.util.interfaces.scale.IScaleManager;
import hec.metvue.util.primitives.DoubleRange;
import hec.metvue.util.util.PropertyUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.Preferences;

/**
 * Keeps the named scale definitions of the workstation in a preferences node: each scale is one
 * key holding its definition string (type, exceedance rule, values), and the preferred scale's
 * name is kept beside them.
 */
public class ScaleManager implements IScaleManager
{
	private static final String PREFERRED_KEY = "preferredscale";
	private static final String DEFINITIONS_NODE = "definitions";

	private final Preferences _node;
	/**
	 * Scale names are case-insensitive; the first key is the fallback preferred scale.
	 */
	private final Map<String, IScaleDefinition> _scales = new TreeMap<String, IScaleDefinition>(String.CASE_INSENSITIVE_ORDER);
	private String _preferredScaleName;
	private boolean _loaded = false;
	/**
	 * Set when the stored keys could not be listed. updatePrefs then removes no stored keys.
	 */
	private boolean _keysUnreadable = false;

	/**
	 * @param node where the scales are kept
	 * @param force reread the node even when the scales were already read
	 */
	public ScaleManager(Preferences node, boolean force)
	{
		_node = node;
		refreshScalesFromCache(force);
	}

	private ScaleManager(ScaleManager other)
	{
		_node = other._node;
		for (IScaleDefinition scale : other._scales.values())
		{
			_scales.put(scale.getScaleName(), scale.clone(scale.getScaleName()));
		}
		_preferredScaleName = other._preferredScaleName;
		_keysUnreadable = other._keysUnreadable;
		_loaded = true;
	}

	/**
	 * Builds a scale from its definition string; the first token names the type.
	 */
	public static IScaleDefinition createScale(String name, String definition) throws Exception
	{
		// The type token is matched case-insensitively, and the whole token array, type included,
		// goes to the scale's constructor.
		String[] tokens = PropertyUtils.PropertySplit(definition, ",");
		if (tokens.length == 0)
		{
			throw new Exception("Scale [" + name + "] has an empty definition");
		}
		if (tokens[0].equalsIgnoreCase(AttributeType.Linear.toString()))
		{
			return new LinearScaleDefinition(name, tokens);
		}
		if (tokens[0].equalsIgnoreCase(AttributeType.Logarithmic.toString()))
		{
			return new LogarithmicScaleDefinition(name, tokens);
		}
		if (tokens[0].equalsIgnoreCase(AttributeType.Explicit.toString()))
		{
			return new ScaleDefinition(name, tokens);
		}
		throw new Exception("Scale [" + name + "] has an unknown type " + tokens[0]);
	}

	@Override
	public IScaleManager clone()
	{
		return new ScaleManager(this);
	}

	/**
	 * @param forLogScales whether logarithmic scales are listed too
	 */
	@Override
	public String[] getScaleNames(boolean forLogScales)
	{
		// Names come out in case-insensitive name order.
		return _scales.values().stream()
				.filter(s -> forLogScales || s.getScaleType() != AttributeType.Logarithmic)
				.map(IScaleDefinition::getScaleName)
				.toArray(String[]::new);
	}

	@Override
	public IScaleDefinition getPreferredScale() throws Exception
	{
		return getScale(_preferredScaleName);
	}

	@Override
	public String setPreferredScale(String scaleName) throws Exception
	{
		IScaleDefinition scale = getDefinedScale(scaleName);
		String old = _preferredScaleName;
		// Keeps the scale's own name, so the stored casing wins over the argument's casing.
		_preferredScaleName = scale.getScaleName();
		return old;
	}

	/**
	 * @return the scale, or null when no scale has the name
	 */
	@Override
	public IScaleDefinition getScale(String scaleName) throws Exception
	{
		return scaleName == null ? null : _scales.get(scaleName);
	}

	/**
	 * Throwing counterpart of getScale, for callers that need the scale to exist.
	 */
	private IScaleDefinition getDefinedScale(String scaleName) throws Exception
	{
		IScaleDefinition scale = getScale(scaleName);
		if (scale == null)
		{
			throw new Exception("Scale [" + scaleName + "] is not defined");
		}
		return scale;
	}

	@Override
	public IScaleDefinition cloneScale(String originalName, String newName) throws Exception
	{
		if (_scales.containsKey(newName))
		{
			throw new Exception("Scale [" + newName + "] already exists");
		}
		IScaleDefinition scale = getDefinedScale(originalName).clone(newName);
		scale.setChanged(true);
		_scales.put(newName, scale);
		return scale;
	}

	/**
	 * Reads the scales from the node; an empty node gets the default linear, logarithmic and
	 * explicit scales.
	 */
	@Override
	public void refreshScalesFromCache(boolean force)
	{
		if (_loaded && !force)
		{
			return;
		}
		_scales.clear();
		_keysUnreadable = false;
		Preferences definitions = _node.node(DEFINITIONS_NODE);
		try
		{
			for (String name : definitions.keys())
			{
				try
				{
					IScaleDefinition scale = createScale(name, definitions.get(name, ""));
					scale.setChanged(false);
					_scales.put(name, scale);
				}
				catch (Exception e)
				{
					// a definition that cannot be read is dropped
					definitions.remove(name);
				}
			}
		}
		catch (Exception e)
		{
			// Scales read before the failure are discarded, and the three defaults take their
			// place.
			_scales.clear();
			_keysUnreadable = true;
		}
		if (_scales.isEmpty())
		{
			// Each default is keyed by its type name, so the three never collide.
			addDefault(AttributeType.Linear.toString(), LinearScaleDefinition.DEFAULTSCALEDEFINITION);
			addDefault(AttributeType.Logarithmic.toString(), LogarithmicScaleDefinition.DEFAULTSCALEDEFINITION);
			addDefault(AttributeType.Explicit.toString(), ScaleDefinition.DEFAULTCALEDEFINITION);
		}
		_preferredScaleName = _node.get(PREFERRED_KEY, null);
		if (_preferredScaleName == null || !_scales.containsKey(_preferredScaleName))
		{
			_preferredScaleName = _scales.keySet().iterator().next();
		}
		_loaded = true;
	}

	private void addDefault(String name, String definition)
	{
		try
		{
			_scales.put(name, createScale(name, definition));
		}
		catch (Exception e)
		{
			// The built-in definitions must parse; a failure is raised unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes the changed scales (all of them when forced) and the preferred name.
	 */
	@Override
	public void updatePrefs(boolean force) throws Exception
	{
		Preferences definitions = _node.node(DEFINITIONS_NODE);
		// Removal from the store happens only here: deleteScale just drops the entry from the map.
		for (String name : definitions.keys())
		{
			if (!_keysUnreadable && !_scales.containsKey(name))
			{
				definitions.remove(name);
			}
		}
		for (IScaleDefinition scale : _scales.values())
		{
			// Written when forced, when changed, or when no stored key exists yet.
			if (force || scale.isChanged() || definitions.get(scale.getScaleName(), null) == null)
			{
				definitions.put(scale.getScaleName(), scale.toString());
				scale.setChanged(false);
			}
		}
		if (_preferredScaleName != null)
		{
			_node.put(PREFERRED_KEY, _preferredScaleName);
		}
	}

	@Override
	public void deleteScale(String scaleName) throws Exception
	{
		getDefinedScale(scaleName);
		_scales.remove(scaleName);
		if (scaleName.equalsIgnoreCase(_preferredScaleName))
		{
			_preferredScaleName = _scales.isEmpty() ? null : _scales.keySet().iterator().next();
		}
	}

	@Override
	public void addScale(IScaleDefinition newScale) throws Exception
	{
		if (_scales.containsKey(newScale.getScaleName()))
		{
			throw new Exception("Scale [" + newScale.getScaleName() + "] already exists");
		}
		newScale.setChanged(true);
		_scales.put(newScale.getScaleName(), newScale);
	}

	/**
	 * Fits the scale values to the exceedance rule: with UseTopPaletteLevelForExceedance a data
	 * maximum above the top value adds one more value (the data maximum), so the values above the
	 * scale get a band of their own, drawn with the top palette level; with QuitAtTopPaletteLevel
	 * the bands beyond the palette's levels are dropped. The other rules keep the scale.
	 *
	 * @param rule the scale's exceedance rule
	 * @param scaleValues ascending scale values
	 * @param paletteLevelCount number of palette levels available for the bands
	 * @param zRange the data range (may be null)
	 */
	public static double[] adjustZScaleForExceedanceRule(PaletteLevelInterpretationRule rule, double[] scaleValues, int paletteLevelCount, DoubleRange zRange)
	{
		if (scaleValues == null || scaleValues.length == 0 || rule == null)
		{
			return scaleValues;
		}
		switch (PaletteLevelRuleSwitchMap.ruleOrdinalMap[rule.ordinal()])
		{
			// Example: values 0,10,20 with a data maximum of 35 become 0,10,20,35.
			case 1:
				if (zRange != null && zRange.getMax() > scaleValues[scaleValues.length - 1])
				{
					double[] bumped = Arrays.copyOf(scaleValues, scaleValues.length + 1);
					bumped[scaleValues.length] = zRange.getMax();
					return bumped;
				}
				return scaleValues;
			case 2:
				// Example: 6 values (5 bands) with 3 palette levels keep the first 4 values (3
				// bands). A count of 0 or less keeps every value.
				if (paletteLevelCount > 0 && scaleValues.length - 1 > paletteLevelCount)
				{
					return Arrays.copyOf(scaleValues, paletteLevelCount + 1);
				}
				return scaleValues;
			default:
				return scaleValues;
		}
	}

	/**
	 * Drops the scale values lying wholly outside the data: the values above the first one at or
	 * above max and, when min is given, those below the last one at or below min. At least
	 * minCount values (or all there are) are kept.
	 */
	public static double[] trimZScale(double[] values, Double min, double max, int minCount)
	{
		if (values == null)
		{
			return null;
		}
		int last = values.length - 1;
		// One value at or above max is kept, so the top of the data stays bracketed. Example: for
		// 0,10,20,30,40 with min 12 and max 25, last stops at 30.
		while (last > 0 && values[last - 1] >= max)
		{
			last--;
		}
		int first = 0;
		if (min != null)
		{
			// Likewise one value at or below min is kept; in the example, first stops at 10,
			// giving 10,20,30.
			while (first < last && values[first + 1] <= min)
			{
				first++;
			}
		}
		// Grows upward first, then downward, and stops at the array's ends. An empty array stays
		// empty.
		while (last - first + 1 < minCount && (first > 0 || last < values.length - 1))
		{
			if (last < values.length - 1)
			{
				last++;
			}
			else
			{
				first--;
			}
		}
		return Arrays.copyOfRange(values, first, last + 1);
	}

	/**
	 * The fewest decimal places (at most 6) that show each of the first count values exactly.
	 */
	public static int getPreferredDecimalCount(double[] values, int count)
	{
		int decimals = 0;
		// A count beyond the array's length is clamped; a null array gives 0.
		for (int i = 0; values != null && i < Math.min(count, values.length); i++)
		{
			int d = 0;
			while (d < 6)
			{
				double scaled = values[i] * Math.pow(10, d);
				// The tolerance is relative for large values. Examples: 2.5 needs 1 decimal, 0.125
				// needs 3, and 1/3 hits the cap of 6.
				if (Math.abs(scaled - Math.rint(scaled)) < 1.0e-6 * Math.max(1.0, Math.abs(scaled)))
				{
					break;
				}
				d++;
			}
			decimals = Math.max(decimals, d);
		}
		return decimals;
	}
}
