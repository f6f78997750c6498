package hec.metvue.gui.prefs.palette;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.metvue.gui.prefs.FileBasedPreferencesFactory;
import hec.metvue.gui.prefs.attribute.AttributeManagerImpl;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.scale.IScaleDefinition.PaletteLevelInterpretationRule;
import hec.metvue.util.primitives.DoubleRange;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The palette store and the scale rules.
 */
public class DefinitionStoresTest
{
	@TempDir
	Path dir;

	@Test
	public void paletteAddedSavedAndReloaded() throws Exception
	{
		File file = dir.resolve("palettes.xml").toFile();
		Preferences node = FileBasedPreferencesFactory.userRoot(file).node("palettes");
		PaletteManagerImpl manager = new PaletteManagerImpl(node, false);
		manager.addPalette(new DefaultPaletteDefinition("Two", "true, false, true, true,x,x,x,x,x,x,"
				+ "(0x00ff0000, 0x00ffffff, Solid, 1, solid, false),(0x000000ff, 0x00ffffff, Solid, 1, solid, false)"));
		manager.setPreferredPalette("Two");
		manager.updatePrefs(false);
		// Clearing the cache makes the next userRoot read the file that updatePrefs wrote, not the
		// nodes still held in memory.
		FileBasedPreferencesFactory.clearPreferencesCache();

		Preferences reread = FileBasedPreferencesFactory.userRoot(file).node("palettes");
		IPaletteDefinition palette = new PaletteManagerImpl(reread, false).getPreferredPalette();
		assertEquals("Two", palette.getPaletteName());
		assertEquals(2, palette.getPaletteLevels().size());
		assertEquals(new Color(255, 0, 0), palette.getPaletteLevel(0).getPrimaryColor());
		assertEquals(new Color(0, 0, 255), palette.getPaletteLevel(1).getPrimaryColor());
	}

	/**
	 * A stored attribute schema that also holds a child which is no shape type is still read, and
	 * saving again keeps it.
	 */
	@Test
	public void attributeSchemaBesideAForeignChildIsKept() throws Exception
	{
		Preferences node = FileBasedPreferencesFactory.userRoot(dir.resolve("attributes.xml").toFile()).node("attributes");
		AttributeManagerImpl manager = new AttributeManagerImpl(node, false);
		manager.addSchema("Basins", null);
		manager.updatePrefs(false);
		// This is written straight into the stored tree, outside the manager, so the next manager
		// meets a child of the schema that it never created.
		node.node("schemas").node("Basins").node("notes").put("author", "me");

		// Reading this tree and saving it again must keep the schema; a fresh manager then checks
		// what was written.
		new AttributeManagerImpl(node, true).updatePrefs(false);
		assertNotNull(new AttributeManagerImpl(node, true).getSchema("Basins"));
	}

	/**
	 * The scale editor's New... takes a name the manager does not know yet; an unknown scale cannot
	 * be deleted.
	 */
	@Test
	public void newScaleNameIsFreeUntilAdded() throws Exception
	{
		ScaleManager manager = new ScaleManager(FileBasedPreferencesFactory.userRoot(dir.resolve("scales.xml").toFile()).node("scales"), false);
		assertNull(manager.getScale("Rain inches"));
		manager.addScale(new LinearScaleDefinition("Rain inches"));
		assertEquals("Rain inches", manager.getScale("Rain inches").getScaleName());
		// A name the manager does not hold cannot be deleted. Only the exception's type is left
		// open.
		assertThrows(Exception.class, () -> manager.deleteScale("Snow"));
	}

	/**
	 * Values above the first one at or above the data maximum go; at least minCount stay.
	 */
	@Test
	public void trimZScale()
	{
		double[] scale = {0, 1, 2, 5, 10, 20};
		// With maximum 4.0, the first value at or above it is 5, so 10 and 20 go. A minimum of 1.5
		// also drops 0 but keeps 1, the last value not above it. With maximum 0.5 only {0, 1}
		// would stay, but minCount 5 keeps five values.
		assertArrayEquals(new double[] {0, 1, 2, 5}, ScaleManager.trimZScale(scale, null, 4.0, 2));
		assertArrayEquals(new double[] {1, 2, 5}, ScaleManager.trimZScale(scale, 1.5, 4.0, 2));
		assertArrayEquals(new double[] {0, 1, 2, 5, 10}, ScaleManager.trimZScale(scale, null, 0.5, 5));
	}

	/**
	 * A data maximum above the scale gets its own top band under UseTopPaletteLevelForExceedance;
	 * QuitAtTopPaletteLevel keeps only as many bands as palette levels; recycling keeps the scale.
	 */
	@Test
	public void exceedanceRule()
	{
		double[] scale = {0, 10, 20, 30};
		// Maximum 45 is above the top value 30, so 45 closes a new top band. Maximum 25 lies
		// inside the scale, which then stays as it is.
		assertArrayEquals(new double[] {0, 10, 20, 30, 45},
				ScaleManager.adjustZScaleForExceedanceRule(PaletteLevelInterpretationRule.UseTopPaletteLevelForExceedance, scale, 3, new DoubleRange(0, 45)));
		assertArrayEquals(scale,
				ScaleManager.adjustZScaleForExceedanceRule(PaletteLevelInterpretationRule.UseTopPaletteLevelForExceedance, scale, 3, new DoubleRange(0, 25)));
		// Two palette levels make two bands, which need three values.
		assertArrayEquals(new double[] {0, 10, 20},
				ScaleManager.adjustZScaleForExceedanceRule(PaletteLevelInterpretationRule.QuitAtTopPaletteLevel, scale, 2, new DoubleRange(0, 45)));
		assertArrayEquals(scale,
				ScaleManager.adjustZScaleForExceedanceRule(PaletteLevelInterpretationRule.RecycleColorPalette, scale, 2, new DoubleRange(0, 45)));
	}
}
