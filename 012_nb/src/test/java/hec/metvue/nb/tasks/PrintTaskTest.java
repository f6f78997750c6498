/*
 * Prints a session window to a PostScript stream printer and counts the pages in the output. The
 * session has one active map panel. Its ViewRainSessionTopComponent is placed in two null-layout
 * panels at the origin, as the main window places it. PrintTask runs on the Swing event thread
 * through invokeAndWait, so printing has ended before the stream is closed and the file is read.
 */
package hec.metvue.nb.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.util.StatusMessage;

import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.print.StreamPrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Printing a session's map windows to a file printer writes one page.
 */
public class PrintTaskTest
{
	/**
	 * A static block sets the property before the test builds any component.
	 */
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	@TempDir
	Path dir;

	@Test
	void sessionIsPrintedOnOnePageOfAFilePrinter() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		map.setActive(true);
		session.addMapPanel(map);
		Path file = dir.resolve("session.ps");
		try (OutputStream out = new FileOutputStream(file.toFile()))
		{
			// Index 0 takes the first PostScript stream service the JDK offers; that service
			// writes into out.
			StreamPrintService printer = PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out);
			SwingUtilities.invokeAndWait(() -> {
				ViewRainSessionTopComponent component = new ViewRainSessionTopComponent(session);
				// as in the main window: the session window sits in a panel at the window's origin
				JPanel window = new JPanel(null);
				JPanel mode = new JPanel(null);
				window.add(mode);
				mode.add(component);
				// Both bounds are set by hand because a null layout never sizes its children.
				mode.setBounds(0, 0, 400, 300);
				component.setBounds(0, 0, 400, 300);
				new PrintTask(new ServerImpl(), printer, component, new HashPrintRequestAttributeSet()).run();
			});
		}
		// ISO-8859-1 maps each byte to one char, so binary parts of the PostScript cannot break
		// decoding.
		String ps = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
		assertTrue(ps.startsWith("%!PS"));
		// With limit -1 trailing empty pieces are kept, so the piece count minus one is the number
		// of %%Page: markers; one page gives two pieces.
		assertEquals(1, ps.split("%%Page:", -1).length - 1);
	}
}
