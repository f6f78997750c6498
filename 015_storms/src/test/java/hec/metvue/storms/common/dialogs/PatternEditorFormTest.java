/*
 * Tests the pattern editor and the ordinal conversion over an in-memory Preferences tree, where
 * each pattern is a value under the root's "patterns" node, written as its name followed by one
 * ordinal per interval. The first test opens the form for six intervals, deletes the selected
 * pattern and saves, then reads the node back. The second test checks PatternDef's conversion and
 * default patterns directly.
 */
package hec.metvue.storms.common.dialogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * The hyetograph pattern editor over patterns kept in preferences.
 */
class PatternEditorFormTest {

	/** Preferences held in memory only. */
	static class MemoryPreferences extends AbstractPreferences {
		/**
		 * The TreeMap keeps keysSpi's keys in sorted order.
		 */
		final Map<String, String> values = new TreeMap<>();
		final Map<String, MemoryPreferences> children = new TreeMap<>();

		MemoryPreferences(MemoryPreferences parent, String name) {
			super(parent, name);
		}

		@Override protected void putSpi(String key, String value) { values.put(key, value); }
		@Override protected String getSpi(String key) { return values.get(key); }
		@Override protected void removeSpi(String key) { values.remove(key); }
		@Override protected void removeNodeSpi() { }
		@Override protected String[] keysSpi() { return values.keySet().toArray(new String[0]); }
		@Override protected String[] childrenNamesSpi() { return children.keySet().toArray(new String[0]); }
		@Override protected AbstractPreferences childSpi(String name) {
			// computeIfAbsent returns the same node, with its values, each time a child name is
			// asked for again.
			return children.computeIfAbsent(name, n -> new MemoryPreferences(this, n));
		}
		/**
		 * Nothing is stored outside memory, so sync and flush have no work to do.
		 */
		@Override protected void syncSpi() { }
		@Override protected void flushSpi() { }
	}

	@Test
	void listsPatternsThatFitAndSavesDeletion() throws Exception {
		// AbstractPreferences accepts a null parent only together with the empty name, which marks
		// this node as a root.
		Preferences root = new MemoryPreferences(null, "");
		Preferences patterns = root.node("patterns");
		patterns.put("six", "six,6,4,2,1,3,5");
		patterns.put("ten", "ten,1,2,3,4,5,6,7,8,9,10");
		patterns.put("twelve", "twelve,12,10,8,6,4,2,1,3,5,7,9,11");

		// six intervals: ten ordinals cannot be brought to six, twelve can
		PatternEditorForm form = new PatternEditorForm(null, root, 6, false);
		// Of the patterns that fit six intervals, "six" comes first and is selected.
		assertEquals("six", form.getSelectedPattern().getName());

		// After deleting "six", the selection moves on to the remaining fitting pattern, "twelve".
		PatternEditorForm.forwardDeletePattern(form, null);
		assertEquals("twelve", form.getSelectedPattern().getName());
		// Saving removes the deleted key but keeps "ten", even though the form never listed it.
		form.savePatterns();
		assertNull(patterns.get("six", null));
		assertEquals("ten,1,2,3,4,5,6,7,8,9,10", patterns.get("ten", null));
	}

	@Test
	void ordinalsBroughtToAnotherIntervalCount() {
		// twelve intervals summed in pairs: 22,14,6,4,12,20 ranked
		assertArrayEquals(new int[] { 6, 4, 2, 1, 3, 5 },
				PatternDef.convertOrdinalsToNewCount(new int[] { 12, 10, 8, 6, 4, 2, 1, 3, 5, 7, 9, 11 }, 6));
		// Null, not an exception, is the result when the counts cannot be matched.
		assertNull(PatternDef.convertOrdinalsToNewCount(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, 6));
		// For five intervals, rank 1 sits in the middle, with rank 2 to its right and rank 3 to
		// its left.
		assertArrayEquals(new int[] { 5, 3, 1, 2, 4 }, PatternDef.generateDefaultPattern(5));
	}
}
