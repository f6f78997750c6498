/*
 * Builds a fresh workstation under a temporary directory and a session named "storm" in it. It
 * then makes that session's window on the Swing event thread, sizes it and has CreateImageAction
 * write it to a file. Finally it reads the file back with ImageIO to check its pixel size.
 */
package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.util.StatusMessage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Create Image writes the session window, at its size on screen, to a PNG file.
 */
public class CreateImageActionTest
{
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	@TempDir
	Path dir;

	@Test
	void sessionWindowIsWrittenAsAPng() throws Exception
	{
		// The workstation manager is shared static state, so it is pointed at a file in this
		// test's temporary directory before the session is created from it.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm",
			new ArrayList<StatusMessage>());
		File file = dir.resolve("storm.png").toFile();
		// invokeAndWait blocks until the image is written, so the file is complete before ImageIO
		// reads it below.
		SwingUtilities.invokeAndWait(() -> {
			ViewRainSessionTopComponent component = new ViewRainSessionTopComponent(session);
			// The component is never shown, so nothing lays it out; this size is the one the two
			// asserts expect back.
			component.setSize(120, 80);
			try
			{
				CreateImageAction.writeImage(component, file);
			}
			catch (Exception ex)
			{
				// The Runnable cannot throw checked exceptions; rethrowing makes invokeAndWait
				// raise an InvocationTargetException, which fails the test.
				throw new IllegalStateException(ex);
			}
		});
		// ImageIO.read returns null when no reader recognises the file, and the width check would
		// then fail with a NullPointerException.
		BufferedImage image = ImageIO.read(file);
		assertEquals(120, image.getWidth());
		assertEquals(80, image.getHeight());
	}
}
