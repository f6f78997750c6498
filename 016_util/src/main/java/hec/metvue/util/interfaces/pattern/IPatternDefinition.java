/*
 * Declares a named list of Double values that can be replaced, copied under a new name, smoothed
 * to a given ordinal count, and flagged as changed.
 */
package hec.metvue.util.interfaces.pattern;

import java.util.List;

public interface IPatternDefinition
{
	public String getPatternName();
	public IPatternDefinition clone(String patternName);
	boolean isChanged();
	void setChanged(boolean changed);
	public List<Double> getPattern();
	public List<Double> getSmoothedPattern(int ordinalCount);
	public int getOrdinalCount();
	public void setPattern(List<Double> pattern);
}
