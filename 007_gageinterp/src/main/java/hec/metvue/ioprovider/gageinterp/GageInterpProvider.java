package hec.metvue.ioprovider.gageinterp;

import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.util.C;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

/**
 * TIN provider for GageInterp data objects.
 */
public class GageInterpProvider extends C {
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
	 * @see ITINProvider#readTinMetadata(Object, hec.metvue.util.util.w, List)
	 */
	public ITINMetaData readTinMetadata(Object source, hec.metvue.util.util.w readSettings, List<hec.metvue.util.util.i> taskListeners) throws Exception {
		ITINMetaData gridMetaData = null;

		// Only sources of type t are read; any other source returns null rather than throwing.
		if (source instanceof t) {
			gridMetaData = hec.metvue.base.tin.io.h.readTINHeader(null, ((t)source).getTINObjectDescriptor(), (ITINProvider) null, false, readSettings, taskListeners);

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
	 * @see ITINProvider#readTinGrid(Object, boolean, boolean, hec.metvue.util.util.w, ITINGrid, List, AtomicBoolean)
	 */
	public ITINGrid readTinGrid(Object source, boolean isGridDataRequested, boolean isGridMD5Requested,
															hec.metvue.util.util.w readSettings, ITINGrid inputGrid, List<hec.metvue.util.util.i> taskListeners, AtomicBoolean cancelReadOperation) throws Exception {
		ITINGrid gridOut = null;
		// As with metadata, sources other than t give a null grid.
		if (source instanceof t) {
	    gridOut = hec.metvue.base.tin.io.h.readTINObject(null, isGridDataRequested, isGridMD5Requested,
																 ((t)source).getTINObjectDescriptor(), readSettings, inputGrid, taskListeners, cancelReadOperation);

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
		w readSettings = null;

    // readSettings is always null at this point, so every call builds a new settings object keyed
    // by the provider name.
    if (readSettings == null) {
      readSettings = new w(readNode, getProviderName());
    }

		return readSettings;
	}

	private static Exception wrapException(Exception eExcep) {
		return eExcep;
	}
}
