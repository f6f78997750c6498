/*
 * Colours a text field by whether its document's full text names an existing directory, and
 * rechecks after every insertion, removal or attribute change in that document.
 */
package hec.metvue.gui.dialogs.maplayers;

import java.awt.Color;
import java.io.File;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DirectoryColorUpdater implements DocumentListener
{

	JTextField textField;
	final MapObjectsPanel panel;

	public DirectoryColorUpdater(MapObjectsPanel panel, JTextField textField)
	{
		this.panel = panel;
		this.textField = textField;
	}

	@Override
	public void insertUpdate(final DocumentEvent event)
	{
		updateFieldColor(event);
	}

	@Override
	public void removeUpdate(final DocumentEvent event)
	{
		updateFieldColor(event);
	}

	@Override
	public void changedUpdate(final DocumentEvent event)
	{
		updateFieldColor(event);
	}

	private void updateFieldColor(final DocumentEvent e)
	{
		try
		{
			final String dir = e.getDocument().getText(0, e.getDocument().getLength());

			final File testDir = new File(dir);
			// An existing directory resets the background to null, so Swing uses the inherited
			// colour again. Anything else gets the panel's invalid colour, including an empty path
			// or a plain file.
			textField.setBackground(testDir.isDirectory() ? null : MapObjectsPanel.getInvalidColor(panel));
		}
		catch (final Exception ex)
		{
			// If reading the document text fails, the field is also marked invalid, so it never
			// keeps a colour from an earlier valid path.
			textField.setBackground(MapObjectsPanel.getInvalidColor(panel));
		}
	}

}
