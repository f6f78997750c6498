package rma.swing;

import java.awt.event.ActionEvent;

/**
 * Hears the buttons of a ButtonCmdPanel; the event's id is the button's flag
 * (ButtonCmdPanel.OK_BUTTON, ...).
 */
public interface ButtonCmdPanelListener
{
	/**
	 * Use e.getID() to compare with the flags; the source is the ButtonCmdPanel.
	 */
	void buttonCmdActionPerformed(ActionEvent e);
}
