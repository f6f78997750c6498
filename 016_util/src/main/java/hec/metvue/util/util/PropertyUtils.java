/*
 * Converts property strings to and from AWT colors, line dash patterns and booleans, and splits
 * delimited values into trimmed, non-empty parts. Colors and line styles are kept as parallel name
 * and value tables that the parse and format methods both scan by index. Names and values must
 * stay aligned, since each parser and its string writer read the same tables. There are also
 * helpers that invert colors or swap black and white.
 */
package hec.metvue.util.util;

import java.awt.Color;
import java.util.ArrayList;

import rma.util.RmaDrawConst;

public class PropertyUtils
{
	
	/**
	 * Matches any string that contains a comma, backslash or forward slash anywhere; [\S\s] also
	 * covers newlines.
	 */
	public static final String REGEXDISALLOWEDNAMEPATTERN = "[\\S\\s]*?[\\,\\\\\\/]+[\\s\\S]*";

	
	public final static int COLOR_BLACK 		= 0x000000;
	public final static int COLOR_BLUE 			= 0x0000FF;
	public final static int COLOR_RED 			= 0xFF0000;
	public final static int COLOR_PINK			= 0xFF00FF;
	public final static int COLOR_GREEN 		= 0x00FF00;
	public final static int COLOR_CYAN 			= 0x00FFFF;
	public final static int COLOR_YELLOW 		= 0xFFFF00;
	public final static int COLOR_WHITE 		= 0xFFFFFF;
	public final static int COLOR_DARKGRAY 		= 0x808080;
	public final static int COLOR_DARKBLUE 		= 0x000080;
	public final static int COLOR_DARKRED 		= 0x800000;
	public final static int COLOR_DARKPINK 		= 0x800080;
	public final static int COLOR_DARKGREEN 	= 0x008000;
	public final static int COLOR_DARKCYAN 		= 0x008080;
	public final static int COLOR_BROWN    		= 0x808000;
	public final static int COLOR_PALEGRAY		= 0xC0C0C0;
	
	/**
	 * Entries line up by index with ColorValues. ParseColor takes the first name that prefixes the
	 * input, so "blueish" reads as blue.
	 */
	public final static String[] ColorNames = new String[] {"black", "blue", "red", "pink", "green", "cyan", "yellow", "white", "darkgray", "darkblue", "darkred", "darkpink", "darkgreen", "darkcyan",   "brown",  "palegray"};
	public final static int[]    ColorValues= new int[]    {0x000000, 0x0000FF, 0xFF0000, 0xFF00FF, 0x00FF00, 0x00FFFF, 0xFFFF00, 0xFFFFFF, 0x808080,   0x000080,   0x800000,   0x800080,  0x008000,   0x008080,  0x808000, 0xC0C0C0};

	
	public final static String[] LineStyleNames = new String[] {"Solid", "Dash", "Dot", "DashDot", "DashDotDot"};
	/**
	 * Filled in the static block below, in the same order as LineStyleNames.
	 */
	public final static ArrayList<float[]> LineStyleValues = new ArrayList<float[]>();
	
	static
	{
		LineStyleValues.add(RmaDrawConst.SOLID_STYLE_PATTERN);
		LineStyleValues.add(RmaDrawConst.DASH_STYLE_PATTERN);
		LineStyleValues.add(RmaDrawConst.DOT_STYLE_PATTERN);
		LineStyleValues.add(RmaDrawConst.DASHDOT_STYLE_PATTERN);
		LineStyleValues.add(RmaDrawConst.DASHDOTDOT_STYLE_PATTERN);
		// These checks run only when the JVM has assertions enabled.
		assert ColorNames.length == ColorValues.length : "Fix PropertiesHelper class.";
		assert LineStyleNames.length == LineStyleValues.size() : "Fix PropertiesHelper class.";
	}

	//-------------------------------------------------------------------------
	
