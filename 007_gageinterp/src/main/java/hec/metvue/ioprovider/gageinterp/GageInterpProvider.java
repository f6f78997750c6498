package hec.metvue.ioprovider.gageinterp;

import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.util.interfaces.tin.ITINDescriptor;
import hec.metvue.util.util.AbstractTinProvider;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.StatusMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

/**
 * TIN provider for GageInterp data objects.
 */
public class GageInterpProvider extends AbstractTinProvider {
	private ITINGrid tinGrid = null;
	public GageInterpProvider() {
		super();
	}

	/**
	 * @see hec.metvue.util.interfaces.tin.ITINProvider#getProviderName()
	 */
	public String getProviderName() {
		return "GageInterp";
	}

	/**
	 * @see hec.metvue.util.interfaces.tin.ITINProvider#getProviderDescription()
	 */
	public String getProviderDescription() {
		return "GageInterp data processor";
	}

	/**
	 * @see hec.metvue.util.interfaces.tin.ITINProvider#getSupportedMetadataClasses()
	 */
	public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses() {
		// Returns null, not an empty list.
		return null;
	}

	/**
	 * @see ITINProvider#readTinMetadata(Object, ChartConfig, List)
	 */
	public ITINMetaData readTinMetadata(Object source, ChartConfig readSettings, List<StatusMessage> taskListeners) throws Exception {
		ITINMetaData gridMetaData = null;

		// Only ITINDescriptor sources are read; any other source returns null rather than throwing.
		if (source instanceof ITINDescriptor) {
			gridMetaData = TinFileIO.readTINHeader(null, ((ITINDescriptor)source).getTINObjectDescriptor(), (ITINProvider) null, false, readSettings, taskListeners);

				try {
					// The provider class is stamped only when a header came back, so a null result
					// passes through unchanged.
					if(gridMetaData != null)
				  	gridMetaData.setTINProviderClass(getClass());
				}
				catch(Exception eExcep) {
					// wrapException hands back the same exception, so callers see the original
					// type and stack trace.
					throw wrapException(eExcep);
				}
		}
		return gridMetaData;
	}

	/**
	 * @see ITINProvider#readTinGrid(Object, boolean, boolean, ChartConfig, ITINGrid, List, AtomicBoolean)
	 */
	public ITINGrid readTinGrid(Object source, boolean isGridDataRequested, boolean isGridMD5Requested,
															ChartConfig readSettings, ITINGrid inputGrid, List<StatusMessage> taskListeners, AtomicBoolean cancelReadOperation) throws Exception {
		ITINGrid gridOut = null;
		// As with metadata, sources other than ITINDescriptor give a null grid.
		if (source instanceof GageInterpTinDescriptor) {
			// a step whose TIN is missing or older than the control file is computed again first
			((GageInterpTinDescriptor) source).computeIfStale(taskListeners);
		}
		if (source instanceof ITINDescriptor) {
	    gridOut = TinFileIO.readTINObject(null, isGridDataRequested, isGridMD5Requested,
																 ((ITINDescriptor)source).getTINObjectDescriptor(), readSettings, inputGrid, taskListeners, cancelReadOperation);

			try {
				// The stamp goes on the grid's own metadata, so it is there for anyone holding the
				// returned grid.
				if(gridOut != null)
					gridOut.getTINMetaData().setTINProviderClass(getClass());
			}
			catch(Exception eExcep) {
				throw wrapException(eExcep);
			}
		}

		return gridOut;
	}

	/**
	 * @see ITINProvider#getTinProviderReadSettings(Preferences)
	 */
	public ITINProviderReadSettings getTinProviderReadSettings(Preferences readNode) {
		GageInterpSettings readSettings = null;

    // readSettings is always null at this point, so every call builds a new settings object keyed
    // by the provider name.
    if (readSettings == null) {
      readSettings = new GageInterpSettings(readNode, getProviderName());
    }

		return readSettings;
	}

	private static Exception wrapException(Exception eExcep) {
		return eExcep;
	}
}
