/*
 * Checks that the mouse-mode bar and the workstation manager stay in step in both directions. A
 * click on Pan sets the manager's mode and shows a lowered bevel. Setting the mode on the manager
 * directly updates the bar's selection and raises Pan's border again.
 */
package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseModeChoice;

import java.nio.file.Path;

import javax.swing.border.BevelBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A button of the mouse-mode bar sets the workstation's mouse mode, and the bar follows the mode
 * however it is set.
 */
public class MouseModeButtonBarTest
{
	@TempDir
	Path dir;

	@Test
	public void choosingAModeSetsTheWorkstationsMouseMode() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		IWorkstationManager manager = WorkstationManager.getWorkstationManager();
		MouseModeButtonBar bar = MouseModeButtonBar.getInstance();
		// The bar is a shared instance, so it is tied to the manager that was just reset before
		// any click.
		bar.initialize(manager);

		bar.jToggleButtonPanMode.doClick();
		assertEquals(MouseModeChoice.Pan, manager.getMouseMode());
		assertTrue(bar.jToggleButtonPanMode.isSelected());
		assertEquals(BevelBorder.LOWERED, ((BevelBorder) bar.jToggleButtonPanMode.getBorder()).getBevelType());

		// Set on the manager, not through a click, so the bar only changes if it follows the
		// manager's mode changes.
		manager.setMouseMode(MouseModeChoice.ZoomOut);
		assertTrue(bar.jToggleButtonZoomOutMode.isSelected());
		assertFalse(bar.jToggleButtonPanMode.isSelected());
		assertEquals(BevelBorder.RAISED, ((BevelBorder) bar.jToggleButtonPanMode.getBorder()).getBevelType());
	}
}