	public static String[] PropertySplit(String val, String delimRegEx)
	{
		// Parts are trimmed, and blank ones are removed: " a, ,b " split on "," gives {"a", "b"}.
		String[] sts = val.split(delimRegEx);
		boolean compacted = false;
		int blankCount = 0;
		for(int i=0; i<sts.length; ++i)
		{
			sts[i] = sts[i].trim(); // clean up extra spaces
			if( sts[i].length() == 0)
			{
				compacted = true;
				blankCount++;
			}
		}
		if(compacted)
		{
			String[] nsts = new String[sts.length - blankCount];
			int idx=0;
			for(int i=0; i<sts.length; ++i) if( sts[i].length() > 0) nsts[idx++] = sts[i];
			sts = nsts;
		}
		return sts;
	}
	
	public static Color ParseColor(String colorStr)
	{
		// Names match by prefix, so a trailing "[alpha]" suffix is allowed; named colors stay
		// opaque unless a bracket is given.
		String st = colorStr.toLowerCase();
		boolean found = false;
		int colr = 0xffffff;
		int alph = 0xff;
		int idx  = 0;
		
		for(idx=0; idx<ColorNames.length; ++idx)
			if( st.startsWith(ColorNames[idx]) )
			{
				found=true;
				colr = ColorValues[idx];
				break;
			}
		if( ! found ) // assume rgb value
		{
			int b = st.indexOf('[');
			String num = b >= 0 ? st.substring(0,b) : st;
			// Hex goes through Long so values with the top bit set, such as 0xff00ff00, parse; the
			// cast keeps the low 32 bits, top byte as alpha.
			if( num.startsWith("0x") )
				colr = (int)Long.parseLong(num.substring(2),16);
			else colr = Integer.parseInt(num);
			alph = (colr >> 24) & 0xff;
			// An alpha byte of zero is read as opaque, so a plain 0xRRGGBB is opaque; full
			// transparency can be set only through brackets.
			if( alph == 0 ) alph = 255;
		}
		// optional hex alpha in brackets, e.g. "darkred[7f]"
		int i = st.indexOf('[');
		if( i >= 0 )
		{
			int j = st.indexOf(']',i+1);
			// The bracket text is hex: "darkred[7f]" gives (128, 0, 0, 127). Bad numbers throw
			// NumberFormatException to the caller.
			if( j > 1 )
				alph = Integer.parseInt(st.substring(i+1,j),16);
		}
		return new Color( (colr>>16) & 0xff, (colr>> 8)&0xff, colr&0xff, alph);
	}
	
	public static String ColorAsString(Color val)
	{
		int colr = val.getRGB();
		// getRGB includes alpha, so an unnamed color is written with eight hex digits, which
		// ParseColor reads back with its alpha.
		String colorStr = "0x"+Integer.toHexString(colr);
		for(int i=0; i<ColorValues.length; ++i)
			if ( (colr & 0xffffff) == ColorValues[i])
			{
				colorStr = ColorNames[i];
				if( val.getAlpha() != 0xff )
					colorStr += "[" + Integer.toHexString(val.getAlpha()) + "]";
				break;
			}
		
		return colorStr;
	}
	
	public static float[] ParseLineStyle(String val)
	{
		String st = val.trim();
		for(int i=0; i<LineStyleNames.length; ++i)
			if( st.equalsIgnoreCase(LineStyleNames[i]) )
				return LineStyleValues.get(i);
		// maybe a pattern
		try
		{
			// Anything other than a name is read as dash-separated numbers, so "4-2" gives {4, 2}.
			String[] sts = PropertySplit(st, "-");
			float[] vls = new float[sts.length];
			for(int i=0; i<sts.length; ++i) vls[i] = Float.parseFloat(sts[i]);
			// Blank input leaves no parts and falls through to Solid.
			if( vls.length > 0 ) return vls;
		}
		catch(Exception ex2) {} // not a number pattern; fall back to solid
		return LineStyleValues.get(0);
	}
	
