/*
 * Stand-in for the forecast host's plug-in API (hec2.model), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.model;

/**
 * The settings of one forecast run: its time window, run directory, DSS file and F part.
 */
public class ComputeOptions
{
	private RunTimeWindow _runTimeWindow;
	private String _runDirectory;
	private String _dssFilename;
	private String _fpart;

	public ComputeOptions(RunTimeWindow runTimeWindow, String runDirectory, String dssFilename, String fpart)
	{
		_runTimeWindow = runTimeWindow;
		_runDirectory = runDirectory;
		_dssFilename = dssFilename;
		_fpart = fpart;
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return _runTimeWindow;
	}

	public String getRunDirectory()
	{
		return _runDirectory;
	}

	public String getDssFilename()
	{
		return _dssFilename;
	}

	public String getFpart()
	{
		return _fpart;
	}
}
