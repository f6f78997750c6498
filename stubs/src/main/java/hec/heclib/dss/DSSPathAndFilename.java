package hec.heclib.dss;

/**
 * Stand-in for the DSS library's pair of a record pathname and its DSS file name. Written from this
 * project's callers.
 */
public class DSSPathAndFilename implements java.io.Serializable
{
	private String _pathname;
	private String _filename;

	public DSSPathAndFilename()
	{
	}

	public String pathname()
	{
		return _pathname;
	}

	public String filename()
	{
		return _filename;
	}

	public void setPathname(String pathname)
	{
		_pathname = pathname;
	}

	public void setFilename(String filename)
	{
		_filename = filename;
	}

	@Override
	public String toString()
	{
		return _pathname + " -> " + _filename;
	}
}
