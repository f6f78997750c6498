package hec.metvue.gui.prefs;

/**
 * Moving preferences kept in the platform's store into the file-based preferences.
 */
public class MovePrefsToFile {

	/**
	 * Result values of moving preferences to a file; names are used as they stand.
	 */
	public enum MoveResult {
		/**
		 * The constant names are lower case, so name() and valueOf() use exactly these spellings.
		 */
		registryKeyExported,
		registryKeyDoesNotExist

	}

	/**
	 * Selects which preferences root a move works on: system or user.
	 */
	enum RootType {
		system,
		user

	}
}
