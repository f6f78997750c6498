package hec.io;

/**
 * Stand-in for the maker's file path value. Written from this project's callers.
 */
public class FilePath implements java.io.Serializable
{
	private final String _path;

	public FilePath(String path)
	{
		_path = path;
	}

	public String getPath()
	{
		return _path;
	}

	@Override
	public String toString()
	{
		return _path;
	}
}
