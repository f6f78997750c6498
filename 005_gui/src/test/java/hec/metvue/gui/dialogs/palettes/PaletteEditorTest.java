/*
 * Checks that adding a palette level in the editor changes the palette held by the manager. An
 * in-memory manager holds a two-level palette, and the editor opens on it. The test finds the
 * editor's palette bar by walking its component tree, places the centre slider and runs the
 * add-level action directly. The manager's palette is then read back. It must have three levels,
 * and the new middle level must differ in colour from both neighbours.
 */
package hec.metvue.gui.dialogs.palettes;

import static org.junit.jupiter.api.Assertions.*;

import hec.metvue.gui.prefs.palette.DefaultPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteManager;
import hec.metvue.util.interfaces.scale.IScaleDefinition.PaletteLevelInterpretationRule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A level added in the palette editor lands in the palette of the manager the editor was given.
 */
class PaletteEditorTest {

    /**
     * Palettes are kept by name in insertion order. clone returns the same instance, so whatever
     * the editor does to a copy of the manager lands in this map.
     */
    static class Palettes implements IPaletteManager {
        final Map<String, IPaletteDefinition> palettes = new LinkedHashMap<>();
        public IPaletteManager clone() { return this; }
        public String[] getPaletteNames(boolean includeAll) { return palettes.keySet().toArray(new String[0]); }
        public IPaletteDefinition getPalette(String paletteName) { return palettes.get(paletteName); }
        public IPaletteDefinition clonePalette(String origPaletteName, String newPaletteName) { return null; }
        public String setPreferredPalette(String paletteName) { return paletteName; }
        /**
         * Returns the first palette added. On an empty map the iterator throws
         * NoSuchElementException.
         */
        public IPaletteDefinition getPreferredPalette() { return palettes.values().iterator().next(); }
        public void refreshPalettesFromCache(boolean isForced) { }
        public void updatePrefs(boolean saveAll) { }
        public void deletePalette(String name) { palettes.remove(name); }
        public void addPalette(IPaletteDefinition p) { palettes.put(p.getPaletteName(), p); }
        /**
         * Hands the palette back unchanged; the test never reads an interpolated scale.
         */
        public IPaletteDefinition createInterpolatedPaletteForScale(IPaletteDefinition palette,
                PaletteLevelInterpretationRule levelRule, int levelsInScale) { return palette; }
    }

    /**
     * Depth-first search of the component tree for the first PaletteBar. Returns null when there
     * is none.
     */
    static PaletteBar bar(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof PaletteBar)
                return (PaletteBar) child;
            if (child instanceof Container && bar((Container) child) != null)
                return bar((Container) child);
        }
        return null;
    }

    @Test
    void addedLevelBlendsItsNeighboursInTheManagersPalette() throws Exception {
        Palettes manager = new Palettes();
        // Two levels. The assertions below expect the first level's primary colour to be blue.
        manager.addPalette(new DefaultPaletteDefinition("Rain",
                "true, false, true, false,x,x,x,x,x,x,(0x000000ff, 0x00ffffff, Solid, 1, solid, false),(0x00ff0000, 0x00ffffff, Solid, 1, solid, false)"));
        PaletteEditor editor = new PaletteEditor(manager, "Rain");
        assertEquals("Rain", editor.getSelectedPaletteName());

        // Places the centre slider at 0 before adding. The assertions then expect the new level at
        // index 1, between the original two.
        bar(editor).setSliderLocation(PaletteBar.SLIDER.centerSlider, 0);
        // Called with a null event, since no button press is simulated.
        editor._addLevel.actionPerformed(null);

        IPaletteDefinition rain = manager.getPalette("Rain");
        assertEquals(3, rain.getPaletteLevels().size());
        Color added = rain.getPaletteLevel(1).getPrimaryColor();
        assertEquals(rain.getPaletteLevel(0).getPrimaryColor(), new Color(0x0000ff));
        // The added colour must differ from both neighbours, so it is a blend rather than a copy
        // of either.
        assertNotEquals(rain.getPaletteLevel(0).getPrimaryColor(), added);
        assertNotEquals(rain.getPaletteLevel(2).getPrimaryColor(), added);
    }
}
