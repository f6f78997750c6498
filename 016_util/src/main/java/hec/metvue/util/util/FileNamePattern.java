package hec.metvue.util.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Creates a file name given a pattern and a date.
 */
public class FileNamePattern {

    /**
     * Creates a file name given a pattern and a date.
     * @param pattern Pieces separated by '%'. Each piece is formatted as a date pattern
     * with the date passed in, or kept as it is if it is not a valid date pattern.
     * @param dt Date to get the file for.
     * @return Filename. May be null if there was a problem computing it.
     */
    public static String getFileNameFromPatternAndDate(String pattern, Date dt) {

        StringBuilder filename = new StringBuilder();

        // A pattern starting with '%' gives an empty first piece, which appends nothing.
        String[] parts = pattern.split("\\%");
        Date currentDate = new Date();

        for (int i = 0; i < parts.length; i++) {
            try {
                // Text with unquoted letters is taken as date fields. A piece is kept literally
                // only when SimpleDateFormat rejects it, for example because it holds an unknown
                // pattern letter.
                SimpleDateFormat sdf = new SimpleDateFormat(parts[i]);
                String s = sdf.format(dt);
                filename.append(s);
            } catch (Exception e) {
                filename.append(parts[i]);
            }
        }

        String filepath=null;
        try {
            // Returns null when the canonical path cannot be resolved.
            filepath = (new File(filename.toString())).getCanonicalPath();
        } catch (Exception e) {}

        return filepath;

    }

}
