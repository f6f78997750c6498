package rma.util;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import javax.swing.JPanel;

/**
 * Maps a data value, placed within a value range, to a color. Subclasses give the red, green and
 * blue components (0 to 255, unclamped) in getRGB0; getColor clamps and rounds them.
 * <p>
 * A contour is written as lines of key=value: first ContourClass=the class name, then the
 * subclass's own keys. The same keys travel in an attribute map.
 */
public abstract class ColorContour implements Serializable
{
	/**
	 * A fixed value keeps serialized contours readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** key of the contour's class name, in the written form and in the attribute map */
	public static final String CONTOUR_CLASS = "ContourClass";

	protected PropertyChangeSupport mPropertyChangeSupport = new PropertyChangeSupport(this);

	protected ColorContour()
	{
	}

	/**
	 * The red, green and blue of value within fromValue..toValue, as 0..255 channel values.
	 */
	protected abstract double[] getRGB0(double value, double fromValue, double toValue);

	/**
	 * As getRGB0(value, fromValue, toValue), into the given three-element array.
	 */
	protected abstract void getRGB0(double[] rgb, double value, double fromValue, double toValue);

	/**
	 * The color of value within fromValue..toValue. Channels outside 0..255 are clamped; a channel
	 * that is not a number gives 0.
	 */
	public Color getColor(double value, double fromValue, double toValue)
	{
		double[] rgb = new double[3];
		// getColor goes through the array form of getRGB0, so both forms of a subclass must give
		// the same channels.
		getRGB0(rgb, value, fromValue, toValue);
		return new Color(channel(rgb[0]), channel(rgb[1]), channel(rgb[2]));
	}

	private static int channel(double c)
	{
		// NaN fails every comparison, so it is tested first. For example, -3 gives 0, 300 gives
		// 255, 254.6 gives 255 and 254.4 gives 254.
		if (Double.isNaN(c) || c < 0)
			return 0;
		if (c > 255)
			return 255;
		return (int) Math.round(c);
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		mPropertyChangeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		mPropertyChangeSupport.removePropertyChangeListener(l);
	}

	/**
	 * Writes the class line; subclasses add their own keys after it.
	 */
	public void write(BufferedWriter writer) throws IOException
	{
		// The class line comes first so that readColorContour can create the contour before its
		// keys are read.
		writer.write(CONTOUR_CLASS + "=" + getClass().getName());
		writer.newLine();
	}

	/**
	 * Reads key=value lines up to a blank line or the end, handing each to read0.
	 */
	public void read(BufferedReader reader) throws IOException
	{
		String line;
		while ((line = reader.readLine()) != null)
		{
			// A blank line ends the contour, so several contours can follow one another in one
			// stream.
			if (line.trim().length() == 0)
				break;
			// Lines without '=' are skipped. The split is at the first '=', so a value may itself
			// contain '='.
			int eq = line.indexOf('=');
			if (eq < 0)
				continue;
			// The reader is passed on so that a subclass may read further lines for a key.
			read0(line.substring(0, eq).trim(), line.substring(eq + 1).trim(), reader);
		}
	}

	/**
	 * Takes one key of the written form; the base class knows none.
	 */
	protected void read0(String key, String value, BufferedReader reader) throws IOException
	{
	}

	/**
	 * Puts this contour's attributes into map (a new one when null) and returns it.
	 */
	public Map getAttributes(Map map)
	{
		if (map == null)
			map = new HashMap();
		// Subclasses call this first and then add their own keys to the same map.
		map.put(CONTOUR_CLASS, getClass().getName());
		return map;
	}

	/**
	 * Takes this contour's attributes from map; the base class has none.
	 */
	protected void setAttributes(Map map)
	{
	}

	/**
	 * Makes the contour that getAttributes described: an instance of its class, given the map.
	 */
	public static ColorContour createColorContour(Map map) throws ReflectiveOperationException
	{
		String name = (String) map.get(CONTOUR_CLASS);
		// The map must name the class. That class needs a constructor that takes no arguments.
		ColorContour contour = (ColorContour) Class.forName(name).getDeclaredConstructor().newInstance();
		contour.setAttributes(map);
		return contour;
	}

	/**
	 * Reads a contour written by write: the class line, then its keys.
	 */
	public static ColorContour readColorContour(BufferedReader reader) throws IOException
	{
		String line = reader.readLine();
		// The first line must begin exactly with "ContourClass=", with no leading blanks.
		if (line == null || !line.startsWith(CONTOUR_CLASS + "="))
			throw new IOException("Not a color contour: " + line);
		ColorContour contour;
		try
		{
			// The class name is the trimmed rest of the line. A class that is not a ColorContour
			// raises ClassCastException, which is reported as an IOException like a missing class.
			contour = (ColorContour) Class.forName(line.substring(CONTOUR_CLASS.length() + 1).trim())
					.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			throw new IOException("Unknown color contour: " + line, e);
		}
		contour.read(reader);
		return contour;
	}

	/**
	 * Fills panel with the controls of this contour's own settings, reporting changes to observer;
	 * the base class has none.
	 */
	public void addExtras(JPanel panel, Observer observer)
	{
		// The panel is emptied first. Subclasses call this and then add their controls.
		panel.removeAll();
	}
}
