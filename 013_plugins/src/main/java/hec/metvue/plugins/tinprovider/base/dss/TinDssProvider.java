package hec.metvue.plugins.tinprovider.base.dss;

import hec.heclib.dss.HecDss;
import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.HrapInfo;
import hec.io.DataContainer;
import hec.io.GridContainer;
import hec.metvue.base.tin.io.dss.AlbersDssMeshIo;
import hec.metvue.base.tin.io.dss.DssMeshIo;
import hec.metvue.base.tin.io.dss.HrapDssMeshIo;
import hec.metvue.base.tin.io.dss.HrapDssMetaData;
import hec.metvue.base.tin.io.dss.ShgDssMetaData;
import hec.metvue.base.tin.io.dss.TINDssMetaDataBase;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.util.AbstractTinProvider;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.prefs.Preferences;

/**
 * DSS grid provider: reads the HRAP and SHG grids of a DSS file into TINs and writes regular TIN
 * grids back as DSS grid records. The data objects are DssDataObjects (or their string forms).
 */
public class TinDssProvider extends AbstractTinProvider
{
	/**
	 * The two ways image data can be stored.
	 */
	public enum ImageStorageType {
		/**
		 * The order of the constants is not used for anything; callers compare them by identity.
		 */
		SHG, HRAP
	}

	@Override
	public String getProviderName()
	{
		return "DSS";
	}

	@Override
	public String getProviderDescription()
	{
		return "DSS grid provider";
	}

	/**
	 * HRAP and SHG grids, as DSS stores them.
	 */
	@Override
	public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses()
	{
		List<Class<? extends ITINMetaData>> classes = new ArrayList<>(2);
		classes.add(HrapDssMetaData.class);
		classes.add(ShgDssMetaData.class);
		return classes;
	}

	/**
	 * The data object as a DssDataObject; a string is parsed; anything else, or a string that is
	 * not one (a file path, say), gives null.
	 */
	static DssDataObject toDssDataObject(Object dataObject)
	{
		// Null, numbers and other objects all give null, and callers treat null as not a DSS
		// object.
		if (dataObject instanceof DssDataObject)
		{
			return (DssDataObject) dataObject;
		}
		if (dataObject instanceof String)
		{
			try
			{
				return DssDataObject.parse((String) dataObject);
			}
			catch (IllegalArgumentException ex)
			{
				return null;
			}
		}
		return null;
	}

	/**
	 * The grid record at the data object's path; an absent path or a record that is not a grid
	 * throws.
	 */
	static GridContainer getGridContainer(HecDss dss, DssDataObject dssObject) throws Exception
	{
		DataContainer container = dss.get(dssObject.getDssPath());
		if (container == null)
		{
			throw new Exception("The path " + dssObject.getDssPath() + " is not in the DSS file " + dssObject.getDssFileName());
		}
		if (!(container instanceof GridContainer))
		{
			throw new Exception("The record " + dssObject.getDssPath() + " is not a grid");
		}
		return (GridContainer) container;
	}

	/**
	 * The mesh reader for the kind of grid the record holds.
	 */
	static DssMeshIo getMeshIo(GridInfo info) throws Exception
	{
		if (info instanceof HrapInfo)
		{
			return new HrapDssMeshIo();
		}
		if (info instanceof AlbersInfo)
		{
			return new AlbersDssMeshIo();
		}
		// The message includes a null grid type when the record carries no grid info.
		throw new Exception("Unsupported DSS grid type " + (info == null ? null : info.getGridType()));
	}

	private static TimeZone getTimeZone(DssDataObject dssObject)
	{
		return (dssObject.getTimezoneForPath() == null) ? DssDataObject.DefaultDSSImageTimezone : dssObject.getTimezoneForPath();
	}

	@Override
	public ITINMetaData readTinMetadata(Object dataObject, ChartConfig chartConfig, List<StatusMessage> statusMessages) throws Exception
	{
		DssDataObject dssObject = toDssDataObject(dataObject);
		if (dssObject == null)
		{
			return null;
		}
		// The file is opened with true here and with false in writeTinGrid.
		HecDss dss = HecDss.open(dssObject.getDssFileName(), true);
		try
		{
			GridInfo info = getGridContainer(dss, dssObject).getGridInfo();
			TINDssMetaDataBase metaData;
			if (info instanceof HrapInfo)
			{
				metaData = new HrapDssMetaData(dssObject, (HrapInfo) info, getTimeZone(dssObject));
			}
			else if (info instanceof AlbersInfo)
			{
				metaData = new ShgDssMetaData(dssObject, (AlbersInfo) info, getTimeZone(dssObject));
			}
			else
			{
				// This repeats the check in getMeshIo, because the metadata class must match the
				// grid type.
				throw new Exception("Unsupported DSS grid type " + (info == null ? null : info.getGridType()));
			}
			metaData.setTINProviderClass(getClass());
			return metaData;
		}
		finally
		{
			// done runs even when the path is missing or the record is not a grid.
			dss.done();
		}
	}

