package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the DSS library's file access: a plain store of records (grids, time series and
 * any other container) kept by pathname in a file of this stand-in's own format (a text header
 * line followed by the serialized records). Pathnames match without regard to case or to spaces
 * around parts. A time series is kept as one record whose D part (the block date) is empty, so it
 * is found under any D part and read for a time window. Written from this project's callers.
 */
public class HecDss
{
	/** First line of a store file. */
	static final String HEADER = "PLAIN-DSS-STORE 1";

	private final File _file;
	private final Map<String, DataContainer> _records;
	private boolean _open = true;

	private HecDss(File file, Map<String, DataContainer> records)
	{
		_file = file;
		_records = records;
	}

	/**
	 * Opens the store file. With mustExist a missing file throws; otherwise a missing file is an
	 * empty store, created on disk by the first put.
	 */
	public static HecDss open(String fileName, boolean mustExist) throws IOException
	{
		if (fileName == null || fileName.trim().isEmpty())
		{
			throw new IOException("No DSS file name given");
		}
		File file = new File(fileName);
		if (!file.exists() || file.length() == 0)
		{
			if (mustExist && !file.exists())
			{
				throw new IOException("DSS file does not exist: " + fileName);
			}
			return new HecDss(file, new LinkedHashMap<>());
		}
		return new HecDss(file, read(file));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, DataContainer> read(File file) throws IOException
	{
		try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
		{
			// A DSS file written by the real DSS library is not in this stub's format, so reading
			// it fails here with an IOException, although the library itself opens such a file.
			if (!HEADER.equals(in.readUTF()))
			{
				throw new IOException("Not a DSS store file: " + file);
			}
			try (ObjectInputStream ois = new ObjectInputStream(in))
			{
				return (Map<String, DataContainer>) ois.readObject();
			}
		}
		catch (ClassNotFoundException | ClassCastException e)
		{
			throw new IOException("Damaged DSS store file: " + file, e);
		}
	}

	/** Writes all records to a new file and moves it over the old one. */
	private void write() throws IOException
	{
		File parent = _file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists())
		{
			parent.mkdirs();
		}
		File tmp = new File(parent, _file.getName() + ".tmp");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp)))
		{
			out.writeUTF(HEADER);
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(_records);
			oos.flush();
		}
		Files.move(tmp.toPath(), _file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Creates an empty store file unless the file exists (used by the stand-in's data manager). */
	public static void create(String fileName) throws IOException
	{
		HecDss dss = open(fileName, false);
		if (!dss._file.exists() || dss._file.length() == 0)
		{
			dss.write();
		}
	}

	public String getFilename()
	{
		return _file.getPath();
	}

	/** The key of a pathname: parts trimmed and upper case; null when it is no pathname. */
	static String key(String pathname)
	{
		String[] parts = DSSPathname.split(pathname);
		if (parts == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder("/");
		for (String p : parts)
		{
			sb.append(p.toUpperCase(Locale.ROOT)).append('/');
		}
		return sb.toString();
	}

	/** The key of a pathname with its D part emptied. */
	private static String seriesKey(String pathname)
	{
		DSSPathname p = new DSSPathname(pathname);
		p.setDPart("");
		return key(p.getPathname());
	}

	private void checkOpen() throws IOException
	{
		if (!_open)
		{
			throw new IOException("DSS file is closed: " + _file);
		}
	}

	/**
	 * Stores the record under its fullName, replacing a record of that name, and writes the file.
	 * A time series is merged into the stored series of the same name: its values replace those at
	 * the same times.
	 */
	public void put(DataContainer container) throws IOException
	{
		checkOpen();
		String key = key(container.fullName);
		if (key == null)
		{
			throw new IOException("Not a DSS pathname: " + container.fullName);
		}
		DataContainer copy = copy(container);
		copy.fileName = _file.getPath();
		copy.modified = false;
		if (copy instanceof TimeSeriesContainer)
		{
			key = seriesKey(container.fullName);
			DataContainer old = _records.get(key);
			if (old instanceof TimeSeriesContainer)
			{
				copy = merge((TimeSeriesContainer) old, (TimeSeriesContainer) copy);
			}
		}
		_records.put(key, copy);
		write();
	}

	private static TimeSeriesContainer merge(TimeSeriesContainer old, TimeSeriesContainer add)
	{
		TreeMap<Integer, Double> values = new TreeMap<>();
		for (int i = 0; i < old.times.length; i++)
		{
			values.put(old.times[i], old.values[i]);
		}
		for (int i = 0; i < add.times.length; i++)
		{
			values.put(add.times[i], add.values[i]);
		}
		add.times = new int[values.size()];
		add.values = new double[values.size()];
		int i = 0;
		for (Map.Entry<Integer, Double> e : values.entrySet())
		{
			add.times[i] = e.getKey();
			add.values[i] = e.getValue();
			i++;
		}
		return add;
	}

	/**
	 * Reads the record of the pathname, or null when there is none. A time series is found under
	 * any D part and returned whole.
	 */
	public DataContainer get(String pathname) throws IOException
	{
		checkOpen();
		String key = key(pathname);
		if (key == null)
		{
			return null;
		}
		DataContainer found = _records.get(key);
		if (found == null)
		{
			found = _records.get(seriesKey(pathname));
			if (!(found instanceof TimeSeriesContainer))
			{
				found = null;
			}
		}
		if (found == null)
		{
			return null;
		}
		DataContainer result = copy(found);
		result.fullName = pathname.trim();
		return result;
	}

	/**
	 * Reads the record of the pathname; a time series keeps only its values whose times lie in the
	 * window from start to end (texts such as "01Jan2020 0100"; an unparsable bound is open).
	 */
	public DataContainer get(String pathname, String startTime, String endTime) throws IOException
	{
		DataContainer dc = get(pathname);
		if (dc instanceof TimeSeriesContainer)
		{
			TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
			HecTime start = new HecTime(startTime);
			HecTime end = new HecTime(endTime);
			int lo = start.isDefined() ? start.value() : Integer.MIN_VALUE;
			int hi = end.isDefined() ? end.value() : Integer.MAX_VALUE;
			List<Integer> keep = new ArrayList<>();
			for (int i = 0; i < tsc.times.length; i++)
			{
				if (tsc.times[i] >= lo && tsc.times[i] <= hi)
				{
					keep.add(i);
				}
			}
			int[] times = new int[keep.size()];
			double[] values = new double[keep.size()];
			for (int i = 0; i < keep.size(); i++)
			{
				times[i] = tsc.times[keep.get(i)];
				values[i] = tsc.values[keep.get(i)];
			}
			tsc.times = times;
			tsc.values = values;
		}
		return dc;
	}

	/**
	 * The pathnames of all records, as stored.
	 */
	public List<String> getCatalogedPathnames() throws IOException
	{
		checkOpen();
		List<String> result = new ArrayList<>();
		for (DataContainer dc : _records.values())
		{
			result.add(dc.fullName);
		}
		return result;
	}

	/**
	 * Closes the file; later reads and writes throw.
	 */
	public void done()
	{
		_open = false;
	}

	private static DataContainer copy(DataContainer dc) throws IOException
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream oos = new ObjectOutputStream(bytes))
			{
				oos.writeObject(dc);
			}
			try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
			{
				return (DataContainer) ois.readObject();
			}
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException(e);
		}
	}
}
