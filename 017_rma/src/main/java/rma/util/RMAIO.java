package rma.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static text input/output helpers: "Type:Param" record lines, lenient number parsing and
 * number formatting.
 */
public final class RMAIO
{
	private RMAIO()
	{
	}

	/**
	 * Writes one line to the writer. An IOException is printed, not thrown.
	 */
	public static void fout(BufferedWriter out, String line)
	{
		try
		{
			out.write(line);
			out.newLine();
		}
		catch (IOException e)
		{
			// The caller gets no sign that the line was lost.
			System.out.println("RMAIO.fout: failed to write \"" + line + "\" " + e);
		}
	}

	/**
	 * The part of the line before the first delimiter, trimmed; the whole line, trimmed, when the
	 * delimiter is absent.
	 */
	public static String getType(String line, String delimiter)
	{
		if (line == null)
			return "";
		int i = line.indexOf(delimiter);
		if (i < 0)
			return line.trim();
		return line.substring(0, i).trim();
	}

	/**
	 * The part of the line after the first delimiter, trimmed; an empty string when the delimiter
	 * is absent.
	 */
	public static String getParam(String line, String delimiter)
	{
		if (line == null)
			return "";
		int i = line.indexOf(delimiter);
		if (i < 0)
			return "";
		// Only the first delimiter splits, so "Value: 12:30" gives the param "12:30".
		return line.substring(i + delimiter.length()).trim();
	}

	/**
	 * Parses an int; Integer.MIN_VALUE when the text is not an integer.
	 */
	public static int parseInt(String s)
	{
		// Integer.MIN_VALUE is also RMAConst.UNDEF_INT, so text that does not parse reads as
		// undefined.
		return parseInt(s, Integer.MIN_VALUE);
	}

	/**
	 * Parses an int; defaultValue when the text is not an integer.
	 */
	public static int parseInt(String s, int defaultValue)
	{
		if (s == null)
			return defaultValue;
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Parses a double; Double.NEGATIVE_INFINITY when the text is not a number.
	 */
	public static double parseDouble(String s)
	{
		if (s == null)
			return Double.NEGATIVE_INFINITY;
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			// Negative infinity fails RMAConst.isValidValue, so text that does not parse counts as
			// missing.
			return Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * The running Java's release counted as in "1.x": 2 and above for every release with Swing.
	 */
	public static int getJavaVersion()
	{
		String v = System.getProperty("java.specification.version", "1.0");
		// Older releases report "1.x" ("1.8" gives 8) and later ones the bare number ("17" gives
		// 17). Text that does not parse gives 0.
		if (v.startsWith("1."))
			return parseInt(v.substring(2), 0);
		return parseInt(v, 0);
	}

	/**
	 * The value rounded half-up to the given number of decimals, with no exponent and no
	 * grouping; NaN and the infinities as Java writes them.
	 */
	public static String setPrecision2(double value, int decimals)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return Double.toString(value);
		// Going through Double.toString rounds the shortest decimal text of the double, so 2.345
		// gives "2.35". The exact binary value could round otherwise.
		return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * The extension of a file name with its leading dot (".dbf"); null when the name has none.
	 */
	public static String getFileExtension(String name)
	{
		if (name == null)
			return null;
		int i = name.lastIndexOf('.');
		// A dot before the last path separator belongs to a directory, so "dir.v1/README" has no
		// extension.
		if (i < 0 || i < name.lastIndexOf('/') || i < name.lastIndexOf('\\'))
			return null;
		return name.substring(i);
	}
}
