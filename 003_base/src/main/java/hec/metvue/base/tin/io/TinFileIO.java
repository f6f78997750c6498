package hec.metvue.base.tin.io;

import hec.data.Units;
import hec.metvue.base.tin.io.ellipse.ITinEllipseMetaData;
import hec.metvue.base.tin.io.ellipse.TinEllipseMeshFileIo;
import hec.metvue.base.tin.io.ellipse.TinEllipseMetaData;
import hec.metvue.base.tin.util.TinFileInfo;
import hec.metvue.util.interfaces.ITimeSpanObject;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITinIo;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TimeSpanEntry;
import hec.metvue.util.util.TinProviderRegistry;
import hec.metvue.util.util.WildcardFileFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import ucar.unidata.io.RandomAccessFile;

/**
 * Static entry points for reading and writing TINs. A source that names a TIN rain file (a path or
 * a File) is read here in its own format (version 1, type 2 or type 3, told apart by the signature
 * at the start of the file); any other source goes to the TIN provider that is given, or to the
 * first registered provider that can read it.
 */
public final class TinFileIO
{
	private TinFileIO()
	{
	}

	//==================================================  H E A D E R S

	public static ITINMetaData readTINHeader(String units, Object source, Class providerClass, boolean returnNullOnError,
			ChartConfig readConstraint, List<StatusMessage> messages) throws Exception
	{
		// A null class leaves the provider to be worked out from the source.
		ITINProvider provider = providerClass == null ? null : TinProviderRegistry.getIOProvider(providerClass);
		return readTINHeader(units, source, provider, returnNullOnError, readConstraint, messages);
	}

	/**
	 * Reads the metadata of a TIN without its points.
	 *
	 * @param units Z units wanted; the header's units are changed to them when given
	 * @param source a file path, a File, or a data object of a TIN provider
	 * @param provider the provider to use; null to work it out from the source
	 * @param returnNullOnError give null instead of throwing when the source cannot be read
	 */
	public static ITINMetaData readTINHeader(String units, Object source, ITINProvider provider, boolean returnNullOnError,
			ChartConfig readConstraint, List<StatusMessage> messages) throws Exception
	{
		try
		{
			ITINMetaData md = null;
			String path = filePath(source);
			// providers add to (and clear) the list they are given
			List<StatusMessage> providerMessages = messages == null ? new ArrayList<>() : messages;
			// Rain files are recognised only when no provider is given; a given provider is used
			// even for a rain file. The check opens the file to read its signature.
			if (provider == null && path != null && isTinRainFile(path))
			{
				md = dataFileFor(path).readTINHeader(path, readConstraint);
				// The path is recorded so writeTINObject can write the TIN back to it.
				md.setStorageObject(path);
			}
			else if (provider != null)
			{
				md = provider.readTinMetadata(source, readConstraint, providerMessages);
			}
			else
			{
				// Providers are tried in registry order and the first that returns metadata wins.
				// Its class is recorded so later reads go to the same provider.
				for (ITINProvider p : TinProviderRegistry.getIOProviders())
				{
					md = p.readTinMetadata(source, readConstraint, providerMessages);
					if (md != null)
					{
						md.setTINProviderClass(p.getClass());
						break;
					}
				}
			}
			// An empty units string is treated like null: no conversion.
			if (md != null && units != null && !units.isEmpty())
			{
				TinUnitsUtil.modifyUnits(units, md);
			}
			return md;
		}
		catch (Exception ex)
		{
			if (returnNullOnError)
			{
				// Logged at FINE only, so the returned null is the only visible sign of the
				// failure.
				Logger.getLogger(TinFileIO.class.getName()).log(Level.FINE, ex.getMessage(), ex);
				return null;
			}
			throw ex;
		}
	}

	/**
	 * Rewrites the header of a TIN rain file in place, leaving its points and triangles as they are.
	 */
	public static void writeTinHeader(ITINMetaData metaData, String path) throws Exception
	{
		if (!(metaData instanceof TinMetaDataBase))
		{
			throw new IOException("Only TIN rain file headers can be rewritten: " + path);
		}
		TinMetaDataBase md = (TinMetaDataBase) metaData;
		RandomAccessFile raf = new RandomAccessFile(path, "rw");
		try
		{
			// The served RandomAccessFile writes big-endian, so rewriting a little-endian header
			// would leave the file in mixed byte orders.
			if (byteOrderOf(raf) != RandomAccessFile.BIG_ENDIAN)
			{
				throw new IOException("Only headers of TIN files written in this program's byte order can be rewritten: " + path);
			}
			// the header is written over the old one; the section offsets stay where they were
			int contour = md.getContourOffset(), triangle = md.getTriangleOffset(), gageType = md.getGageTypeOffset();
			// The offsets were read before writeMetaData and are put back after it, so whatever it
			// writes at their places is replaced by the old values.
			md.writeMetaData(raf, md.getTimezoneOfDataEncoding());
			// The contour and triangle offsets are the ints at bytes 12 to 15 and 16 to 19.
			raf.seek(12L);
			raf.writeInt(contour);
			raf.writeInt(triangle);
			raf.seek(RainFileMetaData.GAGE_TYPE_OFFSET_LOCATION);
			raf.writeInt(gageType);
		}
		finally
		{
			// Closed in finally, also when the byte order check throws.
			raf.close();
		}
	}

