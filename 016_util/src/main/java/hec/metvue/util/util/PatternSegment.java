/*
 * Immutable piece of a %-delimited pattern: literal text, or the text between two percent signs.
 */
package hec.metvue.util.util;

public class PatternSegment
{
	public final boolean isWildcard;
	public final String text;
	public PatternSegment(boolean isWildcard, String text)
	{
		this.isWildcard = isWildcard;
		this.text = text;
	}
}
