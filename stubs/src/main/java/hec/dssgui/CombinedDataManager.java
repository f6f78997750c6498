package hec.dssgui;

import hec.heclib.dss.HecDss;

import java.io.IOException;

/**
 * Stand-in for the DSS browser's data manager: names the DSS file it works on, which is created as
 * an empty store of the DSS stand-in when it does not exist. Written from this project's callers.
 */
public class CombinedDataManager
{
	private String _dssFileName;

	/**
	 * @param interactive unused by this stand-in, which never asks the user
	 */
	public CombinedDataManager(boolean interactive)
	{
	}

	/**
	 * Sets the file and creates it as an empty store when missing.
	 *
	 * @param readOnly unused by this stand-in
	 */
	public void setDSSFileName(String fileName, boolean readOnly) throws IOException
	{
		_dssFileName = fileName;
		HecDss.create(fileName);
	}

	public String getDSSFileName()
	{
		return _dssFileName;
	}

	public void done()
	{
	}
}