	//==================================================  G R I D S

	public static ITINGrid readTINObject(String units, boolean fitToChartSize, boolean doProjection, Object source, ChartConfig readConstraint,
			ITINGrid reuseGrid, AtomicBoolean cancel) throws Exception
	{
		return readTINObject(units, fitToChartSize, doProjection, source, readConstraint, reuseGrid, new ArrayList<>(), cancel);
	}

	/**
	 * Reads a TIN with its points and triangles.
	 *
	 * @param units Z units wanted; the values are converted to them when given
	 * @param fitToChartSize for rain files: set the extent of the grid from its points
	 * @param doProjection for rain files: read (or build) the triangles
	 * @param reuseGrid a grid whose point list may be filled again, or null
	 * @return the grid, or null when reading was cancelled or no provider could read the source
	 */
	public static ITINGrid readTINObject(String units, boolean fitToChartSize, boolean doProjection, Object source, ChartConfig readConstraint,
			ITINGrid reuseGrid, List<StatusMessage> messages, AtomicBoolean cancel) throws Exception
	{
		ITINGrid grid = null;
		String path = filePath(source);
		// Rain files are always read here, even when reuseGrid came from a provider.
		if (path != null && isTinRainFile(path))
		{
			grid = dataFileFor(path).readMesh(fitToChartSize, doProjection, path, reuseGrid, readConstraint, cancel);
			if (grid != null)
			{
				grid.getTINMetaData().setStorageObject(path);
			}
		}
		else
		{
			ITINProvider provider = null;
			// When the reused grid names a provider, only that provider is tried; if it returns
			// null, so does this method.
			if (reuseGrid != null && reuseGrid.getTINMetaData() != null && reuseGrid.getTINMetaData().getTINProviderClass() != null)
			{
				provider = TinProviderRegistry.getIOProvider(reuseGrid.getTINMetaData().getTINProviderClass());
			}
			List<ITINProvider> providers = provider != null ? List.of(provider) : TinProviderRegistry.getIOProviders();
			for (ITINProvider p : providers)
			{
				grid = p.readTinGrid(source, fitToChartSize, doProjection, readConstraint, reuseGrid, messages, cancel);
				if (grid != null)
				{
					// The provider's class is set only when the provider did not set one itself.
					if (grid.getTINMetaData() != null && grid.getTINMetaData().getTINProviderClass() == null)
					{
						grid.getTINMetaData().setTINProviderClass(p.getClass());
					}
					break;
				}
			}
		}
		if (grid != null && units != null && !units.isEmpty())
		{
			// Throws IllegalArgumentException when the grid's units do not convert to the wanted
			// ones.
			modifyUnits(units, grid);
		}
		return grid;
	}

	/**
	 * Writes the grid to the storage object (a file path) its metadata names, in the format of that
	 * metadata; grids of other providers are handed to their provider.
	 */
	public static boolean writeTINObject(ITINGrid grid) throws Exception
	{
		ITINMetaData md = grid.getTINMetaData();
		if (md == null || md.getStorageObject() == null)
		{
			throw new IOException("The TIN has no storage location to write to");
		}
		if (md instanceof TinMetaDataBase)
		{
			String path = filePath(md.getStorageObject());
			File f = new File(path);
			// a shorter TIN must not leave the tail of an older file behind
			if (f.exists() && !f.delete())
			{
				throw new IOException("Cannot replace " + path);
			}
			// A TIN with no recorded time zone is written in UTC.
			TimeZone tz = md.getTimezoneOfDataEncoding();
			if (md instanceof TinEllipseMetaData)
			{
				// an ellipse file is its header alone; the provider of its metadata reads it back
				return new TinEllipseMeshFileIo()
				{
					@Override
					public ITinEllipseMetaData readTINHeader(RandomAccessFile raf) throws Exception
					{
						throw new IOException("Ellipse files are read by the provider of their metadata");
					}
				}.writeMesh(grid, tz == null ? TimeZone.getTimeZone("UTC") : tz, path);
			}
			// The format comes from the metadata version, so a TIN is written in the format it was
			// read in. An unknown version throws IOException.
			return dataFileFor(md.getMetaDataVersion()).writeMesh(grid, tz == null ? TimeZone.getTimeZone("UTC") : tz, path);
		}
		ITINProvider provider = md.getTINProviderClass() == null ? null : TinProviderRegistry.getIOProvider(md.getTINProviderClass());
		if (provider == null)
		{
			throw new IOException("No TIN provider can write " + md.getStorageObject());
		}
		List<StatusMessage> messages = new ArrayList<>();
		// The provider gets no write settings and a new edit context; its messages are not
		// returned to the caller.
		return writeTINObject(provider, null, grid, md.getStorageObject(), new GridEditContext(), messages);
	}

