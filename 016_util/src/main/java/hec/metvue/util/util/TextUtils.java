package hec.metvue.util.util;

/**
 * Text helpers.
 */
public final class TextUtils
{
    private TextUtils()
    {
    }

    /**
     * The text without a leading byte order mark; null stays null.
     */
    public static String stripBOM(String text)
    {
        // Only one leading U+FEFF is removed; an empty string comes back unchanged.
        if (text != null && !text.isEmpty() && text.charAt(0) == '\uFEFF')
            return text.substring(1);
        return text;
    }
}
