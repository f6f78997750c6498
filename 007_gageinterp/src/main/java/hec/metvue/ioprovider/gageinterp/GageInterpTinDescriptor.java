package hec.metvue.ioprovider.gageinterp;

import hec.metvue.util.interfaces.tin.ITINDescriptor;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * One TIN of a gage interpolation, the data object its settings hand on: the time step ending at its
 * time, and where the interpolation writes that step's TIN (a TIN file, or a grid record of a DSS
 * file).
 */
public class GageInterpTinDescriptor implements ITINDescriptor
{
	private final GageInterpSettings settings;
	private final Date end;
	private final Object tinObject;

	GageInterpTinDescriptor(GageInterpSettings settings, Date end, Object tinObject)
	{
		this.settings = settings;
		this.end = end;
		this.tinObject = tinObject;
	}

	/** The end of the time step, which identifies the TIN. */
	public Date getEnd()
	{
		return end;
	}

	/** The TIN file, or the DSS file holding the grid record; null when the output is not known. */
	private File file()
	{
		// A null tinObject casts to a null File here; an object that is neither a File nor a
		// DssDataObject would throw ClassCastException.
		return tinObject instanceof DssDataObject ? new File(((DssDataObject) tinObject).getDssFileName()) : (File) tinObject;
	}

	@Override
	public String getName()
	{
		// With no output object, the step's end time is the only name there is.
		return tinObject instanceof DssDataObject ? ((DssDataObject) tinObject).getDssPath()
				: tinObject instanceof File ? ((File) tinObject).getName() : end.toString();
	}

	@Override
	public boolean exists()
	{
		return file() != null && file().isFile();
	}

	@Override
	public long getLastWrittenTimeMs()
	{
		return file() == null ? 0 : file().lastModified();
	}

	@Override
	public Object getTINObjectDescriptor()
	{
		return tinObject;
	}

	/**
	 * Computes the step's TIN again when it is missing or older than the control file (a gage
	 * deleted or the file touched since it was written).
	 */
	void computeIfStale(List<StatusMessage> messages)
	{
		// A null tinObject has nowhere to write, so nothing is computed. A missing control file
		// has lastModified 0, so then only missing outputs are recomputed.
		if (tinObject != null && (!exists() || getLastWrittenTimeMs() < new File(settings.getControlFile()).lastModified()))
		{
			settings.computeTin(end, messages);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof GageInterpTinDescriptor && end.equals(((GageInterpTinDescriptor) o).end)
				&& Objects.equals(tinObject, ((GageInterpTinDescriptor) o).tinObject);
	}

	@Override
	public int hashCode()
	{
		// Equal descriptors always have equal ends, so hashing on the end alone stays consistent
		// with equals.
		return end.hashCode();
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