	/**
	 * Writes the grid through the given provider with its write settings; the provider's messages
	 * are added to errors. Providers take the write settings (the format they offered) first and
	 * the storage target after the grid.
	 */
	public static boolean writeTINObject(ITINProvider dataWriter, Object writeSettings, ITINGrid grid, Object storageObject,
			GridEditContext editInfo, List errors) throws Exception
	{
		return dataWriter.writeTinGrid(writeSettings, grid, storageObject, editInfo, errors);
	}

	/**
	 * Converts the Z values of the grid from its units to the given ones; points that are missing or
	 * out of bounds keep their flag values.
	 *
	 * @throws IllegalArgumentException when the units do not convert
	 */
	public static void modifyUnits(String units, ITINGrid grid)
	{
		String from = grid.getGridZUnits();
		if (from == null && grid.getTINMetaData() != null)
		{
			from = grid.getTINMetaData().getZUnits();
		}
		// Units that differ only in case, or an unknown source unit, leave the values as they are.
		if (units == null || from == null || units.equalsIgnoreCase(from))
		{
			return;
		}
		if (!Units.canConvertBetweenUnits(from, units))
		{
			throw new IllegalArgumentException("Cannot convert TIN values from " + from + " to " + units);
		}
		for (ITINPoint p : grid.getTinPoints())
		{
			// Missing and out-of-bounds points keep their flag values, so the flags stay
			// recognisable after conversion. Points of any other status are converted.
			if (p.getPointStatus() == ITINPoint.POINTSTATUS.Missing || p.getPointStatus() == ITINPoint.POINTSTATUS.OutOfBounds)
			{
				continue;
			}
			p.setZ(Units.convertUnits(p.getZ(), from, units));
		}
		grid.setGridZUnits(units);
		if (grid.getTINMetaData() != null)
		{
			TinUnitsUtil.modifyUnits(units, grid.getTINMetaData());
			// Called after the points are converted, so the metadata is refreshed from the new
			// values.
			grid.getTINMetaData().updateMetaDataFromGrid(grid);
		}
	}

	//==================================================  F I L E   L I S T S

	/**
	 * The TIN files of a folder whose names match the filter and whose time span and extent meet the
	 * given limits. Headers are read once: their times are kept in the cache under the canonical
	 * path, with files that are not TINs marked invalid.
	 *
	 * @param area the area a TIN must overlap, or null for any
	 * @param startDate TINs ending before it are left out (null: no limit)
	 * @param endDate TINs beginning after it are left out (null: no limit)
	 * @param cache the cached header times, filled as headers are read
	 * @param readConstraint read constraint handed to the header reader
	 * @param messages messages about files that could not be read
	 */
	public static List<? extends ITimeSpanObject> getTinFilesUsingSuppliedFilters(String srcDir, String filterString, LatLonBox area,
			Date startDate, Date endDate, Map<String, TinFileInfo> cache, ChartConfig readConstraint, List<StatusMessage> messages)
			throws Exception
	{
		List<TimeSpanEntry> ret = new ArrayList<>();
		WildcardFileFilter filter = new WildcardFileFilter(new File(srcDir, filterString == null || filterString.isEmpty() ? "*" : filterString).getPath());
		File dir = new File(filter.getPathName());
		String[] names = dir.list(filter);
		// A folder that is missing or cannot be listed gives an empty list.
		if (names == null)
		{
			return ret;
		}
		java.util.Arrays.sort(names);
		for (String name : names)
		{
			File f = new File(dir, name);
			if (!f.isFile())
			{
				continue;
			}
			String key = f.getCanonicalPath();
			TinFileInfo info = cache == null ? null : cache.get(key);
			Date beg, end;
			// The cache holds times but no extent, so with an area the header is always read.
			if (area == null && info != null && info._valid == TinFileInfo.ItemValid.valid && info._lastCheckedDate != null
					&& info._lastCheckedDate.getTime() >= f.lastModified())
			{
				beg = info._startDate;
				end = info._endDate;
			}
			else if (area == null && info != null && info._valid == TinFileInfo.ItemValid.invalid && info._lastCheckedDate != null
					&& info._lastCheckedDate.getTime() >= f.lastModified())
			{
				continue;
			}
			else
			{
				// With returnNullOnError set, an unreadable file gives null and is skipped instead
				// of stopping the listing.
				ITINMetaData md = readTINHeader(null, f.getPath(), (ITINProvider) null, true, readConstraint, messages);
				if (md == null)
				{
					if (cache != null)
					{
						cache.put(key, new TinFileInfo(new Date(), TinFileInfo.ItemValid.invalid, null, null));
					}
					continue;
				}
				beg = md.getImageBegTime();
				end = md.getImageEndTime();
				if (cache != null)
				{
					cache.put(key, new TinFileInfo(new Date(), TinFileInfo.ItemValid.valid, beg, end));
				}
				// The area test comes after the cache is filled, so TINs outside the area are
				// still cached. A TIN with no lat-lon range is kept.
				if (area != null && md.getLatLonRange() != null && !area.intersects(md.getLatLonRange()))
				{
					continue;
				}
			}
			// Both limits are inclusive: a TIN ending exactly at startDate or beginning exactly at
			// endDate is kept. A missing time passes its test.
			if (startDate != null && end != null && end.before(startDate))
			{
				continue;
			}
			if (endDate != null && beg != null && beg.after(endDate))
			{
				continue;
			}
			ret.add(new TimeSpanEntry(beg, end, f.getPath(), null));
		}
		return ret;
	}

