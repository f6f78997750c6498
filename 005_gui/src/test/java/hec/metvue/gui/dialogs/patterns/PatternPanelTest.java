/*
 * Checks the pattern table model and the panel's save step. Edits made in the table stay in the
 * model until checkSaveCurrent writes them into the selected pattern held by the manager. After
 * the save, the model is no longer marked modified. Text that does not parse as a number is
 * ignored by the model.
 */
package hec.metvue.gui.dialogs.patterns;

import static org.junit.jupiter.api.Assertions.*;

import hec.metvue.gui.prefs.pattern.PatternDefinition;
import hec.metvue.util.interfaces.pattern.IPatternDefinition;
import hec.metvue.util.interfaces.pattern.IPatternManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The pattern panel shows the selected pattern in its table and saves table edits back into it.
 */
class PatternPanelTest {

    /**
     * Patterns are kept by name in insertion order. clone returns the same instance, so a save by
     * the panel is visible through this map.
     */
    static class Patterns implements IPatternManager {
        final Map<String, IPatternDefinition> patterns = new LinkedHashMap<>();
        public IPatternManager clone() { return this; }
        public String[] getPatternNames(boolean includeDefault) { return patterns.keySet().toArray(new String[0]); }
        public IPatternDefinition getPattern(String patternName) { return patterns.get(patternName); }
        public IPatternDefinition clonePattern(String newPatternName, String originalPatternName) { return null; }
        public void refreshPatternsFromCache(boolean throwException) { }
        public void updatePrefs(boolean throwException) { }
        public void deletePattern(String patternName) { patterns.remove(patternName); }
        public void addPattern(IPatternDefinition pattern) { patterns.put(pattern.getPatternName(), pattern); }
    }

    @Test
    void tableEditsAreSavedIntoTheSelectedPattern() {
        Patterns manager = new Patterns();
        manager.addPattern(new PatternDefinition("Flat", new ArrayList<>(List.of(1.0, 1.0))));
        manager.addPattern(new PatternDefinition("Storm", new ArrayList<>(List.of(10.0, 60.0, 30.0))));
        // Opens on Storm, the second pattern, so the table shows its three values rather than
        // Flat's two.
        PatternPanel panel = new PatternPanel(manager, "Storm", false);

        PatternTableModel model = (PatternTableModel) PatternPanel.getTable(panel).getModel();
        assertEquals(3, model.getRowCount());
        // Column 1 holds the values. The surrounding spaces are dropped, so the cell becomes 20.0.
        model.setValueAt(" 20 ", 0, 1);
        // Removes the last row, the 30.
        model.deleteRow(2);
        // The pattern itself is unchanged until the edit is saved.
        assertEquals(List.of(10.0, 60.0, 30.0), manager.getPattern("Storm").getPattern());

        // Writes the model into Storm. With 10 replaced by 20 and 30 removed, the pattern becomes
        // [20, 60].
        panel.checkSaveCurrent(false);
        assertEquals(List.of(20.0, 60.0), manager.getPattern("Storm").getPattern());
        assertFalse(model.isModified());
    }

    @Test
    void textThatIsNoNumberLeavesTheCell() {
        PatternTableModel model = new PatternTableModel(new ArrayList<>(List.of(5.0)));
        // "abc" does not parse, so the cell keeps 5.0 and the model is not marked modified.
        model.setValueAt("abc", 0, 1);
        assertEquals(5.0, model.getValueAt(0, 1));
        assertFalse(model.isModified());
        // Row index -1 appends a zero row at the end.
        model.addRow(-1);
        assertEquals(List.of(5.0, 0.0), model.getPattern());
        // Column 0 shows the 1-based row number, so the second row reads 2.
        assertEquals(2, model.getValueAt(1, 0));
    }
}
