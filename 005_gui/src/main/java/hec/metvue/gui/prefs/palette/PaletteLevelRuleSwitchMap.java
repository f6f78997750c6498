/*
 * Builds a table from each palette-level interpretation rule's ordinal to a fixed number 1, 2 or
 * 3, which stays the same even if the rule constants are reordered.
 */
package hec.metvue.gui.prefs.palette;

import hec.metvue.util.interfaces.scale.IScaleDefinition;

class PaletteLevelRuleSwitchMap
{
	static final int[] ruleOrdinalMap = new int[IScaleDefinition.PaletteLevelInterpretationRule.values().length];
	/**
	 * A rule constant that cannot be found raises NoSuchFieldError, which is ignored, so its slot,
	 * like that of any unlisted rule, stays 0.
	 */
	static 
	{
		try 
		{
			ruleOrdinalMap[IScaleDefinition.PaletteLevelInterpretationRule.UseTopPaletteLevelForExceedance.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try 
		{
			ruleOrdinalMap[IScaleDefinition.PaletteLevelInterpretationRule.QuitAtTopPaletteLevel.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try 
		{
			ruleOrdinalMap[IScaleDefinition.PaletteLevelInterpretationRule.RecycleColorPalette.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
