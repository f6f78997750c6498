/*
 * Builds, in its constructor only, a dialog that shows a whole file as UTF-8 text in a scrolling
 * monospaced area with a Close button. A file that cannot be read does not fail the dialog; the
 * error text is shown in its place.
 */
package hec.metvue.client.rtsplugin.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a text file (a MetVue log file) read-only.
 */
public class FileDisplay extends JDialog
{
	private static final long serialVersionUID = 1L;

	public FileDisplay(Frame parent, boolean modal, File file)
	{
		// The title is the file name only, without its folder.
		super(parent, file.getName(), modal);
		JTextArea text = new JTextArea();
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		try
		{
			// The whole file is read into memory at once before it is shown.
			text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		catch (IOException ex)
		{
			text.setText("Cannot read " + file.getAbsolutePath() + ": " + ex.getMessage());
		}
		// setText leaves the caret where the text was inserted, so it is moved back to the start
		// to open the view at the first line.
		text.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(text);
		// This size is what pack() uses, so it sets the dialog's opening size.
		scroll.setPreferredSize(new Dimension(800, 500));
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(parent);
	}
}
