package rma.util;

/** Data file format description for float, int and string.
 *  Parse specified fields in records.
 */
public class Format {
    private String text; // text from DBFFile record

    /** Construct Format object containing empty text */
    public Format() {
	text = "";
    }

    /** Construct Format object containing text from field of specified length */
    public Format(String recordBuffer, int start, int length) {
	// start is a field index, not a character offset; see parse().
	parse(recordBuffer, start, length);
    }

    /** Parse fields of specified length from a dBase record */
    public Format parse(String recordBuffer, int index, int length) {
	try {
	    // Fields are taken as fixed-width slots, e.g. index 2, length 10 gives characters 20 to
	    // 30.
	    int startIndex = index * length;
	    int endIndex = (index + 1) * length;
	    // A short final field is cut at the end of the buffer instead of failing.
	    if (endIndex > recordBuffer.length()) {
		endIndex = recordBuffer.length();
	    }
	    text = recordBuffer.substring(startIndex, endIndex);
	} catch (Exception ex) {
	    text = "";
	}
	return this;
    }
    
    public String parseString() {
        return text.trim();
    }
    
    /** Convert field to boolean. Must be "T" or "F" to convert. */
    public boolean parseBoolean() {
        // Any text other than T or F, including empty, gives false.
        boolean result = false;
        String s = text.trim();
        if (s.equalsIgnoreCase("F")) result = false;
        else if (s.equalsIgnoreCase("T")) result = true;
        return result;
    }
    
    public double parseDouble() {
        return parseDouble(0.0);
    }
    
    /** Convert field to double, return default value if empty and 0.0 if non numeric. */
    public double parseDouble(double defaultValue) {
        String s = text.trim();
        // Only an empty or blank field gives the default; unparseable text gives 0.0.
        if (s.length() == 0) return defaultValue;
        double n = 0.0;
        try {
            n = Double.parseDouble(s);
        } catch (Exception ex) {
            n = 0.0;
            System.out.println(ex);
        }
        return n;
    }
    
    public int parseInt() {
        int n;
        String s = text.trim();
        // Blank and unparseable fields both give 0.
        if (s.length() == 0) return 0;
        try {
            n = Integer.parseInt(s);
        } catch (Exception ex) {
            n = 0;
            System.out.println(ex);
        }
        return n;
    }
    
    public short parseShort() {
        short n;
        String s = text.trim();
        if (s.length() == 0) return 0;
        try {
            // Values outside the short range wrap rather than fail, e.g. 40000 becomes -25536.
            n = Integer.valueOf(s).shortValue();
        } catch (Exception ex) {
            n = 0;
            System.out.println(ex);
        }
        return n;
    }
}
