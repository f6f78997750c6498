package hec.cwmsgrid;

import hec.heclib.dss.DSSPathname;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for the maker's grid utilities: builds the project's DSS data objects (the class named
 * by {@link #DATA_OBJECT_CLASS}, built with its (file name, pathname, time zone) constructor) for
 * grid pathnames. Written from this project's callers.
 */
public class cwmsUtil
{
	/** The project's DSS data object class; looked up by name because it lives above this module. */
	public static final String DATA_OBJECT_CLASS = "hec.metvue.util.util.DssDataObject";

	/**
	 * One data object for each valid pathname, in the given time zone, on the given DSS file (an
	 * empty name when null). Invalid pathnames are skipped.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> buildGridDssDataObjectFromDssPath(List<String> pathnames, TimeZone timeZone,
			String dssFileName) throws Exception
	{
		List<T> result = new ArrayList<>();
		Constructor<?> ctor = Class.forName(DATA_OBJECT_CLASS)
				.getConstructor(String.class, String.class, TimeZone.class);
		for (String p : pathnames)
		{
			if (DSSPathname.isValidPathname(p))
			{
				result.add((T) ctor.newInstance(dssFileName == null ? "" : dssFileName,
						new DSSPathname(p).getPathname(), timeZone));
			}
		}
		return result;
	}
}
