package hec.metvue.storms.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Word wrapping and centring of report text.
 */
class TextFormatTest {

	@Test
	void wrapsAtWordBreaks() {
		// the space ending a full line becomes the line break
		assertEquals("aaaaa\nbbbbb", TextFormat.wordWrap("aaaaa bbbbb", 5));
		// a break just after a space keeps the space and starts the next word on a new line
		assertEquals("aaaa \nbbbb \ncccc", TextFormat.wordWrap("aaaa bbbb cccc", 5));
		// Width 4 leaves two spare columns, one on each side.
		assertEquals(" ab ", TextFormat.center("ab", 4));
	}

	@Test
	void lineAfterAnExplicitBreakIsCutAtTheWidth() {
		// "cdefghij" has no space to break at, so it is cut at exactly 5 columns.
		assertEquals("ab\ncdefg\nhij", TextFormat.wordWrap("ab\ncdefghij", 5));
		// fewer than 5 columns, or no text, leave the text as it is
		assertEquals("aaaa bbbb", TextFormat.wordWrap("aaaa bbbb", 4));
		// Null text gives an empty string, not null.
		assertEquals("", TextFormat.wordWrap(null, 10));
	}
}
