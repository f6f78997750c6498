/*
 * Validates the lower-limit entry of a formatted field against VisibilityThresholdEditor: it must
 * exceed the lo spinner's value unless it is zero, and must not exceed the editor's maximum
 * allowed. Failures set an explanatory tooltip and the error background.
 */
package hec.metvue.gui.dialogs.helpers;

import java.text.NumberFormat;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class MinimumValueVerifier extends InputVerifier
{
	final VisibilityThresholdEditor editor;

	protected MinimumValueVerifier(VisibilityThresholdEditor editor)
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
			// Any other component type skips the checks and passes with the normal spinner colour.
			if (input instanceof JFormattedTextField)
			{
				JFormattedTextField formattedInput = (JFormattedTextField) input;
				String entry = formattedInput.getText();
				double minimumEntry = NumberFormat.getInstance().parse(entry).doubleValue();

				// With the lo spinner at 5, entering 5 or 3 fails this check, while 0 and 6 pass
				// it.
				double minimumAllowed = (double) VisibilityThresholdEditor.getLoSpinner(editor).getValue();
				// an entry of zero is exempt from the minimum check
				if (minimumEntry <= minimumAllowed && minimumEntry != 0.0)
				{
					returnValue = false;
					input.setToolTipText("Cannot be less than or equal to the specified minimum(" + minimumAllowed + ")");
				}

				// Runs second, so its tooltip overrides the spinner message when both checks fail.
				if (minimumEntry > editor.getMaxValueAllowed())
				{
					returnValue = false;
					input.setToolTipText("Cannot be greater than " + editor.getMaxValueAllowed());
				}
			}
		}
		catch (Exception e)
		{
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
