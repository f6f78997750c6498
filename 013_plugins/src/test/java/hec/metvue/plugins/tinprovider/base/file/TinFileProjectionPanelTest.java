/*
 * Checks that custom target extents survive a round trip through the projection panel. The test
 * builds a three-point TIN grid with image begin and end times in its metadata, and sets the
 * settings to custom extents with corners (440, 260) and (450, 270). It then builds the panel from
 * these settings, saves, and reads the settings back.
 */
package hec.metvue.plugins.tinprovider.base.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.XYPoint;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The TIN file projection panel shows the saved settings and saves what it shows.
 */
class TinFileProjectionPanelTest
{
	@Test
	void savedCustomExtentsAreShownAndSavedAgain() throws Exception
	{
		List<ITINPoint> pts = List.of(new TINPoint(-97.0, 35.0, 1.0), new TINPoint(-96.0, 35.0, 2.0), new TINPoint(-96.5, 36.0, 3.0));
		BaseTinGrid grid = new BaseTinGrid(pts);
		RainFileMetaData md = new RainFileMetaData();
		md.setImageBegTime(new Date(1_577_836_800_000L));
		md.setImageEndTime(new Date(1_577_840_400_000L));
		grid.setTINMetaData(md);
		TinFileProjectionSettings settings = new TinFileProjectionSettings(null, "TIN file");
		settings.setExtentsFrom(TargetExtents.Custom);
		settings.setCustomCoord(new BoundingBox(new XYPoint(440, 260), new XYPoint(450, 270)));

		TinFileProjectionPanel panel = new TinFileProjectionPanel(grid, 1, settings, null, null);
		// An empty result from saveSettings is taken as a save that reported no problems; the same
		// settings object is then read back.
		assertTrue(panel.saveSettings(true).isEmpty());

		assertEquals(TargetExtents.Custom, settings.getExtentsFrom());
		BoundingBox saved = settings.getCustomCoord();
		// Each coordinate is compared within 1e-9, so the values the panel shows and saves must
		// equal the ones it was given, up to rounding.
		assertEquals(440, saved.min().getX(), 1e-9);
		assertEquals(260, saved.min().getY(), 1e-9);
		assertEquals(450, saved.max().getX(), 1e-9);
		assertEquals(270, saved.max().getY(), 1e-9);
	}
}
