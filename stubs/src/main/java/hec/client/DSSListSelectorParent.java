package hec.client;

/**
 * Stand-in for the DSS client's callback of a path selector window. Written from this project's
 * implementers.
 */
public interface DSSListSelectorParent
{
	/**
	 * Called when the selector is done; accepted is false when it was cancelled.
	 */
	void dssListSelectorClosed(boolean accepted, DSSListSelector selector);
}
