/*
 * Validates the upper-limit entry of a formatted field against VisibilityThresholdEditor: it must
 * be below the hi spinner's value and not below the editor's minimum allowed. Failures set an
 * explanatory tooltip and the error background.
 */
package hec.metvue.gui.dialogs.helpers;

import java.text.NumberFormat;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class MaximumValueVerifier extends InputVerifier
{
	final VisibilityThresholdEditor editor;

	protected MaximumValueVerifier(VisibilityThresholdEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public boolean verify(JComponent input)
	{
		boolean returnValue = true;
		input.setToolTipText(null);
		try
		{
			if (input instanceof JFormattedTextField)
			{
				JFormattedTextField formattedInput = (JFormattedTextField) input;
				String entry = formattedInput.getText();
				double maximumEntry = NumberFormat.getInstance().parse(entry).doubleValue();

				double maximumAllowed = (double) VisibilityThresholdEditor.getHiSpinner(editor).getValue();
				// With the hi spinner at 10, entering 10 or 12 fails this check, while 9.5 passes
				// it.
				if (maximumEntry >= maximumAllowed)
				{
					returnValue = false;
					input.setToolTipText("Cannot be greater than or equal to the specified maximum ("
							+ maximumAllowed + ")");
				}
				// Checked after the spinner bound, so if both checks fail, this message replaces
				// the earlier one.
				if (maximumEntry < editor.getMinValueAllowed())
				{
					returnValue = false;
					input.setToolTipText("Cannot be less than " + editor.getMinValueAllowed());
				}
			}
		}
		catch (Exception e)
		{
			// Empty or non-numeric text makes parse throw, so the entry is rejected with the
			// exception's message.
			returnValue = false;
			input.setToolTipText("Value is invalid: " + e.getMessage());
		}

		if (!returnValue)
			input.setBackground(VisibilityThresholdEditor.getErrorColor(editor));
		else
			input.setBackground(VisibilityThresholdEditor.getSpinnerColor(editor));

		return returnValue;
	}
}
