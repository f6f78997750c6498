package hec.appInterface;

import hec.io.FileLock;
import hec.io.Identifier;

import java.util.List;

/**
 * Stand-in for the maker's application file-opening contract, implemented by data sources that
 * open their own files. Written from this project's implementers.
 */
public interface FileOpener
{
	Identifier createFile(Identifier id);

	List getDriveList();

	List getFileList(String directory, String filter);

	boolean lockFile(Identifier id, FileLock lock);

	Identifier openFile(Identifier id, boolean readOnly);

	boolean unlockFile(Identifier id, FileLock lock);
}
