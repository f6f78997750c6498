package hec.metvue.ioprovider.hdf5;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.util.AbstractTinProvider;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.ChartConfig;

import java.io.File;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

public class Hdf5TinProvider extends AbstractTinProvider 
{
	@Override
	public String getProviderName()
	{
		return "HDF5";
	}

	@Override
	public String getProviderDescription()
	{
		return "HDF5 file processor for gridded data";		
	}

	@Override
	public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses()
	{
		List<Class<? extends ITINMetaData>> classes = 
			new ArrayList<Class<? extends ITINMetaData>>(1);
		classes.add(Hdf5TinMetaData.class);
		return classes;		
	}

	@Override
	public ITINMetaData readTinMetadata(Object source, ChartConfig rectConstraints, List<StatusMessage> messages) throws Exception
	{
		// check for valid source object
		messages.clear();
		
		if (!isValidHdf5Source(source, messages))
			return null;
		String filename = null;
		if (source instanceof String)
			filename = source.toString();
		else if (source instanceof File)
			filename = ((File)source).getAbsolutePath();
		else
		{
			// Cannot be reached after isValidHdf5Source passes, because that check accepts only a
			// String or a File; it is kept as a guard for other source types.
			messages.add(new StatusMessage(
				Level.SEVERE, "Unable to read hdf5 object.\n"));
			return null;
		}
		
		// Constraining extents are not supported yet
		if (rectConstraints != null && rectConstraints.getRectConstraint() != null)
		{
			// we just read in the entire grid for now.
			Logger.getLogger(getClass().getName()).log(Level.FINEST,
			 	"Reading TIN object for file ''{0}''. Extents for constraining grid are not yet implemented. Entire grid will be processed.",
			 	 filename);
		}
		
		// Attempt to build this tin object
		Hdf5TinMetaData tinGrid = new Hdf5TinMetaData();
		// try to open the file and read the metadata only
		boolean bSuccess = Hdf5FileIo.readMetadata(
			filename, tinGrid, messages);
		
		if (!bSuccess)
		{
			messages.add(new StatusMessage(
				Level.SEVERE, "Not an hdf5 file or not a readable format.\n" + filename));
			return null;
		}

		return tinGrid;
	}

	@Override
	public ITINGrid readTinGrid(Object source, boolean includeGrid, boolean includeMetadata,
			ChartConfig rectConstraints, ITINGrid gridInfo, List<StatusMessage> messages, AtomicBoolean cancelRead)
  	throws Exception
	{
		// check for valid source object
		messages.clear();
		
		// Both read methods clear the caller's message list first, so only messages from this call
		// remain.
		if (!isValidHdf5Source(source, messages))
			return null;
		
		File file = null;
		if (source instanceof String)
		{
			file = new File(source.toString());
		}
		else if (source instanceof File)
		{
			file = (File)source;
		}
		else
		{
			messages.add(new StatusMessage(
				Level.SEVERE, "Unable to read hdf5 object.\n"));
			return null;
		}
		
		// if the job has been aborted, just bail
		if (cancelRead != null && cancelRead.get())
			return null;
		
		// Constraining extents are not supported yet
		if (rectConstraints != null && rectConstraints.getRectConstraint() != null)
		{
			// we just read in the entire grid for now.
			Logger.getLogger(getClass().getName()).log(Level.FINEST,
			 	"Reading TIN object for file ''{0}''. Extents for constraining grid are not yet implemented. Entire grid will be processed.",
			 	 file.getAbsolutePath());
		}
		
		// Attempt to build this grid object
		Hdf5TinGrid tinGrid;
		// A caller-supplied Hdf5TinGrid is filled in place and returned, so its previous contents
		// are overwritten; any other grid type is ignored and a new grid is built.
		if (gridInfo != null && gridInfo instanceof Hdf5TinGrid)
			tinGrid = (Hdf5TinGrid)gridInfo;
		else
			tinGrid = new Hdf5TinGrid();

		// try to open the file and read the tin
		boolean bSuccess = Hdf5FileIo.readGrid(file.getAbsolutePath(),
			tinGrid, messages, cancelRead);
		
		// A failed read is logged and null is returned, as readTinMetadata does on failure.
		if (!bSuccess)
		{
			messages.add(new StatusMessage(
				Level.SEVERE, "Not an hdf5 file or not a readable format.\n" +
				file.getAbsolutePath()));
			return null;
		}

		return tinGrid;
	}
	
	/**
	* This is a helper that verifies that the source object is a valid hdf5 file.
	* It returns true if it is valid.
	*/
	private boolean isValidHdf5Source(Object source, List<StatusMessage> messages)
	{
		File f = null;
		if (source instanceof String)
		{
			f = new File(source.toString());
		}
		else if (source instanceof File)
		{
			f = (File)source;
		}
		
		// Both a missing file and an unreadable one fail here. For an unsupported source type the
		// message ends with an empty filename.
		if (f == null || !f.canRead())
		{
			String filename = "";
			if (f != null)
				filename = f.getAbsolutePath();
			messages.add(new StatusMessage(
				Level.SEVERE, "File does not exist or cannot be read.\n" + filename));
			return false;
		}
		
		// get the extension and verify its correct
		String fileStr = f.getAbsolutePath();
		// The extension is everything after the last dot, compared case-sensitively. For
		// "C:/data/run.H5" the value is "H5", which is rejected; a path with no dot yields the
		// whole path.
		String ext = fileStr.substring(fileStr.lastIndexOf(".") + 1);
		if ((!ext.equals("hdf")) && (!ext.equals("h5")) && (!ext.equals("hdf5")))
		{
			messages.add(new StatusMessage(Level.SEVERE,
				"File does not have proper extension: " + ext));
			return false;
		}
		
		return true;
	}
	
