/*
 * Stand-in for the forecast host's plug-in API (hec2.io), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * A version file of the host: its first non-blank line is the version.
 */
public class VersionFile
{
	private final String _filename;

	public VersionFile(String filename)
	{
		_filename = filename;
	}

	/**
	 * @return the version, or null if the file is missing or empty
	 */
	public String getVersion()
	{
		try (BufferedReader br = new BufferedReader(new FileReader(_filename)))
		{
			String line;
			while ((line = br.readLine()) != null)
			{
				if (!line.trim().isEmpty())
				{
					return line.trim();
				}
			}
		}
		catch (IOException ex)
		{
		}
		return null;
	}
}
