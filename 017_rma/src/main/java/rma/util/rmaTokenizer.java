/*
 * Splits a string into tokens separated by any of a set of delimiter characters, and serves them
 * through both tokenizer and Enumeration methods. All reads share one cursor, position.
 * hasMoreTokens moves it past delimiters, while countTokens scans a local copy and leaves it in
 * place. When delimiters are returned, each delimiter character becomes its own token, so "a,,b"
 * split on "," yields a , , b.
 */
package rma.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class rmaTokenizer implements Enumeration {

    private int		position = 0;
    private int 	limit;
    private String	text, delimiters;
    private boolean	returnDelimiters;


    public rmaTokenizer(String s, String delims, boolean returnDels)
    {
        text = s;
        limit = text.length();
        delimiters = delims;
        returnDelimiters = returnDels;
    }

    public rmaTokenizer(String s, String delims)
    {
        this(s, delims, false);
    }

    public rmaTokenizer(String s)
    {
        this(s, " \t\n\r", false);
    }

    private void skipDelimiters() {
	while (!returnDelimiters &&
	       position < limit &&
	       delimiters.indexOf(text.charAt(position)) >= 0) {

	    position++;
	}
    }

    public boolean hasMoreTokens() {
	skipDelimiters();
	return position < limit;
    }

    public String nextToken() {
	skipDelimiters();
	if (position >= limit)
	    throw new NoSuchElementException();

	int oldPos = position;

	while (position < limit &&
	       delimiters.indexOf(text.charAt(position)) < 0) {
	    position++;
	}

	// Reached only when the cursor sits on a delimiter, because position < limit after the earlier
	// check. Consuming that one character keeps the token from being empty.
	if (returnDelimiters &&
	    oldPos == position &&
	    delimiters.indexOf(text.charAt(position)) >= 0) {

	    position++;
	}

	return text.substring(oldPos, position);
    }

    /**
     * The new delimiters stay in effect for all later calls.
     */
    public String nextToken(String newDelimiters) {
	delimiters = newDelimiters;
	return nextToken();
    }

    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    public Object nextElement() {
        return nextToken();
    }

    public int countTokens () {
        int count = 0;
        int oldPos = position;

        // Repeats nextToken's steps on oldPos so the count matches what later nextToken calls
        // would return.
        while (oldPos < limit) {
            while (!returnDelimiters &&
 		   oldPos < limit &&
		   delimiters.indexOf(text.charAt(oldPos)) >= 0) {

		oldPos++;
	    }

            if (oldPos >= limit) {
	        return count;
	    }

            int tempPos = oldPos;
	    while (oldPos < limit &&
		    delimiters.indexOf(text.charAt(oldPos)) < 0) {

		oldPos++;
	    }

	    if (returnDelimiters &&
		tempPos == oldPos &&
		delimiters.indexOf(text.charAt(oldPos)) >= 0) {

		oldPos++;
	    }

            count++;
        }

        return count;
    }

    /**
     * Calls nextToken() idx times and returns the last token read, then
     *   sets the tokenizer back to the beginning of the string.
     *
     * @param idx number of tokens to read
     * @return token, or null if there are not enough tokens
     */
    public String getElement(int idx) {
        // Counts from the current position but always resets to the start. With "a,b,c" split on
        // ",", getElement(2) gives "b" and getElement(0) gives an empty string.
        String str = new String();

        if (idx > countTokens())
            return null;

        for (int i=0; i<idx; i++) {
            str = nextToken();
        }

        position = 0;

        return str;
    }
}
