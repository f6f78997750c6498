package rma.swing;

import java.awt.LayoutManager;

/**
 * A settings page of a dialog: it shows under its name (getName) and, when the dialog is
 * accepted, commit() stores what it shows into the object it was given.
 */
public class DefaultJPanel extends RmaJPanel
{
	/**
	 * This class adds only the commit() hook that the dialog calls on accept; layout is the
	 * superclass's.
	 */
	public DefaultJPanel()
	{
		super();
	}

	public DefaultJPanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * Stores the page's values; a page that only shows values stores nothing.
	 */
	public void commit()
	{
	}
}
