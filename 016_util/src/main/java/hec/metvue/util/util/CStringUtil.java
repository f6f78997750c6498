package hec.metvue.util.util;

public class CStringUtil {

    /**
     * Get a Java String object from a c-language (null-terminated) string.
     *
     * @param s The c-language String to convert.
     * @return A Java string equivalent.
     */
    public static String stringFromCString(byte[] s) {
        return stringFromCString(s, s.length);
    }

    /**
     * Get a Java String object from a c-language (null-terminated) string.
     *
     * @param s The c-language string to convert
     * @param len maximum length of the string
     * @return A Java string equivalent.
     */
    public static String stringFromCString(byte[] s, int len) {
        int lim = s.length;
        // Reading stops at len or the array end, whichever is smaller.
        if (lim >= len)
            lim = len;
        for (int i = 0; i < lim; ++i) {
            // The first zero byte ends the string; for bytes 65,66,0,67 the result has two
            // characters.
            if (s[i] == 0) {
                lim = i;
                break;
            }
        }
        // Decodes with the platform default charset.
        return new String(s, 0, lim);
    }

    /**
     * Make a c-language (null-terminated) string from a Java String object.
     *
     * @param s The Java string to convert
     * @param len maximum length of the string
     * @return A null-terminated byte array.
     */
    public static byte[] cStringFromString(String s, int len) {
        // Uses the platform charset; if the encoding is len bytes or longer the result has no
        // terminating zero.
        byte[] b = s.getBytes();
        byte[] bb = new byte[len];
        for (int i = 0; i < len; ++i) {
            if (i < b.length)
                bb[i] = b[i];
        }
        for (int i = b.length; i < len; ++i) {
            bb[i] = 0;
        }
        return bb;
    }

}
