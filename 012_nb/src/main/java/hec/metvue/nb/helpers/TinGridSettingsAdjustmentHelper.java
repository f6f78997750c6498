package hec.metvue.nb.helpers;

/**
 * Holds how a list of TINs changes a provider's TIN list (see TinListSettingsHelper).
 */
public class TinGridSettingsAdjustmentHelper {

	/**
	 * The constant names are lower case, so valueOf accepts only lower-case text.
	 */
	public enum ActionType {
		/**
		 * Renaming a constant changes the text that valueOf accepts.
		 */
		add,replace;
	}
}
