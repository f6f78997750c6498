package hec.metvue.base.tin.util;

import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;

/**
 * One way of saving a TIN offered to the user: a provider, its write settings and one of the file
 * types it can write, with the tool tip the provider gave for that type. The save code reads the
 * same objects under the names of their roles: the provider writes the data (dataWriter), its
 * settings hold the save options (options), and the file type is the output shown to the user
 * (output) and goes to the writer (fileWriter). Ordered and shown by display name.
 */
public class TinWriteObject implements Comparable<TinWriteObject>
{
	public final ITINProvider provider;
	public final ITINProviderWriteSettings writeSettings;
	public final Object fileType;
	public final String toolTip;

	/** the kind of output written, as shown to the user: the file type */
	public final Object output;
	/** the save options: the write settings */
	public final ITINProviderWriteSettings options;
	/** the provider that writes the grid */
	public final ITINProvider dataWriter;
	/** what the provider's writer is handed first: the file type it offered */
	public final Object fileWriter;

	public TinWriteObject(ITINProvider provider, ITINProviderWriteSettings writeSettings, Object fileType, String toolTip)
	{
		this.provider = provider;
		this.writeSettings = writeSettings;
		this.fileType = fileType;
		this.toolTip = toolTip;
		// The role fields hold the same references as the fields above; nothing is copied.
		this.output = fileType;
		this.options = writeSettings;
		this.dataWriter = provider;
		this.fileWriter = fileType;
	}

	/**
	 * The display name: the provider's name, then the file type when there is one.
	 */
	@Override
	public String toString()
	{
		// A null provider gives an empty name, so toString and compareTo do not throw.
		String name = provider == null ? "" : provider.getProviderName();
		return fileType == null ? name : name + " : " + fileType;
	}

	@Override
	public int compareTo(TinWriteObject o)
	{
		// Names differing only in case compare as 0, so a sorted set would keep just one of them.
		return toString().compareToIgnoreCase(o.toString());
	}
}