	@Override
	public List<Entry<Object, String>> canWriteWithDialog(ITINGrid tinData, double[] extents,
		GridType potentialGridTransformType, ICoordinateConversion targetToSystemCoordConverter)
	{
		List<Entry<Object, String>> out = new ArrayList<Entry<Object, String>>();
		// Each entry pairs the provider description, used as the option key, with the HTML text
		// shown to the user.
		out.add(new SimpleEntry<Object, String>(getProviderDescription(),
				"<html>This stores a <b>HDF5 file representation of the data</b>.<br><html>"));
		return out;
	}

	@Override
	public ITINProviderReadSettings getTinProviderReadSettings(
			Preferences tinReadPreferences)
	{
		// read settings are not currently implemented
		return null;
	}

	@Override
	public ITINProviderWriteSettings attachToExistingWriteSettingsProvider(
			List<ITINProviderWriteSettings> readSettings)
	{
		// The first settings whose name equals "File", ignoring case, is returned; if there is
		// none, the result is null. A null list throws.
		for(ITINProviderWriteSettings settings : readSettings)
		{
			if(settings.getProviderWriteSettingsName().equalsIgnoreCase("File"))
				return settings;
		}
		return null;
	}

	@Override
	public boolean writeTinGrid(Object dest, ITINGrid dataToWrite,
			Object taskWriteInfo, GridEditContext writeJob, List<StatusMessage> messsages)
	{
		if(dataToWrite == null)
		{
			messsages.add(new StatusMessage(Level.SEVERE, "Unable to write grid." +
				"  The grid object is null."));
			return false;
		}
		
		// The destination file comes from taskWriteInfo; the dest argument is never read by this
		// method.
		if(!(taskWriteInfo instanceof String) && !(taskWriteInfo instanceof File))
		{
			messsages.add(new StatusMessage(Level.SEVERE, "Provider object is not a string or a file." +
				" This either needs to be a filename string or file object."));
			return false;
		}
		
		ITINMetaData metaData = dataToWrite.getTINMetaData();
		if(metaData == null)
		{
			messsages.add(new StatusMessage(Level.SEVERE, "Unable to extract necessary information from TIN metadata to write file."));
			return false;
		}
		
		// A grid with no points is refused before any conversion or finishing is attempted.
		if(dataToWrite.getTinPoints() == null || dataToWrite.getTinPoints().isEmpty())
		{
			messsages.add(new StatusMessage(Level.SEVERE, "Unable to write the data to a file because the TIN" +
				" does not have valid data"));
			return false;
		}
		
		// The file writer only writes Hdf5TinGrid objects; any other grid is
		// converted first.
		Hdf5TinGrid dataToWriteConverted;
		// This flag is always false here, so data is always written uncompressed.
		boolean compressData = false;

		if(dataToWrite instanceof Hdf5TinGrid)
		{
			dataToWriteConverted = (Hdf5TinGrid)dataToWrite;
		}
		else
		{
			// A grid of another type is cloned into a new Hdf5TinGrid using the metadata's
			// storage-to-lat/long converter, and its Z units are copied separately so the written
			// file keeps them.
			dataToWriteConverted = new Hdf5TinGrid();
			try
			{
				dataToWriteConverted.addGrid(dataToWrite.clone(null, true, true, true,
					dataToWrite.getTINMetaData().getStorageToLLConverter()));
				dataToWriteConverted.setGridZUnits(dataToWrite.getGridZUnits());
			}
			catch (Exception e)
			{
				messsages.add(new StatusMessage(Level.SEVERE,"Unable to convert TIN to HDF5" +
					" compatible TIN",e));
				return false;
			}
		}
		
		// if we have an UnGridded TIN, we need to finish it off
		try
		{
			// An ungridded TIN is marked finished only if it is not already, so a grid passed in
			// already finished is left as it is.
			if(dataToWriteConverted.getTINMetaData().getGridType().equals(GridType.UnGridded))
			{
				// see if we're finished, and if not, finish
				if(!dataToWriteConverted.isFinished())
					dataToWriteConverted.markFinished();
			}
		}
		catch (Exception e)
		{
			// Nothing is handled here: any exception from checking or finishing the grid reaches
			// the caller of writeTinGrid instead of becoming a log message and a false return.
			throw e;
		}
		
		boolean bSuccess = false;
		
		if (taskWriteInfo instanceof File)
		{
			bSuccess = Hdf5FileIo.writeGrid(((File)taskWriteInfo).getAbsolutePath(),
				dataToWriteConverted, compressData, messsages);
		}
		else
		{
			bSuccess = Hdf5FileIo.writeGrid(taskWriteInfo.toString(),
				dataToWriteConverted, compressData, messsages);
		}
		
		return bSuccess;
	}
}
