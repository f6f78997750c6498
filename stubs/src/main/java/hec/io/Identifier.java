package hec.io;

/**
 * Stand-in for the maker's data identifier: a path, and the file opened for it. Written from this
 * project's callers.
 */
public class Identifier implements java.io.Serializable
{
	private String _path;
	private transient HecFile _file;

	public Identifier()
	{
	}

	public Identifier(String path)
	{
		_path = path;
	}

	public String getPath()
	{
		return _path;
	}

	public void setPath(String path)
	{
		_path = path;
	}

	public HecFile getFile()
	{
		return _file;
	}

	public void setFile(HecFile file)
	{
		_file = file;
	}

	@Override
	public String toString()
	{
		return _path == null ? "" : _path;
	}
}
