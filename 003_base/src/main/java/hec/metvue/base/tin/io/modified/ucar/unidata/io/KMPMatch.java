package hec.metvue.base.tin.io.modified.ucar.unidata.io;

/**
 * Implementation of the KMP substring match algorithm
 */
public class KMPMatch {
	private final byte[] pattern;
	private final int[] failure;

	/**
	 * The array is kept as passed, not copied. An empty pattern makes indexOf read past its end.
	 */
	public KMPMatch(byte[] pattern) {
		this.pattern = pattern;
		failure = computeFailure(pattern);
	}

	/**
	 * length of the match pattern
	 *
	 * @return length
	 */
	public int getMatchLength() {
		return pattern.length;
	}

	/**
	 * Find index of first occurrence of the pattern
	 * in the text;
	 *
	 * @param text text to look in
	 * @param start start looking at this offset
	 * @param limit number of bytes to look at, starting at start
	 * @return index of first occurrence, or -1 if not found
	 */
	public int indexOf(byte[] text, int start, int limit) {
		// j counts how many pattern bytes are matched so far.
		int j = 0;

		if (text.length == 0)
			return -1;

		// The caller must keep start plus limit within the text, since only the zero-length case
		// is checked.
		for (int i = start; i < start + limit; i++) {
			// On a mismatch, fall back to the longest matched prefix that is also a suffix, so no
			// text byte is read twice.
			while (j > 0 && pattern[j] != text[i])
				j = failure[j - 1];
			if (pattern[j] == text[i]) {
				j++;
			}
			if (j == pattern.length)
				return i - pattern.length + 1;
		}
		return -1;
	}

	/**
	 * Computes the failure function using a boot-strapping process,
	 * where the pattern is matched against itself.
	 */
	private int[] computeFailure(byte[] pattern) {
		// failure[i] is the length of the longest proper prefix of pattern[0..i] that is also a
		// suffix. For "abab" this gives 0,0,1,2.
		int[] failure = new int[pattern.length];

		int j = 0;
		for (int i = 1; i < pattern.length; i++) {
			while (j > 0 && pattern[j] != pattern[i])
				j = failure[j - 1];
			if (pattern[j] == pattern[i]) {
				j++;
			}
			failure[i] = j;
		}

		return failure;
	}
}
