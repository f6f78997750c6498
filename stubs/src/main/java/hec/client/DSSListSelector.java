package hec.client;

import hec.dssgui.BrowseDSS;

import java.awt.Frame;

/**
 * Stand-in for the DSS client's path selector window: the DSS browser stand-in, reporting OK and
 * Cancel to its parent instead of closing itself. Written from this project's callers.
 */
public class DSSListSelector extends BrowseDSS
{
	private final DSSListSelectorParent _parent;

	/**
	 * The two ints and two flags (selection and display options of the original) are not used by
	 * this stand-in.
	 */
	public DSSListSelector(DSSListSelectorParent parent, String title, int selectionType, int dataType,
			boolean modal, boolean showAll)
	{
		super((Frame) null, title, modal);
		_parent = parent;
	}

	@Override
	protected void selectionDone(boolean accepted)
	{
		if (_parent != null)
		{
			_parent.dssListSelectorClosed(accepted, this);
		}
		else
		{
			setVisible(false);
		}
	}
}
