package hec.io;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the maker's file abstraction, through which a map or data file is read and written.
 * Written from this project's callers.
 */
public interface HecFile
{
	long length();

	InputStream getDataInputStream() throws FileNotFoundException;

	OutputStream getDataOutputStream() throws FileNotFoundException;
}
