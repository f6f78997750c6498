package hec.metvue.client.rtsplugin.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the pattern of the output file names: a path whose name may carry the date and time
 * placeholders MetVue fills in for each TIN. "Browse..." picks the folder and keeps the name part.
 */
public class FilePatternControl extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JTextField _textField = new JTextField();
	private final JButton _browse = new JButton("Browse...");

	public FilePatternControl()
	{
		super(new BorderLayout(5, 0));
		_textField.setToolTipText("<html>The path of the output files. The file name may hold date and time placeholders<br>that are filled in for each TIN written.</html>");
		add(_textField, BorderLayout.CENTER);
		add(_browse, BorderLayout.EAST);
		_browse.addActionListener(this::browse);
	}

	private void browse(ActionEvent evt)
	{
		String text = _textField.getText().trim();
		File current = new File(text);
		// An empty field has no parent folder, so the chooser opens in its default folder.
		JFileChooser fc = new JFileChooser(current.getParentFile());
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fc.showDialog(this, "Select output folder") != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		// A trailing separator means the text names a folder only, so no file name is carried
		// over. Otherwise "/old/rain.tin" with folder /new chosen becomes "/new/rain.tin".
		String name = text.endsWith("/") || text.endsWith("\\") ? "" : current.getName();
		// A folder-only result keeps its trailing separator, so getFilenamePattern still reports
		// no pattern.
		_textField.setText(name.isEmpty() ? fc.getSelectedFile().getAbsolutePath() + File.separator : new File(fc.getSelectedFile(), name).getAbsolutePath());
	}

	/**
	 * @return the pattern, or null when none is given or it names a folder only
	 */
	public String getFilenamePattern()
	{
		String text = _textField.getText().trim();
		// Either separator counts, so "/" and "\\" endings are treated the same.
		if (text.isEmpty() || text.endsWith("/") || text.endsWith("\\"))
		{
			return null;
		}
		return text;
	}

	public void setFilenamePattern(String pattern)
	{
		_textField.setText(pattern == null ? "" : pattern);
	}
}
