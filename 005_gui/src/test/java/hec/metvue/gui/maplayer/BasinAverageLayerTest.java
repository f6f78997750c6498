/*
 * Checks that a basin average is labelled with its name and value and drawn in the palette colour
 * of the band holding that value. The test maps a 10 by 10 world onto a 100 by 100 pixel view. It
 * builds a basin whose union geometry carries the centroid and the average, and a layer with
 * levels 0, 10 and 20. It then paints into an image and counts exact blue and red pixels.
 */
package hec.metvue.gui.maplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.metvue.gui.prefs.palette.DefaultPaletteDefinition;
import hec.metvue.util.geometry.AccumulationResult;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A basin average drawn as a label on the palette colour of its scale band.
 */
public class BasinAverageLayerTest
{
	@Test
	public void averageLabelledOnItsBandColour() throws Exception
	{
		MapScale scale = new MapScale();
		scale.setRegionExtents(new WorldRect(0, 10, 10, 0));
		scale.setOrigin(new WorldPt(5, 5));
		scale.setViewRect(new LocalRect(0, 0, 100, 100));
		// Scaling must be computed before the layer converts world points to pixels.
		assertTrue(scale.computeScaling());

		// red for 0 to 10, blue for 10 to 20
		DefaultPaletteDefinition palette = new DefaultPaletteDefinition("Two", "true, false, true, true,x,x,x,x,x,x,"
				+ "(0x00ff0000, 0x00ffffff, Solid, 1, solid, false),(0x000000ff, 0x00ffffff, Solid, 1, solid, false)");

		PolygonTinOverlapContainer basin = new PolygonTinOverlapContainer();
		basin.setLocationNameID("Basin A");
		AccumulationResult union = new AccumulationResult();
		union.setArea(4);
		union.setCentroidX(5);
		union.setCentroidY(5);
		// 12.5 lies between levels 10 and 20, so the second band's colour applies.
		union.setAvgZ(12.5);
		basin.setTinPolyUnionGeometryData(union);

		BasinAverageLayer layer = new BasinAverageLayer(scale, Arrays.asList(basin), new double[] {0, 10, 20}, palette, null);
		// The average is formatted with two decimals, so 12.5 becomes "12.50".
		assertEquals(Arrays.asList("Basin A", "12.50"), layer.getLabelLines(basin));

		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		layer.paint(g);
		g.dispose();
		assertTrue(layer.paintCompleted());

		// Only fully opaque exact colours are counted, so blended edge pixels do not affect either
		// total.
		int blue = 0, red = 0;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
			{
				blue += image.getRGB(x, y) == 0xff0000ff ? 1 : 0;
				red += image.getRGB(x, y) == 0xffff0000 ? 1 : 0;
			}
		assertTrue(blue > 0);
		// No red pixels at all shows the first band's colour was not used.
		assertEquals(0, red);
	}
}
