package rma.swing;

import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * The project's JFrame; its root pane shows a diagnostic tooltip (Shift+Ctrl+Alt).
 */
public class RmaJFrame extends JFrame
{
	public RmaJFrame()
	{
		super();
	}

	public RmaJFrame(String title)
	{
		super(title);
	}

	@Override
	protected JRootPane createRootPane()
	{
		// JFrame's constructor calls this, so the root pane must not depend on fields of this
		// class.
		return new RmaJFrameRootPane(this);
	}
}
