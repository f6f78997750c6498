package hec.heclib.dss;

/**
 * Stand-in for the DSS library's pathname: the six parts A to F of "/A/B/C/D/E/F/", parsed,
 * changed part by part and joined again (parts trimmed). Written from this project's callers.
 */
public class DSSPathname implements java.io.Serializable
{
	private final String[] _parts = {"", "", "", "", "", ""};

	public DSSPathname()
	{
	}

	/**
	 * Parses the pathname; a text that is not a pathname of six parts leaves the parts empty.
	 */
	public DSSPathname(String pathname)
	{
		setPathname(pathname);
	}

	/**
	 * Splits a pathname into its six trimmed parts, or returns null when it is not one.
	 */
	static String[] split(String pathname)
	{
		if (pathname == null)
		{
			return null;
		}
		String p = pathname.trim();
		if (p.length() < 7 || p.charAt(0) != '/' || p.charAt(p.length() - 1) != '/')
		{
			return null;
		}
		String[] parts = p.substring(1, p.length() - 1).split("/", -1);
		if (parts.length != 6)
		{
			return null;
		}
		for (int i = 0; i < parts.length; i++)
		{
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * True for a text of the form "/A/B/C/D/E/F/" (parts may be empty).
	 */
	public static boolean isValidPathname(String pathname)
	{
		return split(pathname) != null;
	}

	/**
	 * Sets all parts from the pathname; returns 0, or -1 (parts left unchanged) when it is not a
	 * pathname.
	 */
	public int setPathname(String pathname)
	{
		String[] parts = split(pathname);
		if (parts == null)
		{
			return -1;
		}
		System.arraycopy(parts, 0, _parts, 0, 6);
		return 0;
	}

	public String getPathname()
	{
		StringBuilder sb = new StringBuilder("/");
		for (String part : _parts)
		{
			sb.append(part).append('/');
		}
		return sb.toString();
	}

	/** A copy of the six parts, A to F. */
	public String[] getParts()
	{
		return _parts.clone();
	}

	public String getAPart()
	{
		return _parts[0];
	}

	public String getBPart()
	{
		return _parts[1];
	}

	public String getCPart()
	{
		return _parts[2];
	}

	public String getDPart()
	{
		return _parts[3];
	}

	public String getEPart()
	{
		return _parts[4];
	}

	public String getFPart()
	{
		return _parts[5];
	}

	public void setAPart(String part)
	{
		_parts[0] = clean(part);
	}

	public void setBPart(String part)
	{
		_parts[1] = clean(part);
	}

	public void setCPart(String part)
	{
		_parts[2] = clean(part);
	}

	public void setDPart(String part)
	{
		_parts[3] = clean(part);
	}

	public void setEPart(String part)
	{
		_parts[4] = clean(part);
	}

	public void setFPart(String part)
	{
		_parts[5] = clean(part);
	}

	private static String clean(String part)
	{
		return part == null ? "" : part.trim();
	}

	@Override
	public String toString()
	{
		return getPathname();
	}
}
