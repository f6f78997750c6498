/*
 * Declares a registry of named scale definitions: look them up, clone, add or delete them by name,
 * get or set the preferred scale, and sync with a preference store through refreshScalesFromCache
 * and updatePrefs. A boolean selects log-scale names, and most operations declare Exception.
 */
package hec.metvue.util.interfaces.scale;

public interface IScaleManager {

  public IScaleManager clone();

  public String[] getScaleNames(boolean forLogScales);

  public IScaleDefinition getPreferredScale() throws Exception;

  public String setPreferredScale(String scaleName) throws Exception;

  public IScaleDefinition getScale(String scaleName) throws Exception;

  public IScaleDefinition cloneScale(String originalName, String newName) throws Exception;

  /** overwrite in-memory scales from pref store */
  public void refreshScalesFromCache(boolean force);

  public void updatePrefs(boolean force) throws Exception;

  public void deleteScale(String scaleName) throws Exception;

  public void addScale(IScaleDefinition newScale) throws Exception;
}
