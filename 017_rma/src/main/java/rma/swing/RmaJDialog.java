package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * The project's JDialog. Its root pane shows a diagnostic tooltip (Shift+Ctrl+Alt), and Enter and
 * Escape can be bound: Enter presses the root pane's default button, Escape closes the dialog as
 * the window's close box does.
 */
public class RmaJDialog extends JDialog
{
	private static final String ENTER_ACTION = "rmaEnter";
	private static final String ESCAPE_ACTION = "rmaEscape";

	public RmaJDialog()
	{
		super();
	}

	public RmaJDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}

	public RmaJDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}

	public RmaJDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	public RmaJDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	@Override
	protected JRootPane createRootPane()
	{
		// JDialog's constructor calls this, so the root pane must not depend on fields of this
		// class.
		return new RmaJDialogRootPane(this);
	}

	/**
	 * Binds (or unbinds) Enter to pressing the default button.
	 */
	public void registerEnterKey(boolean register)
	{
		bind(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION, register, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JButton b = getRootPane().getDefaultButton();
				// A missing or disabled default button makes Enter do nothing.
				if (b != null && b.isEnabled())
					b.doClick();
			}
		});
	}

	/**
	 * Binds (or unbinds) Escape to closing the dialog as its close box does.
	 */
	public void registerEscapeKey(boolean register)
	{
		bind(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION, register, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Sending WINDOW_CLOSING runs the window listeners and the default close
				// operation, exactly as the close box does.
				dispatchEvent(new WindowEvent(RmaJDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	private void bind(KeyStroke key, String name, boolean register, AbstractAction action)
	{
		JRootPane root = getRootPane();
		if (register)
		{
			// WHEN_IN_FOCUSED_WINDOW makes the key work whichever component in the dialog has the
			// focus. Registering again replaces the action.
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
			root.getActionMap().put(name, action);
		}
		else
		{
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(key);
			root.getActionMap().remove(name);
		}
	}
}
