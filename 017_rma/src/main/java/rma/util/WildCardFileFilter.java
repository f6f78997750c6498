package rma.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters input files based on a simple wildcard pattern of "?" and "*", where
 *   "?" matches any one character and "*" matches zero or more characters.
 */
public class WildCardFileFilter implements FilenameFilter {
    /** match pattern */
    private char[] pattern;

    /** match all files; once set, it is never reset to false */
    private boolean matchAll = false;

    /** Whether directories are always accepted */
    private boolean acceptDirectories = true;

    /**
     * A wild-card pattern '*' matches zero or more characters. This is used to
     *    create a minimal pattern for wild cards.
     * a pattern "***" becomes "*"
     */
    public static String toMinimalPattern(String s) {
	int len = s.length();
        StringBuffer sb = new StringBuffer();

	int i = 0;
	// Each pass copies text up to and including a '*' and then skips any '*' that follow it. For
	// example, "a**b***c" becomes "a*b*c".
	for (int j = s.indexOf('*'); i <= j; j = s.indexOf('*', i)) {
	    j++;
	    sb.append(s.substring(i, j));
	    i = j;
	    // skip any further consecutive '*'
	    while (j < len && s.charAt(j) == '*') {
		j++;
		i = j;
	    }
	}

	sb.append(s.substring(i));
	return sb.toString();
    }

    /**
     * Creates a new filter with the given wildCardPattern where pattern
     *   character '?' matches any one character and '*' matches zero or more
     *   characters.
     */
    public WildCardFileFilter (String wildCardPattern) {
	this.setPattern(wildCardPattern);
    }

    /**
     * Gets the pattern used to match files.
     *
     * @return	pattern used to match files.
     */
    public char[] getPattern() {
	return pattern;
    }

    /**
     * Sets the pattern used to match files.
     *
     * @param pattern used to match files.
     */
    public void setPattern(String pattern) {
        // The pattern is trimmed, collapsed and upper-cased. The test names are upper-cased too,
        // so matching ignores case.
        pattern = toMinimalPattern(pattern.trim()).toUpperCase();
	// matchAll is never cleared, so a later setPattern with a narrower pattern still accepts
	// everything.
	if (pattern.equals("*") || pattern.equals("*.*")) {
	    matchAll= true;
	}
	this.pattern = pattern.toCharArray();
    }

    /**
     * Set whether to auto accept directories that were selected using
     *   this filter. By default, this flag is set to true.
     */
    public void setAcceptDirectories(boolean flag) {
	acceptDirectories = flag;
    }

    /**
     * Tells whether or not to accept a file.
     *
     * @param dir	directory of file to accept
     * @param name	name of file to accept
     * @return True if file should be accepted.
     */
    public boolean accept(File dir, String name) {
	if (matchAll) {
	    return true;
	}

	// Directories are accepted before the pattern is checked, whatever their names are.
	if (acceptDirectories &&
		(new File(dir.getPath() + File.separator + name)).isDirectory()) {
	    return true;
	}

	char[] test = name.toUpperCase().toCharArray();
	return matchChars(this.pattern, 0, test, 0);
    }

    /**
     * Matches a wild-card pattern with a test string.
     * <p/>
     * A wildcard '*' matches zero or more characters.
     * A wildcard '?' matches any one character.
     *
     * @param pattern	wild-card pattern
     * @param test	string to test against the pattern
     * @return True if the test matches the pattern.
     */
    public static boolean match(String pattern, String test) {
	return matchChars(toMinimalPattern(pattern.trim()).
		toUpperCase().toCharArray(),
		0, test.trim().toUpperCase().toCharArray(), 0);
    }

    /**
     * Try and match the a portion of the given pattern with test. This is a
     *   recursive algorithm. Every time it is called portions of the pattern
     *   and tests are sent along with indexes.
     *
     * @param pattern	Pattern to match, any * or ? chars are wild card.
     * @param pi	index into pattern we're currently working with.
     * @param test	String test to match against, no wildcards.
     * @param ti	index into test we're currently working with.
     */
    private static boolean matchChars(char[] pattern, int pi,
	    char[] test, int ti) {
	while (pi < pattern.length) {
	    if (pattern[pi] == '*') {
		// A trailing '*' matches whatever remains of the test string.
		if (pi >= pattern.length - 1) {
		    return true;
		}

		// The rest of the pattern is tried from each later start position. If none matches, the
		// '*' falls through as matching zero characters at ti.
		for (int i = ti; i < test.length; i++) {
		    if (matchChars(pattern, pi + 1, test, i)) {
			return true;
		    }
		}

		pi++;
	    } else if (ti >= test.length) {
		return false;
	    } else if (pattern[pi] == '?' || pattern[pi] == test[ti]) {
		pi++;
		ti++;
	    } else {
		return false;
	    }
	}

	// The pattern being used up only counts as a match when the whole test string was consumed.
	return ti >= test.length;
    }
}
