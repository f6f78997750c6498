package hec.metvue.util.interfaces.palette;

import hec.metvue.util.interfaces.scale.IScaleDefinition.PaletteLevelInterpretationRule;

/**
 * Caches palettes by user-friendly name and keeps them in step with the preferences.
 */
public interface IPaletteManager {

	public IPaletteManager clone();

	/**
	 * Provides user friendly names of palettes.
	 * @param includeAll If true, the item *all* is included in the palette name list.
	 * @return A list of user friendly palette names.
	 */
	public String[] getPaletteNames(boolean includeAll);

	public IPaletteDefinition getPalette(String paletteName) throws Exception;
	/**
	 * Copies the palette named origPaletteName under newPaletteName.
	 */
	public IPaletteDefinition clonePalette(String origPaletteName, String newPaletteName) throws Exception;

	/**
	 * Sets the user friendly preferred palette name
	 * @param paletteName user friendly preferred palette to set
	 * @return the palette name that was set as the preferred palette. Note:
	 * this could be different than that sent in the parameter if that palette
	 * does not exist.
	 * @throws Exception
	 */
	public String setPreferredPalette(String paletteName) throws Exception;

	/**
	 * Returns the preferred palette.
	 * @throws Exception
	 */
	public IPaletteDefinition getPreferredPalette() throws Exception;

	/**
	 * If the palette manager cache is modified, restore it to the
	 * state it is currently set to within the preferences.
	 * @param isForced forces the update
	 */
	public void refreshPalettesFromCache(boolean isForced);

	/**
	 * Updates the preferences to current state of cache
	 * @param saveAll forces save
	 * @throws Exception if error saving
	 */
	public void updatePrefs(boolean saveAll) throws Exception;

	public void deletePalette(String name) throws Exception;

	public void addPalette(IPaletteDefinition paletteDefinition)
			throws Exception;

	/**
	 * Builds a palette with levelsInScale levels from the given palette, mapping levels by
	 * levelRule; for example, a 5-level palette spread over a 10-level scale.
	 */
	public IPaletteDefinition createInterpolatedPaletteForScale(
			IPaletteDefinition palette, PaletteLevelInterpretationRule levelRule, int levelsInScale);
}
