/*
 * Holds the workstation's palettes in memory between a read of a preferences node and a write back
 * to it. refreshPalettesFromCache fills a case-insensitive map from the node's "definitions"
 * child, one key per palette. add, clone, delete and setPreferredPalette change only memory.
 * updatePrefs then makes the store match, dropping stored keys that are no longer held and writing
 * changed or missing ones. createInterpolatedPaletteForScale derives a per-band palette for a
 * scale and does not add it to the held palettes.
 */
package hec.metvue.gui.prefs.palette;

import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.interfaces.palette.IPaletteManager;
import hec.metvue.util.interfaces.scale.IScaleDefinition.PaletteLevelInterpretationRule;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.Preferences;

/**
 * Keeps the named palettes of the workstation in a preferences node: each palette is one key
 * holding its definition string, and the preferred palette's name is kept beside them.
 */
public class PaletteManagerImpl implements IPaletteManager
{
	private static final String PREFERRED_KEY = "preferredpalette";
	private static final String DEFINITIONS_NODE = "definitions";
	private static final String DEFAULT_PALETTE_NAME = "Default";

	private final Preferences _node;
	/**
	 * Keys ignore case, and the first key in this order is the fallback preferred palette.
	 */
	private final Map<String, IPaletteDefinition> _palettes = new TreeMap<String, IPaletteDefinition>(String.CASE_INSENSITIVE_ORDER);
	private String _preferredPaletteName;
	private boolean _loaded = false;
	/**
	 * Set when the stored keys could not be listed. The map then holds only the default, so
	 * updatePrefs must not treat the other stored keys as deleted.
	 */
	private boolean _keysUnreadable = false;

	/**
	 * @param node where the palettes are kept
	 * @param force reread the node even when the palettes were already read
	 */
	public PaletteManagerImpl(Preferences node, boolean force)
	{
		_node = node;
		refreshPalettesFromCache(force);
	}

	private PaletteManagerImpl(PaletteManagerImpl other)
	{
		_node = other._node;
		for (IPaletteDefinition palette : other._palettes.values())
		{
			// The use-full-palette and changed flags are set explicitly on each copy, so it
			// matches the original in both.
			IPaletteDefinition copy = palette.clone(palette.getPaletteName());
			copy.setUseFullPaletteForContouring(palette.getUseFullPaletteForContouring());
			copy.setChanged(palette.isChanged());
			_palettes.put(palette.getPaletteName(), copy);
		}
		_preferredPaletteName = other._preferredPaletteName;
		_keysUnreadable = other._keysUnreadable;
		_loaded = true;
	}

	@Override
	public IPaletteManager clone()
	{
		return new PaletteManagerImpl(this);
	}

	@Override
	public String[] getPaletteNames(boolean includeAll)
	{
		return _palettes.keySet().toArray(new String[0]);
	}

	@Override
	public IPaletteDefinition getPalette(String paletteName) throws Exception
	{
		// A null or unknown name throws rather than returning null. setPreferredPalette,
		// getPreferredPalette, clonePalette and deletePalette rely on this to reject undefined
		// names.
		IPaletteDefinition palette = paletteName == null ? null : _palettes.get(paletteName);
		if (palette == null)
		{
			throw new Exception("Palette [" + paletteName + "] is not defined");
		}
		return palette;
	}

	@Override
	public IPaletteDefinition clonePalette(String origPaletteName, String newPaletteName) throws Exception
	{
		// The new name is checked before the source, so a taken name fails even when the source is
		// undefined.
		if (_palettes.containsKey(newPaletteName))
		{
			throw new Exception("Palette [" + newPaletteName + "] already exists");
		}
		IPaletteDefinition palette = getPalette(origPaletteName).clone(newPaletteName);
		// Marked changed so updatePrefs writes it, although it has never been stored.
		palette.setChanged(true);
		_palettes.put(newPaletteName, palette);
		return palette;
	}

