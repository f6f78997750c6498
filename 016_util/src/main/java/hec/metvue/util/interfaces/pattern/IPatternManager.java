/*
 * Declares a cloneable store of pattern definitions looked up by name, with add, delete and
 * clone-under-a-new-name operations, a refresh from a cache and a preferences update.
 */
package hec.metvue.util.interfaces.pattern;

public interface IPatternManager
{
	public IPatternManager clone();
	public String[] getPatternNames(boolean includeDefault);
	public IPatternDefinition getPattern(String patternName);
	public IPatternDefinition clonePattern(String newPatternName,
			String name) throws Exception;
	public void refreshPatternsFromCache(boolean throwException);
	public void updatePrefs(boolean throwException) throws Exception;
	public void deletePattern(String patternName) throws Exception;
	public void addPattern(IPatternDefinition pattern) throws Exception;
}
