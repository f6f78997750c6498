/*
 * Edits a stored coordinate definition through the definition editor, backed by a small in-memory
 * manager. Reconciling succeeds with no messages while the text parses. Once the text area holds
 * broken text, reconciling fails, still stores the broken text, and adds a message naming the
 * definition. A definition created with no text takes the text typed into it.
 */
package hec.metvue.gui.dialogs.coordsystems.prefs;

import static org.junit.jupiter.api.Assertions.*;

import hec.metvue.gui.prefs.coordinate.CoordinateSystemDefinition;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemDefinition;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * The definition editor writes edited WKT back into the manager and reports text that does not
 * parse.
 */
class CoordinateSystemDefinitionEditorTest {

    /**
     * A WKT text for a geographic WGS 84 system that the editor is expected to parse.
     */
    static final String WGS84 = "GEOGCS[\"WGS 84\", DATUM[\"WGS_1984\", SPHEROID[\"WGS 84\",6378137,298.257223563]],"
            + " PRIMEM[\"Greenwich\",0], UNIT[\"degree\",0.0174532925199433]]";

    /**
     * A manager kept in an insertion-ordered map keyed by definition name. Removal goes by the
     * definition's name, and saving does nothing.
     */
    static class Definitions implements ICoordinateSystemManager {
        final Map<String, ICoordinateSystemDefinition> defs = new LinkedHashMap<>();
        public Map<String, ICoordinateSystemDefinition> getCoordinateSystemDefinitions() { return defs; }
        public void removeCoordinateDefinition(ICoordinateSystemDefinition def) { defs.remove(def.getName()); }
        public void saveSettings() { }
    }

    /**
     * Returns the first text area found depth-first, or null. A child container that holds one is
     * searched a second time to return it.
     */
    static JTextArea wktArea(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextArea)
                return (JTextArea) child;
            if (child instanceof Container && wktArea((Container) child) != null)
                return wktArea((Container) child);
        }
        return null;
    }

    @Test
    void editedWktIsWrittenBackOrReported() {
        Definitions manager = new Definitions();
        manager.defs.put("Mine", new CoordinateSystemDefinition("Mine", WGS84));
        CoordinateSystemDefinitionEditor editor = new CoordinateSystemDefinitionEditor(manager, "Mine", false);

        List<StatusMessage> messages = new ArrayList<>();
        assertTrue(editor.reconcileCoordinateConverters(messages));
        assertTrue(messages.isEmpty());

        // The editor is taken to hold a single text area, the WKT field; any other text area found
        // first would receive this text instead.
        wktArea(editor).setText("GEOGCS[nothing");
        assertFalse(editor.reconcileCoordinateConverters(messages));
        // The failing text is stored even though reconciliation reports failure.
        assertEquals("GEOGCS[nothing", manager.defs.get("Mine").getWkt());
        assertEquals("The coordinate definition Mine is invalid.", messages.get(0).getMessage());
    }

    @Test
    void wktTypedIntoANewDefinitionIsWrittenBack() {
        Definitions manager = new Definitions();
        // A null WKT makes this a definition with no text yet.
        manager.defs.put("New", new CoordinateSystemDefinition("New", null));
        CoordinateSystemDefinitionEditor editor = new CoordinateSystemDefinitionEditor(manager, "New", false);

        wktArea(editor).setText(WGS84);
        List<StatusMessage> messages = new ArrayList<>();
        assertTrue(editor.reconcileCoordinateConverters(messages));
        assertEquals(WGS84, manager.defs.get("New").getWkt());
    }
}
