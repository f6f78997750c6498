package hec.metvue.gui.prefs;

/**
 * Result values of moving preferences to a file; names are used as they stand.
 */
public enum MovePrefsToFile$MoveResult {
	registryKeyExported,
	registryKeyDoesNotExist

}