	@Override
	public String setPreferredPalette(String paletteName) throws Exception
	{
		IPaletteDefinition palette = getPalette(paletteName);
		String old = _preferredPaletteName;
		// The palette's own name is stored, which may differ in case from the argument.
		_preferredPaletteName = palette.getPaletteName();
		return old;
	}

	@Override
	public IPaletteDefinition getPreferredPalette() throws Exception
	{
		return getPalette(_preferredPaletteName);
	}

	/**
	 * Reads the palettes from the node; an empty node gets the default palette.
	 */
	@Override
	public void refreshPalettesFromCache(boolean isForced)
	{
		if (_loaded && !isForced)
		{
			return;
		}
		_palettes.clear();
		_keysUnreadable = false;
		Preferences definitions = _node.node(DEFINITIONS_NODE);
		try
		{
			for (String name : definitions.keys())
			{
				try
				{
					IPaletteDefinition palette = new DefaultPaletteDefinition(name, definitions.get(name, ""));
					palette.setChanged(false);
					_palettes.put(name, palette);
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
			// Any palettes read before the failure are discarded, and only the default below is
			// held.
			_palettes.clear();
			_keysUnreadable = true;
		}
		if (_palettes.isEmpty())
		{
			try
			{
				// If the built-in default cannot be parsed, the refresh fails with
				// IllegalStateException. The map is therefore never empty below, and next() always
				// has an element.
				_palettes.put(DEFAULT_PALETTE_NAME, new DefaultPaletteDefinition(DEFAULT_PALETTE_NAME, DefaultPaletteDefinition.DEFAULTPALETTEDEFINITION));
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
		_preferredPaletteName = _node.get(PREFERRED_KEY, null);
		if (_preferredPaletteName == null || !_palettes.containsKey(_preferredPaletteName))
		{
			_preferredPaletteName = _palettes.keySet().iterator().next();
		}
		_loaded = true;
	}

	/**
	 * Writes the changed palettes (all of them with saveAll) and the preferred name.
	 */
	@Override
	public void updatePrefs(boolean saveAll) throws Exception
	{
		Preferences definitions = _node.node(DEFINITIONS_NODE);
		for (String name : definitions.keys())
		{
			// Skipped after an unreadable listing, so palettes that could not be read into memory
			// are not wiped from the store.
			if (!_keysUnreadable && !_palettes.containsKey(name))
			{
				definitions.remove(name);
			}
		}
		for (IPaletteDefinition palette : _palettes.values())
		{
			// A palette is written when saveAll is set, when it changed, or when it has no stored
			// key yet.
			if (saveAll || palette.isChanged() || definitions.get(palette.getPaletteName(), null) == null)
			{
				definitions.put(palette.getPaletteName(), palette.toString());
				palette.setChanged(false);
			}
		}
		if (_preferredPaletteName != null)
		{
			_node.put(PREFERRED_KEY, _preferredPaletteName);
		}
	}

	@Override
	public void deletePalette(String name) throws Exception
	{
		// Throws for an undefined name before anything is removed.
		getPalette(name);
		_palettes.remove(name);
		if (name.equalsIgnoreCase(_preferredPaletteName))
		{
			// With no palettes left the name becomes null, and getPreferredPalette then throws.
			_preferredPaletteName = _palettes.isEmpty() ? null : _palettes.keySet().iterator().next();
		}
	}

	@Override
	public void addPalette(IPaletteDefinition paletteDefinition) throws Exception
	{
		if (_palettes.containsKey(paletteDefinition.getPaletteName()))
		{
			throw new Exception("Palette [" + paletteDefinition.getPaletteName() + "] already exists");
		}
		// The caller's object itself is held and flagged changed, so the next updatePrefs writes
		// it.
		paletteDefinition.setChanged(true);
		_palettes.put(paletteDefinition.getPaletteName(), paletteDefinition);
	}

	/**
	 * A copy of the palette with one level per band of a scale of levelsInScale values (plus the
	 * low and high offscale levels, which are kept, unless the full palette is used for
	 * contouring). The rule says how the palette's levels are spread over the bands: recycled,
	 * held at the top level, stepped, or smoothly blended.
	 */
	@Override
	public IPaletteDefinition createInterpolatedPaletteForScale(IPaletteDefinition palette, PaletteLevelInterpretationRule levelRule, int levelsInScale)
	{
		boolean full = palette.getUseFullPaletteForContouring();
		List<IPaletteLevel> source = new ArrayList<IPaletteLevel>(palette.getPaletteLevels());
		IPaletteLevel low = null;
		IPaletteLevel high = null;
		// Offscale levels are set aside only when there are more than two levels. Otherwise every
		// level is spread over the bands.
		if (!full && source.size() > 2)
		{
			low = source.remove(0);
			high = source.remove(source.size() - 1);
		}
		// A scale of v values has v-1 bands. At least one band is kept, so a levelsInScale of 0 or
		// 1 still yields one.
		int bands = Math.max(levelsInScale - 1, 1);
		IPaletteDefinition result = palette.clone(palette.getPaletteName());
		result.setUseFullPaletteForContouring(full);
		// The clone keeps the palette's other settings. Its levels are removed so that only the
		// new ones remain.
		while (!result.getPaletteLevels().isEmpty())
		{
			result.removePaletteLevel(0);
		}
		int n = source.size();
		if (n == 0)
		{
			// With no levels to spread, the result is returned with no levels at all.
			return result;
		}
		List<IPaletteLevel> levels = new ArrayList<IPaletteLevel>();
		for (int i = 0; i < bands; i++)
		{
			IPaletteLevel level;
			if (levelRule == PaletteLevelInterpretationRule.RecycleColorPalette)
			{
				// Example: n=3 and 4 bands give levels 0,1,2,0.
				level = source.get(i % n).clone();
			}
			else if (levelRule == PaletteLevelInterpretationRule.StairstepInterpolationMode)
			{
				// The level index is i*n/bands. For example, n=3 and bands=4 give 0,0,1,2. The
				// long product keeps i*n from overflowing int.
				level = source.get(Math.min(n - 1, (int) ((long) i * n / bands))).clone();
			}
			else if (levelRule == PaletteLevelInterpretationRule.SmoothInterpolationMode)
			{
				// Band i sits at position i*(n-1)/(bands-1) along the levels. For example, n=3 and
				// bands=4 give 0, 0.67, 1.33 and 2.0. A single band uses position 0.
				double position = bands == 1 ? 0 : (double) i * (n - 1) / (bands - 1);
				int lower = (int) Math.floor(position);
				int upper = Math.min(n - 1, lower + 1);
				level = source.get(lower).clone();
				// At the last position lower equals upper, so that level's color is used
				// unblended. Otherwise, the lower neighbour's clone takes the color that
				// computeColorUsingRatioMethod returns for both neighbours' indices and colors at
				// the fractional position.
				if (upper > lower)
				{
					Color primary = DefaultPaletteDefinition.computeColorUsingRatioMethod(lower, source.get(lower).getPrimaryColor(), upper, source.get(upper).getPrimaryColor(), position);
					level.setPrimaryColor(primary);
				}
			}
			else
			{
				// the top level serves every band above it
				level = source.get(Math.min(i, n - 1)).clone();
			}
			// In the final branch, n=3 and 4 bands give levels 0,1,2,2.
			levels.add(level);
		}
		if (low != null)
		{
			// Clones of the set-aside levels go first and last, so 4 bands give 6 levels.
			levels.add(0, low.clone());
			levels.add(high.clone());
		}
		for (int i = 0; i < levels.size(); i++)
		{
			// The levels are added at increasing indexes into the emptied result, keeping the
			// order built above.
			result.addPaletteLevel(i, levels.get(i));
		}
		return result;
	}
}
