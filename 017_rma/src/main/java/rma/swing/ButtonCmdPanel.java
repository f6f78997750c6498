package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A right-aligned row of the standard dialog buttons, chosen by adding flags: OK_BUTTON (4) +
 * CANCEL_BUTTON (8) gives OK and Cancel. A button press reaches the listeners as an ActionEvent
 * whose id is the button's flag. The OK button (else Apply) becomes the root pane's default
 * button when the panel is shown.
 */
public class ButtonCmdPanel extends JPanel
{
	public static final int APPLY_BUTTON = 1;
	public static final int CLOSE_BUTTON = 2;
	public static final int OK_BUTTON = 4;
	public static final int CANCEL_BUTTON = 8;
	public static final int HELP_BUTTON = 16;

	/**
	 * FLAGS and LABELS run in parallel, and their order sets the left-to-right order: OK, Apply,
	 * Cancel, Close, Help. The flag values do not affect it.
	 */
	private static final int[] FLAGS = {OK_BUTTON, APPLY_BUTTON, CANCEL_BUTTON, CLOSE_BUTTON, HELP_BUTTON};
	private static final String[] LABELS = {"OK", "Apply", "Cancel", "Close", "Help"};

	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<>();
	private final List<JButton> _buttons = new ArrayList<>();
	private final List<Integer> _flags = new ArrayList<>();

	public ButtonCmdPanel(int buttons)
	{
		super(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		for (int i = 0; i < FLAGS.length; i++)
		{
			if ((buttons & FLAGS[i]) == 0)
				continue;
			final int flag = FLAGS[i];
			JButton b = new JButton(LABELS[i]);
			// The new event's id is the flag, so listeners tell buttons apart by getID(). The
			// source is the panel, not the button.
			b.addActionListener(e -> fire(new ActionEvent(ButtonCmdPanel.this, flag, e.getActionCommand())));
			_buttons.add(b);
			_flags.add(flag);
			add(b);
		}
	}

	public void addCmdPanelListener(ButtonCmdPanelListener l)
	{
		_listeners.add(l);
	}

	public void removeCmdPanelListener(ButtonCmdPanelListener l)
	{
		_listeners.remove(l);
	}

	/** the button of the flag; null when the panel has none */
	public JButton getButton(int flag)
	{
		int i = _flags.indexOf(flag);
		return i < 0 ? null : _buttons.get(i);
	}

	protected void fire(ActionEvent e)
	{
		// Iterating over a copy lets a listener add or remove listeners while the event is being
		// delivered.
		for (ButtonCmdPanelListener l : new ArrayList<>(_listeners))
			l.buttonCmdActionPerformed(e);
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		JRootPane root = SwingUtilities.getRootPane(this);
		JButton def = getButton(OK_BUTTON) != null ? getButton(OK_BUTTON) : getButton(APPLY_BUTTON);
		// A default button that the dialog has already set is kept. addNotify runs each time the
		// panel is added to a shown hierarchy.
		if (root != null && def != null && root.getDefaultButton() == null)
			root.setDefaultButton(def);
	}
}
