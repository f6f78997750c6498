/*
 * Implementers copy legacy settings, given a Preferences root to work from.
 */
package hec.metvue.util.interfaces.prefs;

import java.util.prefs.Preferences;

public interface ILegacySettingsProvider{
	public void copyLegacySettings(Preferences root);
}
