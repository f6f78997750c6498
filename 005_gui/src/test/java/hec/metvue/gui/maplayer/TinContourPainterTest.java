/*
 * Checks that the TIN painter fills each point with the palette colour of the band holding the
 * TIN's interpolated value. Corner values are equal along each east-west edge, so the value
 * depends only on latitude. The test samples one pixel near the bottom and one near the top of the
 * painted image.
 */
package hec.metvue.gui.maplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.prefs.palette.DefaultPaletteDefinition;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A TIN with known values shaded by band into an image.
 */
public class TinContourPainterTest
{
	@Test
	public void tinShadedWithThePaletteColours() throws Exception
	{
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		// Value 1 lies on the southern edge and 15 on the northern. On either diagonal split, z =
		// 1 + 1.4 * lat, so level 10 falls near lat 6.4.
		points.add(new TINPoint(0, 0, 1));
		points.add(new TINPoint(10, 0, 1));
		points.add(new TINPoint(0, 10, 15));
		points.add(new TINPoint(10, 10, 15));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);

		MapScale scale = new MapScale();
		scale.setRegionExtents(new WorldRect(0, 10, 10, 0));
		scale.setOrigin(new WorldPt(5, 5));
		scale.setViewRect(new LocalRect(0, 0, 100, 100));
		// Scaling must be computed before e2x and n2y can convert world coordinates to pixels.
		assertTrue(scale.computeScaling());

		// full palette for contouring: red for 0 to 10, blue for 10 to 20
		DefaultPaletteDefinition palette = new DefaultPaletteDefinition("Two", "true, false, true, true,x,x,x,x,x,x,"
				+ "(0x00ff0000, 0x00ffffff, Solid, 1, solid, false),(0x000000ff, 0x00ffffff, Solid, 1, solid, false)");

		TinContourPainter painter = new TinContourPainter(scale, grid, new double[] {0, 10, 20}, palette, new GeographicConversion(), false, 0);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, 100, 100);
		painter.paint(g);
		g.dispose();

		// Pixels are read only after the painter reports that painting completed.
		assertTrue(painter.paintCompleted());
		// lon 1, lat 1 lies by a corner of value 1; lon 9, lat 9 by a corner of value 15
		assertEquals(0xffff0000, image.getRGB(scale.e2x(1), scale.n2y(1)));
		// By that linear value, lat 1 gives 2.4 and lat 9 gives 13.6, one on each side of level
		// 10.
		assertEquals(0xff0000ff, image.getRGB(scale.e2x(9), scale.n2y(9)));
	}
}
