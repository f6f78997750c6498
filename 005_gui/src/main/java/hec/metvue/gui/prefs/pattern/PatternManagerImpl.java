/*
 * Holds the workstation's temporal patterns in memory between a read of a preferences node's
 * "definitions" child and a write back to it. Each stored value is split on commas into a
 * PatternDefinition, and the map is keyed, ignoring case, by the name that definition reports.
 * add, clone and delete change only memory. updatePrefs removes stored keys for patterns no longer
 * held and writes those that are changed or missing. The throwException flags choose whether a bad
 * pattern or a failed write stops the call or is only logged.
 */
package hec.metvue.gui.prefs.pattern;

import hec.metvue.util.interfaces.pattern.IPatternDefinition;
import hec.metvue.util.interfaces.pattern.IPatternManager;
import hec.metvue.util.util.PropertyUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * Keeps the named temporal patterns of the workstation in a preferences node, one key per pattern
 * holding its definition string (the name followed by the pattern values).
 */
public class PatternManagerImpl implements IPatternManager
{
	private static final String DEFINITIONS_NODE = "definitions";

	private final Preferences _node;
	private final Map<String, IPatternDefinition> _patterns = new TreeMap<String, IPatternDefinition>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Only decides whether a refresh must first clear the map.
	 */
	private boolean _loaded = false;

	/**
	 * @param node where the patterns are kept
	 * @param throwException whether a pattern that cannot be read stops the reading
	 */
	public PatternManagerImpl(Preferences node, boolean throwException)
	{
		_node = node;
		// With throwException set, construction fails with IllegalStateException on the first
		// pattern that cannot be read.
		refreshPatternsFromCache(throwException);
	}

	private PatternManagerImpl(PatternManagerImpl other)
	{
		_node = other._node;
		for (IPatternDefinition pattern : other._patterns.values())
		{
			IPatternDefinition copy = pattern.clone(pattern.getPatternName());
			// The changed flag is copied, so unsaved edits in the original are still written by
			// the copy's updatePrefs.
			copy.setChanged(pattern.isChanged());
			_patterns.put(pattern.getPatternName(), copy);
		}
		_loaded = true;
	}

	@Override
	public IPatternManager clone()
	{
		return new PatternManagerImpl(this);
	}

	@Override
	public String[] getPatternNames(boolean includeDefault)
	{
		return _patterns.keySet().toArray(new String[0]);
	}

	/**
	 * @return the pattern, or null when no pattern has that name
	 */
	@Override
	public IPatternDefinition getPattern(String patternName)
	{
		return patternName == null ? null : _patterns.get(patternName);
	}

	/**
	 * Copies the pattern named originalName under the name newPatternName.
	 */
	@Override
	public IPatternDefinition clonePattern(String originalName, String newPatternName) throws Exception
	{
		// The source is checked before the new name, so an undefined source is reported even when
		// the new name is taken.
		IPatternDefinition original = getPattern(originalName);
		if (original == null)
		{
			throw new Exception("Pattern [" + originalName + "] is not defined");
		}
		if (_patterns.containsKey(newPatternName))
		{
			throw new Exception("Pattern [" + newPatternName + "] already exists");
		}
		IPatternDefinition pattern = original.clone(newPatternName);
		pattern.setChanged(true);
		_patterns.put(newPatternName, pattern);
		return pattern;
	}

	@Override
	public void refreshPatternsFromCache(boolean throwException)
	{
		if (_loaded)
		{
			// Every call rereads the node, so in-memory edits not yet written are lost.
			_patterns.clear();
		}
		Preferences definitions = _node.node(DEFINITIONS_NODE);
		try
		{
			for (String name : definitions.keys())
			{
				try
				{
					// A key with no value has its own name parsed instead. The pattern is keyed by
					// the name it parses, not by the preference key.
					IPatternDefinition pattern = new PatternDefinition(PropertyUtils.PropertySplit(definitions.get(name, name), ","));
					pattern.setChanged(false);
					_patterns.put(pattern.getPatternName(), pattern);
				}
				catch (Exception e)
				{
					if (throwException)
					{
						// Wrapped as IllegalStateException so that the outer catch below rethrows
						// it rather than only logging it.
						throw new IllegalStateException("Pattern [" + name + "] could not be read", e);
					}
					Logger.getLogger(getClass().getName()).log(Level.WARNING, "Pattern [" + name + "] could not be read", e);
				}
			}
		}
		catch (IllegalStateException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// A failure to list the keys is only logged. Patterns read so far are kept, and the
			// manager still counts as loaded.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
		}
		_loaded = true;
	}

	/**
	 * Writes the changed patterns and drops the deleted ones.
	 */
	@Override
	public void updatePrefs(boolean throwException) throws Exception
	{
		Preferences definitions = _node.node(DEFINITIONS_NODE);
		try
		{
			for (String name : definitions.keys())
			{
				// No record of deletions is kept. Any stored key that matches no held name,
				// ignoring case, is removed, including keys whose values failed to parse on
				// reading.
				if (!_patterns.containsKey(name))
				{
					definitions.remove(name);
				}
			}
			for (IPatternDefinition pattern : _patterns.values())
			{
				// A pattern is written when it changed or when it has no stored key yet.
				if (pattern.isChanged() || definitions.get(pattern.getPatternName(), null) == null)
				{
					definitions.put(pattern.getPatternName(), pattern.toString());
					pattern.setChanged(false);
				}
			}
		}
		catch (Exception e)
		{
			// Writes made before the failure stay in the store.
			if (throwException)
			{
				throw e;
			}
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
		}
	}

	@Override
	public void deletePattern(String patternName) throws Exception
	{
		// remove returns null for an unknown name, and that is reported as an error.
		if (_patterns.remove(patternName) == null)
		{
			throw new Exception("Pattern [" + patternName + "] is not defined");
		}
	}

	@Override
	public void addPattern(IPatternDefinition pattern) throws Exception
	{
		if (_patterns.containsKey(pattern.getPatternName()))
		{
			throw new Exception("Pattern [" + pattern.getPatternName() + "] already exists");
		}
		// The caller's object itself is held and flagged changed, so the next updatePrefs writes
		// it.
		pattern.setChanged(true);
		_patterns.put(pattern.getPatternName(), pattern);
	}
}
