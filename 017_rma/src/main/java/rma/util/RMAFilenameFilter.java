package rma.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one extension (given without the dot, any case); directories always
 * pass so the user can move among them. Described as "description (*.ext)".
 */
public class RMAFilenameFilter extends FileFilter
{
	private final String _extension;
	private final String _description;

	public RMAFilenameFilter(String extension, String description)
	{
		// A leading dot is dropped, so ".dbf" and "dbf" build the same filter.
		_extension = extension.startsWith(".") ? extension.substring(1) : extension;
		_description = description;
	}

	@Override
	public boolean accept(File f)
	{
		if (f.isDirectory())
			return true;
		String ext = RMAIO.getFileExtension(f.getName());
		// getFileExtension keeps the dot, hence substring(1); names with no extension give null
		// and fail.
		return ext != null && ext.substring(1).equalsIgnoreCase(_extension);
	}

	@Override
	public String getDescription()
	{
		return _description + " (*." + _extension + ")";
	}
}
