package hec.metvue.nb.actions;

import hec.metvue.annotation.util.AnnotationFile;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.openide.windows.WindowManager;

/**
 * Lets the user pick annotation files and adds the ones not yet loaded to the settings.
 */
public class SelectAnnotationFiles extends AbstractAction
{
	private final ICommonWorkspaceSettings _settings;

	public SelectAnnotationFiles(ICommonWorkspaceSettings settings)
	{
		super("Add annotation files...");
		_settings = settings;
	}

	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser(_settings.getAnnotationFilesLocation());
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle("Select annotation files");
		if (chooser.showOpenDialog(WindowManager.getDefault().getMainWindow()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		addFiles(chooser.getSelectedFiles());
	}

	/**
	 * Adds each file not already loaded (names compared ignoring case, as the other annotation
	 * actions do), active, and tells the annotation layer.
	 */
	void addFiles(File[] selected)
	{
		// A copy, so the settings change only when the whole list is set back; a null list counts
		// as empty.
		List<IAnnotationFile> files = _settings.getAnnotationFiles(false) == null ? new ArrayList<IAnnotationFile>()
				: new ArrayList<IAnnotationFile>(_settings.getAnnotationFiles(false));
		boolean added = false;
		for (File f : selected)
		{
			boolean loaded = false;
			for (IAnnotationFile af : files)
			{
				// Files added earlier in this loop are in the list too, so a file picked twice is
				// added once.
				loaded |= af.getFilename() != null && af.getFilename().equalsIgnoreCase(f.getAbsolutePath());
			}
			if (!loaded)
			{
				files.add(new AnnotationFile(f.getAbsolutePath(), true));
				added = true;
			}
		}
		// If every pick was already loaded, nothing is set and no event fires.
		if (added)
		{
			_settings.setAnnotationFiles(files);
			_settings.fireAnnotationLayerPropertyChangedEvent();
		}
	}
}
