package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Saving polygon averages needs a map window that shows a TIN: with none the action is disabled,
 * and a request that names no map window is refused with a message.
 */
public class SaveTimeSeriesActionTest
{
	@Test
	void disabledAndRefusedWithoutAMapWindow() throws Exception
	{
		SaveTimeSeriesAction action = SaveTimeSeriesAction.getInstance();
		action.setMapFrame(null);
		SwingUtilities.invokeAndWait(action::checkEnabledState);
		assertFalse(action.isEnabled());

		SaveTimeSeriesAction.SavePolygonAveragesActionEvent request =
			new SaveTimeSeriesAction.SavePolygonAveragesActionEvent(null, this, 0, "save", null, false);
		action.actionPerformed(request);
		assertFalse(request.isRetval());
		assertEquals("No map window with a TIN is given", request.getErrorMsg());
	}
}
