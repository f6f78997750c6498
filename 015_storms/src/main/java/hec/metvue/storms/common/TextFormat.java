package hec.metvue.storms.common;

import java.text.BreakIterator;

/**
 * Collection of methods to format text
 *
 */
public class TextFormat {

    /**
     * Wraps a text to a number of columns per line.
     * <p>
     * If a line break is found before the maximum columns has been reached then that is used
     * otherwise the algorithm attempts to find a word break boundary that is closest to maximum
     * columns, going backwards.
     * </p>
     * @param text The string to word wrap
     * @param maxColumns The maximum number of columns on each line
     * @return The word wrapped string
     */
    public static String wordWrap(String text, int maxColumns) {
        
        if (text == null) {
            return "";
        }

        // Widths below 5 columns leave the text unwrapped.
        if (maxColumns < 5) {
            // not a sensible number of columns per line... do nothing and return the original
            // output.
            return text;
        }
       
        if (maxColumns >= text.length()) {
            return text;
        }
        
        // start by going through the string and finding line breaks that have occurred.
        StringBuilder sb = new StringBuilder(text);
        int nLineMarkerPos = 0;
        boolean previousLineReset = false;
        for(int i = 0; i < sb.length(); ++i) {
            
            if (sb.charAt(i)=='\n') {
                // we've found a new line... reset where the column marker starts from.
                nLineMarkerPos = i + 1;
                previousLineReset = true;
            }
            // The current line has passed maxColumns characters since the last line start.
            if (i > ((nLineMarkerPos + maxColumns) - 1)) {
                // Without a reset, a break point is looked for backwards. Right after an explicit
                // newline, a newline is forced at i instead.
                if (previousLineReset==false) {
                    // let's go backwards to find a sensible line break
                    int nFinalInsertionPos = (i - nLineMarkerPos) - 1;

                    BreakIterator breaks=BreakIterator.getLineInstance();
                    // The line-break iterator sees only the current line, so break offsets are
                    // relative to nLineMarkerPos.
                    breaks.setText(sb.substring(nLineMarkerPos,i));
                    int nSensibleBreak=breaks.last();

                    // a break at the very end of the line is only used if it falls on whitespace,
                    // otherwise step back to the previous word boundary
                    if ((nSensibleBreak == (nFinalInsertionPos + 1))
                            && !Character.isWhitespace(sb.charAt(nLineMarkerPos + nSensibleBreak))) {
                        // preceding is given the offset minus one, so the search starts strictly
                        // before the end of the line.
                        nSensibleBreak = breaks.preceding(nSensibleBreak - 1);
                    }

                   // Replacing the whitespace with the newline keeps the text length unchanged, so
                   // i stays aligned with sb.
                   if ((nSensibleBreak != BreakIterator.DONE) && (nSensibleBreak ==(nFinalInsertionPos + 1)) ) {
                        // the break falls on whitespace at the end of the line: replace that
                        // character with the newline
                        sb.replace((nLineMarkerPos + nSensibleBreak),
                                   (nLineMarkerPos + nSensibleBreak) + 1, "\n");
                        nLineMarkerPos = nLineMarkerPos + nSensibleBreak + 1;
                    } else if ((nSensibleBreak != BreakIterator.DONE) && (nSensibleBreak != 0)) {
                        // insert a carriage return as close to the break as we can get.
                        // we already know where to put it
                        sb.insert(nLineMarkerPos + nSensibleBreak,'\n');
                        // Inserting a character lengthens sb by one. The next line starts just
                        // after the inserted newline, and the loop then rescans the shifted
                        // characters.
                        nLineMarkerPos = nLineMarkerPos + nSensibleBreak + 1;
                    } else {
                        // if we couldn't figure out a good position to split the string,
                        // or the position we did find is at the very start of the line
                        // the best thing to do is to just break the line at the end.
                        sb.insert(i,'\n');
                        nLineMarkerPos = i + 1;
                    }
                    
                } else {
                    // This forced newline clears previousLineReset, so later long lines use break
                    // searching again.
                    sb.insert(i,'\n');
                    previousLineReset = false;
                    nLineMarkerPos = i + 1;
                }
            }
        }
        
        return sb.toString();
    }

    /**
     * Centers text on a line with a fixed width.
     * <p>
     * This function uses String.format to accomplish the text centering. If the text is longer than the width
     * issued, only the middle part of the text, of the given width, is returned.
     * </p>
     * @param text The string to center
     * @param width The total width of the line
     * @return A string where the text is surrounded evenly by white spaces equal to width
     */
    public static String center(String text, int width) {

        // Padding both sides by width guarantees that a window of width characters exists around
        // the middle. For example, "ab" with width 4 pads to a length of 10; lval = 5 - 2 = 3,
        // giving substring(3,7) = " ab ".
        String padded = String.format("%" + width + "s%s%" + width + "s","", text, "");
        // Both divisions are integer divisions before conversion to float, so odd lengths round
        // down.
        float lval = padded.length()/2 - width/2;
        return padded.substring((int)(lval), (int)(lval+width));
    }

}
