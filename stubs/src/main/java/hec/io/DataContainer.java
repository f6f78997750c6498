package hec.io;

/**
 * Stand-in for the DSS library's record container: the base of every record kept in the DSS
 * stand-in's store, named by its pathname and the file it belongs to. Written from this project's
 * callers.
 */
public class DataContainer implements java.io.Serializable
{
	/** The record's pathname, "/A/B/C/D/E/F/". */
	public String fullName = "";
	/** The DSS file the record was read from or is written to. */
	public String fileName = "";
	/** True when the record was changed since it was read. */
	public boolean modified = false;
}
