package rma.swing;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Colors as text: "r,g,b" or "r,g,b,a" (0 to 255), "#rrggbb" or "#aarrggbb", or the name of a
 * java.awt.Color constant ("red", "lightGray", any case).
 */
public final class RmaColor
{
	private RmaColor()
	{
	}

	/**
	 * The color's components, comma separated; alpha is added when withAlpha is set.
	 */
	public static String color2String(Color color, boolean withAlpha)
	{
		if (color == null)
			return null;
		String s = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
		return withAlpha ? s + "," + color.getAlpha() : s;
	}

	/**
	 * The color the text names; null for null or text that names no color.
	 */
	public static Color parseColorString(String text)
	{
		if (text == null)
			return null;
		String t = text.trim();
		try
		{
			if (t.indexOf(',') >= 0)
			{
				String[] parts = t.split(",");
				if (parts.length != 3 && parts.length != 4)
					return null;
				int[] c = new int[parts.length];
				for (int i = 0; i < parts.length; i++)
					c[i] = Integer.parseInt(parts[i].trim());
				// Components outside 0 to 255 make Color throw IllegalArgumentException, which
				// gives null. Blank or non-numeric parts do the same.
				return parts.length == 3 ? new Color(c[0], c[1], c[2]) : new Color(c[0], c[1], c[2], c[3]);
			}
			if (t.startsWith("#"))
			{
				// The value is parsed as a long because "#aarrggbb" with alpha 80 or more exceeds
				// int. The cast keeps the low 32 bits.
				long v = Long.parseLong(t.substring(1), 16);
				// "#rrggbb" is 7 characters long, so anything longer is read as "#aarrggbb" with
				// alpha.
				return t.length() > 7 ? new Color((int) v, true) : new Color((int) v);
			}
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
		// The text has neither a comma nor a '#', so it is matched against the names of Color's
		// static Color fields, ignoring case.
		for (Field f : Color.class.getFields())
		{
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == Color.class && f.getName().equalsIgnoreCase(t))
			{
				try
				{
					return (Color) f.get(null);
				}
				catch (IllegalAccessException e)
				{
					return null;
				}
			}
		}
		return null;
	}
}
