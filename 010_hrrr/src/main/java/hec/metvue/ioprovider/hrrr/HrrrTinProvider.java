/*
 * Turns an HRRR file, given as a path string or a File, into TIN metadata and a TIN grid filled
 * with the file's values. readTinGrid reads the metadata again through readTinMetadata and lets
 * the metadata build the grid's points. It then copies the value array into those points and
 * widens the metadata's z range with each real value before giving that range to the grid. A file
 * that can't be read, or metadata that can't be parsed, yields null rather than an exception, with
 * the reason left in the messages list.
 */
package hec.metvue.ioprovider.hrrr;

import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.AbstractTinProvider;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * Reads the metadata and the grid of an HRRR GRIB2 file through {@link HrrrMetaData}.
 */
public class HrrrTinProvider extends AbstractTinProvider
{
	@Override
	public String getProviderName()
	{
		return "HRRR";
	}

	@Override
	public String getProviderDescription()
	{
		return "HRRR GRIB2 file processor for gridded precipitation, wind and temperature";
	}

	@Override
	public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses()
	{
		List<Class<? extends ITINMetaData>> classes = new ArrayList<>(1);
		classes.add(HrrrMetaData.class);
		return classes;
	}

	@Override
	public ITINMetaData readTinMetadata(Object source, ChartConfig chartConfig, List<StatusMessage> messages) throws Exception
	{
		// Any other source type leaves file null, which falls into the unreadable-file message
		// below.
		File file = null;
		if (source instanceof String)
			file = new File(source.toString());
		else if (source instanceof File)
			file = (File) source;
		if (file == null || !file.canRead())
		{
			messages.add(new StatusMessage(Level.SEVERE, "File does not exist or cannot be read.\n" + source));
			return null;
		}
		HrrrMetaData metaData = new HrrrMetaData();
		// A false result returns null without adding a message of its own here.
		if (!metaData.readMetaData(file.getAbsolutePath(), messages))
		{
			return null;
		}
		metaData.setStorageObject(file);
		metaData.setTINProviderClass(getClass());
		return metaData;
	}

	/**
	 * The grid's points take the file's values row by row from the lower left; NaN values are missing.
	 */
	@Override
	public ITINGrid readTinGrid(Object source, boolean fitToChartSize, boolean doProjection, ChartConfig chartConfig,
			ITINGrid selectedGrid, List<StatusMessage> messages, AtomicBoolean abortFlag) throws Exception
	{
		HrrrMetaData metaData = (HrrrMetaData) readTinMetadata(source, chartConfig, messages);
		if (metaData == null)
			return null;
		ITINGrid grid = metaData.createTINGridFromMetaData(fitToChartSize, doProjection, selectedGrid, abortFlag);
		if (grid == null)
			return null;
		double[][] data = metaData.getData();
		int columns = metaData.getNumberOfColumns();
		for (int row = 0; row < metaData.getNumberOfRows(); row++)
		{
			for (int col = 0; col < columns; col++)
			{
				// Points are indexed row-major: with 3 columns, row 1 column 2 is point 1*3+2 = 5,
				// so the grid must hold at least rows*columns points in that order.
				ITINPoint point = grid.getTinPoints().get(row * columns + col);
				double z = data[row][col];
				point.setZ(z);
				point.setPointStatus(Double.isNaN(z) ? ITINPoint.POINTSTATUS.Missing : ITINPoint.POINTSTATUS.Active);
				// NaN values are kept out of the range, so an all-NaN file leaves the range as the
				// metadata already had it.
				if (!Double.isNaN(z))
				{
					metaData.getZRange().include(z);
				}
			}
		}
		// The range is copied only after every point is read, so the grid's min and max cover all
		// non-missing values.
		grid.getZRange().setMin(metaData.getZRange().getMin());
		grid.getZRange().setMax(metaData.getZRange().getMax());
		return grid;
	}
}
