package hec.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the maker's file on the local disk. Written from this project's callers.
 */
public class HecFileImpl implements HecFile
{
	private final File _file;

	public HecFileImpl(FilePath path)
	{
		_file = new File(path.getPath());
	}

	@Override
	public long length()
	{
		return _file.length();
	}

	@Override
	public InputStream getDataInputStream() throws FileNotFoundException
	{
		return new BufferedInputStream(new FileInputStream(_file));
	}

	@Override
	public OutputStream getDataOutputStream() throws FileNotFoundException
	{
		return new BufferedOutputStream(new FileOutputStream(_file));
	}
}
