/*
 * Stand-in for the forecast host's plug-in API (hec2.plugin.lang), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.plugin.lang;

/**
 * Thrown when data locations cannot be linked between models.
 */
public class ModelLinkingException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ModelLinkingException(String message)
	{
		super(message);
	}
}
