package hec.metvue.nb.helpers;

/**
 * The constant names are lower case, so valueOf accepts only lower-case text.
 */
public enum TinGridSettingsAdjustmentHelper$ActionType {
	add,replace;
}
