package hec.metvue.gui.prefs;

/**
 * Selects which preferences root a move works on: system or user.
 */
enum MovePrefsToFile$RootType {
	system,
	user

}
