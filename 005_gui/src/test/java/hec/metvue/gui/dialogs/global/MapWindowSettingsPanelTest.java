/*
 * Resets the workstation to a new file in a temporary folder, adds one work session with one map
 * panel, and checks that the settings panel writes its palette choice straight into that map
 * panel's settings. The second test only checks that three dialogs can be built and disposed right
 * after such a reset, which needs a display.
 */
package hec.metvue.gui.dialogs.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import hec.metvue.gui.dialogs.attributes.AttributeSchemaDialog;
import hec.metvue.gui.dialogs.palettes.PaletteDialog;
import hec.metvue.gui.dialogs.scaleeditors.ScaleDialog;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A palette picked in the map window settings panel becomes the map panel's palette.
 */
class MapWindowSettingsPanelTest {

    @TempDir
    Path dir;

    /**
     * Collects every combo box depth-first into found. It does not search inside a combo box's own
     * children.
     */
    static List<JComboBox<?>> combos(Container c, List<JComboBox<?>> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof JComboBox)
                found.add((JComboBox<?>) child);
            else if (child instanceof Container)
                combos((Container) child, found);
        }
        return found;
    }

    @Test
    void pickedPaletteIsStoredInTheMapPanelSettings() throws Exception {
        // Resetting to a file in the temporary folder gives each test a new workstation.
        WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
        IWorkstationManager manager = WorkstationManager.getWorkstationManager();
        List<StatusMessage> messages = new ArrayList<>();
        IWorkSession session = WorkspaceSessionFactory.createWorkSession(manager, "storm", messages);
        manager.addWorkSession(session);
        IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
        session.addMapPanel(map);

        String first = manager.getPaletteManager().getPaletteNames(true)[0];
        // Cloning the first palette makes sure there are at least two palettes, so a different one
        // can be picked.
        manager.getPaletteManager().clonePalette(first, "Copy of " + first);
        String[] palettes = manager.getPaletteManager().getPaletteNames(true);
        MapWindowSettingsPanel panel = new MapWindowSettingsPanel(map);
        JComboBox<?> paletteCombo = null;
        // The palette combo is the one whose items match the manager's palette list in count and
        // first name; if several match, the last one wins.
        for (JComboBox<?> combo : combos(panel, new ArrayList<>()))
            if (combo.getItemCount() == palettes.length && palettes[0].equals(combo.getItemAt(0)))
                paletteCombo = combo;

        // Picks a palette other than the map's current one, so the assertion passes only if the
        // selection is written through to the settings.
        String other = palettes[0].equals(map.getPaletteName()) ? palettes[1] : palettes[0];
        paletteCombo.setSelectedItem(other);
        assertEquals(other, map.getPaletteName());
    }

    @Test
    void dialogsBuiltWithoutSettingsTakeTheWorkstations() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a screen");
        WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
        new PaletteDialog(null, true).dispose();
        new ScaleDialog(null, true).dispose();
        new AttributeSchemaDialog(null, true).dispose();
    }
}
