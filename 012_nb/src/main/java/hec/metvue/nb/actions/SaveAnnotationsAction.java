/*
 * Saves annotation files: the one given file, or, when that is null, every file the settings
 * return from getAnnotationFiles(false). Each file is saved on its own, so one failure is logged
 * and collected without stopping the rest. All failures are then shown together in one dialog.
 */
package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Writes annotations back to their files: the given file, or with no file every annotation file of
 * the settings.
 */
public class SaveAnnotationsAction extends AbstractAction
{
	private final ICommonWorkspaceSettings _settings;
	private final IAnnotationFile _file;

	public SaveAnnotationsAction(ICommonWorkspaceSettings settings, IAnnotationFile file)
	{
		super(file == null ? "Save all annotations" : "Save annotations");
		_settings = settings;
		_file = file;
	}

	public void actionPerformed(ActionEvent e)
	{
		List<IAnnotationFile> files = new ArrayList<IAnnotationFile>();
		if (_file != null)
		{
			files.add(_file);
		}
		else if (_settings.getAnnotationFiles(false) != null)
		{
			files.addAll(_settings.getAnnotationFiles(false));
		}
		StringBuilder errors = new StringBuilder();
		for (IAnnotationFile file : files)
		{
			try
			{
				file.saveAnnotations();
				// The modified flag is cleared only after a successful save, so a file that failed
				// stays marked as modified.
				file.setModified(false);
			}
			catch (Exception ex)
			{
				Logger.getLogger(SaveAnnotationsAction.class.getName()).log(Level.WARNING, "Cannot save " + file.getFilename(), ex);
				errors.append(file.getFilename()).append(": ").append(ex.getMessage()).append("\n");
			}
		}
		if (errors.length() > 0)
		{
			JOptionPane.showMessageDialog(null, "The annotations could not be saved:\n" + errors, "Save Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