	public static String LineStyleAsString(float[] lineStyle)
	{
		String ret_val = LineStyleNames[0]; // "Solid"
		// Every solid form, including null, is written as "Solid".
		if( isLineSolid(lineStyle)) return ret_val;
		
		boolean foundIt = false;
		for(int i=0; !foundIt && i<LineStyleValues.size(); ++i)
		{
			float[] stls = LineStyleValues.get(i);
			// Solid table entries are skipped, since a non-solid input cannot equal them.
			if( isLineSolid(stls) ) continue;
			if( stls.length != lineStyle.length ) // dissimilar
				continue;
			// A match is recorded only when the last index is reached with no difference.
			for(int j=0; j<stls.length; ++j)
				if( stls[j] != lineStyle[j]) break;
				else if( j == stls.length-1)
				{
					foundIt = true;  // same same and not solid
					ret_val = LineStyleNames[i];
					break;
				}
		}
		if( ! foundIt )
		{
			StringBuilder bldr = new StringBuilder();
			for(int i=0; i<lineStyle.length; ++i)
				bldr.append( (int)lineStyle[i]).append('-');
			if( bldr.length() > 0 ) bldr.setLength(bldr.length()-1);
			ret_val = bldr.toString();
		}
		return ret_val;
	}
	
	
	public static boolean isLineSolid(float[] lineStyle)
	{
		// Null, a single entry, or two entries with a zero gap all count as solid.
		return lineStyle == null 
				|| (lineStyle.length == 1)
				|| ((lineStyle.length==2) && (lineStyle[1]==0) ) ;
	}
	
	public static boolean areLinesEqual(float[] left, float[] right)
	{
		// Any two solid forms are equal, whatever their arrays hold.
		if( isLineSolid(left)) 
		{
			if( isLineSolid(right)) return true;
			else
				return false; 
		}
		if( isLineSolid(right)) return false;
		
		if( left.length  != right.length) return false;
		for(int i=0; i<left.length; ++i)
			if( left[i] != right[i]) return false;
		
		return true;
	}

	
	public static boolean ParseBooleanLax(String val) throws Exception
	{
		// Matching ignores case; anything not listed, such as "y", throws.
		if( val.equalsIgnoreCase("true")
				|| val.equalsIgnoreCase("yes")
				|| val.equalsIgnoreCase("on")
				|| val.equalsIgnoreCase("1")
				|| val.equalsIgnoreCase("t") ) return true;
	
		else if( val.equalsIgnoreCase("false")
				 || val.equalsIgnoreCase("no")
				 || val.equalsIgnoreCase("off")
				 || val.equalsIgnoreCase("0")
				 || val.equalsIgnoreCase("f") ) return false;

		throw new Exception("Cannot parse value '"+val+
							"' to a boolean.");
	
	}
	
	

	
	//
	// Miscellaneous Color handling methods
	//

	public static Color invertColor(Color val, boolean substituteForAlpha)
	{
		// Each channel becomes 255 minus itself: (10, 20, 30) gives (245, 235, 225). When
		// substituteForAlpha is false, the result is opaque.
		return new Color(~val.getRed() & 0xff,
						 ~val.getGreen() & 0xff,
						 ~val.getBlue() & 0xff, 
						 substituteForAlpha?val.getAlpha():255);
	}
	
	// With flatOnly, any gray is inverted; otherwise only black and
	// white are swapped. Alpha is kept in either case.
	
	public static Color switchBlackAndWhite(Color val, boolean flatOnly)
	{
		// With flatOnly, (64, 64, 64) becomes (191, 191, 191). Black and white are grays too, so
		// they take this branch.
		if((flatOnly 
			&& val.getRed() == val.getGreen()
			&& val.getRed() == val.getBlue()))
		{
			return new Color(~val.getRed()   & 0xff,
					 		 ~val.getGreen() & 0xff,
					 		 ~val.getBlue() & 0xff,
					 		 val.getAlpha());
		}
		else if ((val.getRGB() & 0xffffff) == (Color.black.getRGB() & 0xffffff))
		{
			// Keeps a non-opaque alpha; an opaque black maps to the shared Color.white constant.
			if( val.getAlpha() != 0xff)
				return new Color(255,255,255,val.getAlpha());
			return Color.white;
		}	
		else if ((val.getRGB() & 0xffffff) == (Color.white.getRGB() & 0xffffff) )
		{
			if( val.getAlpha() != 0xff)
				return new Color(0,0,0,val.getAlpha());
			
			return Color.black;
		}
		else return val;
			
	}


}
