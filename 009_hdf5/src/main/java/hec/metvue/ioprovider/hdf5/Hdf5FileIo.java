/*
 * Moves TINs between memory and HDF5 files through jHDF. readMetadata fills an Hdf5TinMetaData
 * from the root attributes and the point datasets, readGrid calls it first and then rebuilds
 * points and triangles into an Hdf5TinGrid, and writeGrid turns a grid into parallel arrays and
 * writes a new file. writeAttributes and readAttributes use the same attribute names, and an
 * attribute left out on writing leaves the metadata's own value in place on reading. Exceptions
 * raised while a file is open are reported as a SEVERE status message with a false result.
 */
package hec.metvue.ioprovider.hdf5;

import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.StatusMessage;

import io.jhdf.HdfFile;
import io.jhdf.WritableHdfFile;
import io.jhdf.api.Attribute;
import io.jhdf.api.WritableGroup;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * Reads and writes TINs in HDF5 files (through the jHDF library). The file holds the metadata as
 * attributes of the root group, the points as the datasets points/longitude, points/latitude,
 * points/z and points/status, and the triangles' vertex indexes as the dataset triangles.
 */
public class Hdf5FileIo
{
	/**
	 * Group of the four point datasets; index i in each of them is the same point.
	 */
	private static final String POINTS = "points";
	/**
	 * Root dataset with one row of three point indexes per triangle; it is left out when the grid
	 * has no triangles.
	 */
	private static final String TRIANGLES = "triangles";

	private Hdf5FileIo()
	{
	}

	/**
	 * Reads the metadata of the TIN in the file, with its point count, lon/lat range and z range.
	 *
	 * @return false when the file is not a readable HDF5 TIN
	 */
	public static boolean readMetadata(String filename, Hdf5TinMetaData metaData, List<StatusMessage> messages)
	{
		try (HdfFile file = new HdfFile(new File(filename).toPath()))
		{
			// Attributes are read before the datasets, so a file missing a dataset fails as a
			// whole even though metaData may already hold some attributes.
			readAttributes(file, metaData);
			double[] lon = (double[]) file.getDatasetByPath(POINTS + "/longitude").getData();
			double[] lat = (double[]) file.getDatasetByPath(POINTS + "/latitude").getData();
			double[] z = (double[]) file.getDatasetByPath(POINTS + "/z").getData();
			metaData.setNumpnt(lon.length);
			// A file without a triangles child counts as zero triangles, not as an error.
			metaData.setNumtri(file.getChild(TRIANGLES) == null ? 0
					: ((int[][]) file.getDatasetByPath(TRIANGLES).getData()).length);
			// The lon/lat box is only set when there are points; with none, min and max below give
			// NaN for the z range.
			if (lon.length > 0)
			{
				LatLonBox range = new LatLonBox();
				range.min().setLonLat(min(lon), min(lat));
				range.max().setLonLat(max(lon), max(lat));
				metaData.setLatLonRange(range);
			}
			metaData.getZRange().setMin(min(z));
			metaData.getZRange().setMax(max(z));
			metaData.setStorageObject(new File(filename));
			metaData.setTINProviderClass(Hdf5TinProvider.class);
			return true;
		}
		catch (Exception e)
		{
			messages.add(new StatusMessage(Level.SEVERE, "Cannot read the HDF5 TIN " + filename, e));
			return false;
		}
	}

