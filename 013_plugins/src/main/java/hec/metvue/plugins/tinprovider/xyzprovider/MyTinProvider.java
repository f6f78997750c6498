package hec.metvue.plugins.tinprovider.xyzprovider;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.AbstractTinProvider;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.StatusMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

/**
 * XYZ text provider: reads a text file of points, one "x y z" a line (separated by blanks, tabs or
 * commas; blank lines and lines starting with '#' are skipped), into a triangulated TIN.
 */
public class MyTinProvider extends AbstractTinProvider
{
	@Override
	public String getProviderName()
	{
		return "XYZ";
	}

	@Override
	public String getProviderDescription()
	{
		return "XYZ text file provider";
	}

	@Override
	public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses()
	{
		List<Class<? extends ITINMetaData>> classes = new ArrayList<>(1);
		classes.add(RainFileMetaData.class);
		return classes;
	}

	/**
	 * Any other object, including null, becomes a path from its string form; a null gives a file
	 * named "null", which then fails the isFile check.
	 */
	private static File toFile(Object dataObject)
	{
		if (dataObject instanceof File)
		{
			return (File) dataObject;
		}
		return new File(String.valueOf(dataObject));
	}

	/**
	 * The points of the file, or null when it is not an XYZ file (not a text file, or one whose
	 * first point line is not three numbers, or one with no point); a later line that is not three
	 * numbers throws, naming the line.
	 */
	static List<ITINPoint> readPoints(File file) throws IOException
	{
		if (!file.isFile())
		{
			return null;
		}
		List<ITINPoint> points = new ArrayList<>();
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
		{
			String line;
			int lineNumber = 0;
			while ((line = reader.readLine()) != null)
			{
				lineNumber++;
				String text = line.trim();
				if (text.isEmpty() || text.startsWith("#"))
				{
					continue;
				}
				// Splitting on runs of blanks or commas means "1, 2, 3" and "1\t2\t3" both yield
				// three fields. The earlier trim prevents an empty leading field.
				String[] fields = text.split("[\\s,]+");
				try
				{
					if (fields.length != 3)
					{
						// A wrong field count is routed through the same catch block, so it is
						// treated exactly like an unparsable number.
						throw new NumberFormatException();
					}
					points.add(new TINPoint(Double.parseDouble(fields[0]), Double.parseDouble(fields[1]), Double.parseDouble(fields[2])));
				}
				catch (NumberFormatException ex)
				{
					// Failure before any point is read means the file is not in this format, so
					// null lets another provider try it. Failure after that means the file is
					// malformed.
					if (points.isEmpty())
					{
						return null;
					}
					throw new IOException("Line " + lineNumber + " of " + file.getName() + " is not x, y, z: " + line, ex);
				}
			}
		}
		catch (CharacterCodingException ex)
		{
			// a binary file
			return null;
		}
		return points.isEmpty() ? null : points;
	}

	/**
	 * Metadata of the file's points; the file's time is its last change.
	 */
	private ITINMetaData createMetaData(File file, int numberOfPoints)
	{
		RainFileMetaData metaData = new RainFileMetaData();
		Date time = new Date(file.lastModified());
		metaData.setImageBegTime(time);
		metaData.setImageEndTime(time);
		metaData.setTitle(file.getName());
		metaData.setDataOrigin("XYZ");
		metaData.setNumpnt(numberOfPoints);
		metaData.setTINProviderClass(getClass());
		return metaData;
	}

	@Override
	public ITINMetaData readTinMetadata(Object dataObject, ChartConfig chartConfig, List<StatusMessage> statusMessages) throws Exception
	{
		File file = toFile(dataObject);
		// All points are parsed only to count them, so reading metadata costs as much as a full
		// read.
		List<ITINPoint> points = readPoints(file);
		return points == null ? null : createMetaData(file, points.size());
	}

	@Override
	public ITINGrid readTinGrid(Object dataObject, boolean fitToChartSize, boolean doProjection, ChartConfig chartConfig,
			ITINGrid selectedGrid, List<StatusMessage> statusMessages, AtomicBoolean abortFlag) throws Exception
	{
		File file = toFile(dataObject);
		List<ITINPoint> points = readPoints(file);
		if (points == null)
		{
			// not a file of this provider (a DSS record or a grid file, say): another provider reads it
			return null;
		}
		BaseTinGrid grid = new BaseTinGrid(points);
		// Metadata is attached before triangulation, but the triangle count is known only
		// afterwards, so setNumtri must stay after triangulate.
		grid.setTINMetaData(createMetaData(file, points.size()));
		grid.triangulate(true, null, abortFlag);
		grid.getTINMetaData().setNumtri(grid.getTriangles().size());
		return grid;
	}

	@Override
	public ITINProviderReadSettings getTinProviderReadSettings(Preferences prefs)
	{
		return new MyTinProviderReadSettings(prefs, getProviderName());
	}
}
