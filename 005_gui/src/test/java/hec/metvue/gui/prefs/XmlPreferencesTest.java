/*
 * Writes preferences to one XML file from two instances and checks how sync merges them. A value
 * changed in memory since the last flush survives the sync. A value that another instance flushed
 * for a child node is taken in under that child, not under the root.
 */
package hec.metvue.gui.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preferences kept in an XML file, read back after sync.
 */
class XmlPreferencesTest {

    @Test
    void syncKeepsAValueChangedInMemoryAndTakesTheFilesValuesIntoTheirOwnNode(@TempDir Path dir) throws Exception {
        File file = dir.resolve("prefs.xml").toFile();
        XmlPreferences prefs = new XmlPreferences(file);
        prefs.put("colour", "red");
        prefs.node("map").put("zoom", "3");
        prefs.flush();

        // another instance changes the child in the file
        XmlPreferences other = new XmlPreferences(file);
        other.node("map").put("zoom", "5");
        other.flush();

        prefs.put("colour", "blue");
        prefs.sync();
        assertEquals("blue", prefs.get("colour", null));
        // zoom was only ever put in the map child, so the root has no such key.
        assertNull(prefs.get("zoom", null));
        assertEquals("5", prefs.node("map").get("zoom", null));
        // A new instance reading the file sees blue, so the sync also wrote the in-memory change
        // out to the file.
        assertEquals("blue", new XmlPreferences(file, true).get("colour", null));
    }
}