	/**
	 * Reads the TIN in the file into the grid, replacing its points, triangles and metadata.
	 *
	 * @return false when the file could not be read or the read was cancelled
	 */
	public static boolean readGrid(String filename, Hdf5TinGrid grid, List<StatusMessage> messages, AtomicBoolean cancel)
	{
		Hdf5TinMetaData metaData = new Hdf5TinMetaData();
		// The metadata read opens and closes the file on its own, and its failure message is
		// already in messages.
		if (!readMetadata(filename, metaData, messages))
		{
			return false;
		}
		try (HdfFile file = new HdfFile(new File(filename).toPath()))
		{
			double[] lon = (double[]) file.getDatasetByPath(POINTS + "/longitude").getData();
			double[] lat = (double[]) file.getDatasetByPath(POINTS + "/latitude").getData();
			double[] z = (double[]) file.getDatasetByPath(POINTS + "/z").getData();
			int[] status = (int[]) file.getDatasetByPath(POINTS + "/status").getData();
			List<ITINPoint> points = new ArrayList<>(lon.length);
			// Statuses are stored as enum ordinals and mapped back by position, e.g. 0 gives the
			// first constant; an ordinal out of range throws and is reported by the catch.
			ITINPoint.POINTSTATUS[] statuses = ITINPoint.POINTSTATUS.values();
			for (int i = 0; i < lon.length; i++)
			{
				// Cancelling returns false with no message, and the grid is left untouched because
				// its points are only set after the loop.
				if (cancel != null && cancel.get())
				{
					return false;
				}
				TINPoint point = new TINPoint(lon[i], lat[i], z[i]);
				point.setPointStatus(statuses[status[i]]);
				points.add(point);
			}
			grid.setTinPoints(points, true, false);
			if (file.getChild(TRIANGLES) != null)
			{
				int[][] vertexes = (int[][]) file.getDatasetByPath(TRIANGLES).getData();
				List<Triangle> triangles = new ArrayList<>(vertexes.length);
				for (int[] vertex : vertexes)
				{
					Triangle t = new Triangle();
					for (int v = 0; v < 3; v++)
					{
						t.setVertexIndex(v, vertex[v]);
					}
					triangles.add(t);
				}
				grid.setTriangles(triangles);
			}
			grid.setTINMetaData(metaData);
			// The z range comes from the metadata, which took it from the z dataset while skipping
			// NaN values.
			grid.setGridZUnits(metaData.getZUnits());
			grid.getZRange().setMin(metaData.getZRange().getMin());
			grid.getZRange().setMax(metaData.getZRange().getMax());
			// The grid now matches the file, so it is marked unmodified.
			grid.setModified(false);
			return true;
		}
		catch (Exception e)
		{
			messages.add(new StatusMessage(Level.SEVERE, "Cannot read the HDF5 TIN " + filename, e));
			return false;
		}
	}

	/**
	 * Writes the grid's metadata, points and triangles to the file, replacing it.
	 *
	 * @param compress not used: the datasets are written uncompressed
	 * @return false when the file could not be written
	 */
	public static boolean writeGrid(String filename, Hdf5TinGrid grid, boolean compress, List<StatusMessage> messages)
	{
		List<ITINPoint> points = grid.getTinPoints();
		int n = points.size();
		double[] lon = new double[n];
		double[] lat = new double[n];
		double[] z = new double[n];
		int[] status = new int[n];
		for (int i = 0; i < n; i++)
		{
			ITINPoint p = points.get(i);
			lon[i] = p.getLon();
			lat[i] = p.getLat();
			z[i] = p.getZ();
			// A point with no status is stored as Active's ordinal and reads back as Active.
			status[i] = p.getPointStatus() == null ? ITINPoint.POINTSTATUS.Active.ordinal() : p.getPointStatus().ordinal();
		}
		Path path = new File(filename).toPath();
		try
		{
			// Any old file is removed first, so the write starts from an empty file.
			Files.deleteIfExists(path);
			try (WritableHdfFile file = HdfFile.write(path))
			{
				writeAttributes(file, grid);
				WritableGroup group = file.putGroup(POINTS);
				group.putDataset("longitude", lon);
				group.putDataset("latitude", lat);
				group.putDataset("z", z);
				group.putDataset("status", status);
				// The triangles dataset is written only when triangles exist, matching the zero
				// count readMetadata gives when it is absent.
				if (grid.areTrianglesMade() && !grid.getTriangles().isEmpty())
				{
					int[][] vertexes = new int[grid.getTriangles().size()][3];
					for (int t = 0; t < vertexes.length; t++)
					{
						for (int v = 0; v < 3; v++)
						{
							vertexes[t][v] = grid.getTriangles().get(t).getVertexIndex(v);
						}
					}
					file.putDataset(TRIANGLES, vertexes);
				}
			}
			// The grid is marked unmodified only after the file has been closed without an
			// exception.
			grid.setModified(false);
			return true;
		}
		catch (Exception e)
		{
			messages.add(new StatusMessage(Level.SEVERE, "Cannot write the HDF5 TIN " + filename, e));
			return false;
		}
	}

