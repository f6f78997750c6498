package rma.swing;

import java.awt.Insets;

/**
 * Shared Insets. The constants are named top, left, bottom, right: INSETS5505 is (5, 5, 0, 5).
 * Layouts only read insets, so they may be shared; don't change them.
 */
public final class RmaInsets
{
	/**
	 * Insets fields are public. Changing a shared constant changes every layout that uses it; use
	 * insets() for one you must change.
	 */
	public static final Insets INSETS0000 = new Insets(0, 0, 0, 0);
	public static final Insets INSETS5505 = new Insets(5, 5, 0, 5);

	private RmaInsets()
	{
	}

	/** new Insets(top, left, bottom, right) */
	public static Insets insets(int top, int left, int bottom, int right)
	{
		// This returns a new object each time, so the caller may change it.
		return new Insets(top, left, bottom, right);
	}
}
