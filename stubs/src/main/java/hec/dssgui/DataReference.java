package hec.dssgui;

import hec.heclib.dss.DSSPathname;

/**
 * Stand-in for the DSS browser's reference to one record: its pathname and DSS file. Written from
 * this project's callers.
 */
public class DataReference implements java.io.Serializable
{
	private final String _pathname;
	private final String _filename;

	public DataReference(String pathname, String filename)
	{
		_pathname = pathname;
		_filename = filename;
	}

	public String getPathname()
	{
		return _pathname;
	}

	public String getFilename()
	{
		return _filename;
	}

	public DSSPathname getDSSPathname()
	{
		return new DSSPathname(_pathname);
	}

	@Override
	public String toString()
	{
		return _pathname;
	}
}
