/*
 * Declares one autosave flag, held as a nullable boxed Boolean.
 */
package hec.metvue.util.interfaces.prefs;

public interface IAnnotationDisplaySettings
{
	public Boolean isAutosaveEnabled();
	public void setAutosaveEnabled(Boolean isAutosave);
}