	private static void writeAttributes(WritableHdfFile file, Hdf5TinGrid grid)
	{
		ITINMetaData md = grid.getTINMetaData();
		putString(file, "title", md.getTitle());
		putString(file, "dataType", md.getDataType());
		putString(file, "dataOrigin", md.getDataOrigin());
		// The grid's own z units take precedence over the metadata's.
		putString(file, "zUnits", grid.getGridZUnits() != null ? grid.getGridZUnits() : md.getZUnits());
		putString(file, "zUnitsOriginal", md.getZUnitsOriginal());
		putString(file, "xyUnits", md.getXYUnits());
		// Stored by enum name and restored with valueOf, so an unknown name makes the read fail.
		putString(file, "gridType", md.getGridType() == null ? null : md.getGridType().name());
		if (md.getDataTypeCode() != null)
		{
			file.putAttribute("dataTypeCode", md.getDataTypeCode().valueAsInt());
		}
		if (md.getImageBegTime() != null)
		{
			// Times are stored as epoch milliseconds and rebuilt as Date when read.
			file.putAttribute("beginTime", md.getImageBegTime().getTime());
		}
		if (md.getImageEndTime() != null)
		{
			file.putAttribute("endTime", md.getImageEndTime().getTime());
		}
		ICoordinateConversion converter = md.getStorageToLLConverter();
		// No projection is written for a missing or GeographicConversion converter, so reading
		// keeps the metadata's converter.
		if (converter != null && !(converter instanceof GeographicConversion))
		{
			putString(file, "projection", converter.getWKT());
		}
	}

	private static void readAttributes(HdfFile file, Hdf5TinMetaData metaData)
	{
		if (string(file, "title") != null)
			metaData.setTitle(string(file, "title"));
		if (string(file, "dataType") != null)
			metaData.setDataType(string(file, "dataType"));
		if (string(file, "dataOrigin") != null)
			metaData.setDataOrigin(string(file, "dataOrigin"));
		if (string(file, "zUnits") != null)
			metaData.setZUnits(string(file, "zUnits"));
		if (string(file, "zUnitsOriginal") != null)
			metaData.setZUnitsOriginal(string(file, "zUnitsOriginal"));
		if (string(file, "xyUnits") != null)
			metaData.setXYUnits(string(file, "xyUnits"));
		if (string(file, "gridType") != null)
			metaData.setGridType(ITINGrid.GridType.valueOf(string(file, "gridType")));
		// Numbers are read through Number, which accepts whichever boxed type jHDF returns.
		if (file.getAttribute("dataTypeCode") != null)
			metaData.setDataTypeCode(((Number) file.getAttribute("dataTypeCode").getData()).intValue());
		if (file.getAttribute("beginTime") != null)
			metaData.setImageBegTime(new Date(((Number) file.getAttribute("beginTime").getData()).longValue()));
		if (file.getAttribute("endTime") != null)
			metaData.setImageEndTime(new Date(((Number) file.getAttribute("endTime").getData()).longValue()));
		if (string(file, "projection") != null)
		{
			// A WKT that gives no converter leaves the current converter unchanged.
			ICoordinateConversion converter = GeotoolsCoordinateConverter.getCoordinateConverter(string(file, "projection"));
			if (converter != null)
				metaData.setStorageToLLConverter(converter);
		}
	}

	private static void putString(WritableHdfFile file, String name, String value)
	{
		// Null values are skipped, so the reader finds the name absent and keeps its default.
		if (value != null)
		{
			file.putAttribute(name, value);
		}
	}

	private static String string(HdfFile file, String name)
	{
		Attribute attribute = file.getAttribute(name);
		return attribute == null ? null : attribute.getData().toString();
	}

	/** The smallest value that is not NaN; NaN when there is none. */
	private static double min(double[] values)
	{
		// NaN means none found yet; each non-NaN value that is smaller replaces it, e.g. {NaN, 3,
		// 1} gives 1 and {NaN} gives NaN.
		double m = Double.NaN;
		for (double v : values)
			if (!Double.isNaN(v) && (Double.isNaN(m) || v < m))
				m = v;
		return m;
	}

	private static double max(double[] values)
	{
		// Same as min with the comparison reversed: {NaN, 3, 1} gives 3.
		double m = Double.NaN;
		for (double v : values)
			if (!Double.isNaN(v) && (Double.isNaN(m) || v > m))
				m = v;
		return m;
	}
}