	//==================================================  H E L P E R S

	/**
	 * The byte order of a file that starts at the file pointer with a small positive signature
	 * (a version number). Files of the original format are little-endian; the served
	 * RandomAccessFile writes numbers big-endian whatever its order, so files written here are
	 * big-endian. The file pointer and the byte order of the file are left as they were.
	 */
	public static int byteOrderOf(RandomAccessFile raf) throws IOException
	{
		long pos = raf.getFilePointer();
		// Fewer than four bytes left is taken as little-endian.
		if (raf.length() - pos < 4)
		{
			return RandomAccessFile.LITTLE_ENDIAN;
		}
		byte[] b = raf.readBytes(4);
		raf.seek(pos);
		// The four bytes are read as a big-endian int. A signature of 2 written big-endian reads
		// as 2. Written little-endian it is 02 00 00 00, which reads as 33,554,432 and fails the 1
		// to 65,535 test.
		int bigEndian = ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
		return bigEndian > 0 && bigEndian < 0x10000 ? RandomAccessFile.BIG_ENDIAN : RandomAccessFile.LITTLE_ENDIAN;
	}

	private static String filePath(Object source)
	{
		if (source instanceof File)
		{
			return ((File) source).getPath();
		}
		if (source instanceof String)
		{
			return (String) source;
		}
		return null;
	}

	/** The signature at the start of the file, or 0 when it cannot be read. */
	public static int signature(String path)
	{
		File f = new File(path);
		// Directories, missing files and files under four bytes give 0 without being opened.
		if (!f.isFile() || f.length() < 4)
		{
			return 0;
		}
		try
		{
			RandomAccessFile raf = new RandomAccessFile(path, "r");
			try
			{
				// The order is set from the file, so both byte orders give the same signature.
				raf.order(byteOrderOf(raf));
				return raf.readInt();
			}
			finally
			{
				raf.close();
			}
		}
		catch (IOException ex)
		{
			// A file that cannot be opened or read gives 0, so it is not taken for a rain file.
			return 0;
		}
	}

	private static boolean isTinRainFile(String path)
	{
		int sig = signature(path);
		return sig == ITinIo.ImageType.RAIN_FILE_VERSION_1.getImageId() || sig == ITinIo.ImageType.RAIN_FILE_VERSION_2.getImageId()
				|| sig == ITinIo.ImageType.RAIN_FILE_VERSION_3.getImageId();
	}

	private static TinDataFileBase dataFileFor(String path) throws IOException
	{
		return dataFileFor(signature(path));
	}

	private static TinDataFileBase dataFileFor(int version) throws IOException
	{
		if (version == ITinIo.ImageType.RAIN_FILE_VERSION_1.getImageId())
		{
			return new TinDataFileV1();
		}
		if (version == ITinIo.ImageType.RAIN_FILE_VERSION_2.getImageId())
		{
			return new TinDataFileType2();
		}
		if (version == ITinIo.ImageType.RAIN_FILE_VERSION_3.getImageId())
		{
			return new TinDataFileType3();
		}
		throw new IOException("Not a TIN rain file (signature 0x" + Integer.toHexString(version) + ")");
	}
}