	@Override
	public ITINGrid readTinGrid(Object dataObject, boolean fitToChartSize, boolean doProjection, ChartConfig chartConfig,
			ITINGrid selectedGrid, List<StatusMessage> statusMessages, AtomicBoolean abortFlag) throws Exception
	{
		DssDataObject dssObject = toDssDataObject(dataObject);
		if (dssObject == null)
		{
			return null;
		}
		HecDss dss = HecDss.open(dssObject.getDssFileName(), true);
		try
		{
			DssMeshIo io = getMeshIo(getGridContainer(dss, dssObject).getGridInfo());
			ITINGrid grid = io.readMeshInternal(true, true, dss, dssObject, selectedGrid, getTimeZone(dssObject), abortFlag);
			// A null grid is returned as it is, without its metadata being stamped.
			if (grid != null)
			{
				// The metadata names this provider, as readTinMetadata does.
				grid.getTINMetaData().setTINProviderClass(getClass());
			}
			return grid;
		}
		finally
		{
			dss.done();
		}
	}

	/**
	 * Writes a grid whose metadata is an HRAP or SHG DSS grid to the data object's file and path;
	 * any other grid has to be projected first (see canProjectWithDialog).
	 */
	@Override
	public boolean writeTinGrid(Object settings, ITINGrid grid, Object dataObject, GridEditContext editInfo, List<StatusMessage> statusMessages)
	{
		// Every failure, including a non-DSS data object, ends as a false return, with a SEVERE
		// message when a list is given.
		try
		{
			DssDataObject dssObject = toDssDataObject(dataObject);
			if (dssObject == null)
			{
				throw new IllegalArgumentException("Not a DSS data object: " + dataObject);
			}
			if (!(grid.getTINMetaData() instanceof TINDssMetaDataBase))
			{
				throw new Exception("Only HRAP or SHG grids can be written to DSS; project the TIN first.");
			}
			// The grid info comes from the metadata before the file is opened, so grids that are
			// not DSS grids fail without opening the file.
			GridInfo info = ((TINDssMetaDataBase) grid.getTINMetaData()).getGridInfoCopy();
			HecDss dss = HecDss.open(dssObject.getDssFileName(), false);
			try
			{
				return getMeshIo(info).writeMesh(grid, dss, dssObject);
			}
			finally
			{
				dss.done();
			}
		}
		catch (Exception ex)
		{
			if (statusMessages != null)
			{
				statusMessages.add(new StatusMessage(Level.SEVERE, "Error writing the DSS grid: " + ex.getMessage(), ex));
			}
			return false;
		}
	}

	@Override
	public boolean projectTinGrid(Object dataObject, ITINGrid grid, List<StatusMessage> statusMessages)
	{
		// The projected grid is written just as writeTinGrid writes it, with null settings and a
		// null edit context.
		return writeTinGrid(null, grid, dataObject, null, statusMessages);
	}

	@Override
	public ITINProviderReadSettings getTinProviderReadSettings(Preferences prefs)
	{
		return new DssReadSettings(prefs, getProviderName());
	}

	@Override
	public ITINProviderWriteSettings getTinProviderWriteSettings(Preferences prefs)
	{
		return new DssWriteSettings(prefs, getProviderName());
	}

	@Override
	public ITINProviderProjectionSettings getTinProviderProjectionSettings(Preferences prefs)
	{
		return new DssProjectionSettings(prefs, getProviderName());
	}

	/**
	 * A grid that already is an HRAP or SHG DSS grid can be written as it is.
	 */
	@Override
	public List<Entry<Object, String>> canWriteWithDialog(ITINGrid grid, double[] translationScalingRotation, ITINGrid.GridType originalGridType,
			ICoordinateConversion cConversion)
	{
		// Null, not an empty list, when the grid is null or is not already an HRAP or SHG DSS
		// grid.
		List<Entry<Object, String>> entries = null;
		if ((grid != null) && (grid.getTINMetaData() instanceof HrapDssMetaData))
		{
			entries = new ArrayList<>();
			entries.add(new SimpleEntry<Object, String>(ImageStorageType.HRAP, "HRAP grid in a DSS file"));
		}
		else if ((grid != null) && (grid.getTINMetaData() instanceof ShgDssMetaData))
		{
			entries = new ArrayList<>();
			entries.add(new SimpleEntry<Object, String>(ImageStorageType.SHG, "SHG grid in a DSS file"));
		}
		return entries;
	}

	/**
	 * Any TIN can be projected to an SHG or an HRAP grid.
	 */
	@Override
	public List<Entry<Object, String>> canProjectWithDialog(ITINGrid grid)
	{
		// Both entries are offered whatever the grid is, even when it is null.
		List<Entry<Object, String>> entries = new ArrayList<>();
		entries.add(new SimpleEntry<Object, String>(ImageStorageType.SHG, "SHG grid in a DSS file"));
		entries.add(new SimpleEntry<Object, String>(ImageStorageType.HRAP, "HRAP grid in a DSS file"));
		return entries;
	}
}
