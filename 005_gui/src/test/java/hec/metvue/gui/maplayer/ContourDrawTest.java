/*
 * Checks that contour drawing places a line where the TIN's value equals a level and leaves the
 * rest transparent. The four corners of a 10 by 10 square are triangulated, and a map scale fits
 * that square to a 100 by 100 image. The drawn image is sampled along the middle row, once at the
 * level's longitude and once at each of two longitudes that lie between levels.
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
 * A contour line of a TIN whose value grows evenly from west to east lies where the value is the
 * level.
 */
public class ContourDrawTest
{
	@Test
	public void contourLineAtItsLevel() throws Exception
	{
		// z = 2 * lon, so the level 10 lies along lon 5
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(0, 0, 0));
		points.add(new TINPoint(10, 0, 20));
		points.add(new TINPoint(0, 10, 0));
		points.add(new TINPoint(10, 10, 20));
		BaseTinGrid grid = new BaseTinGrid(points);
		// Triangulates the four points into the triangles the contour is traced across.
		grid.triangulate(true, null, null);

		MapScale scale = new MapScale();
		scale.setRegionExtents(new WorldRect(0, 10, 10, 0));
		scale.setOrigin(new WorldPt(5, 5));
		scale.setViewRect(new LocalRect(0, 0, 100, 100));
		// Scaling must be computed before e2x and n2y can convert world coordinates to pixels.
		assertTrue(scale.computeScaling());

		DefaultPaletteDefinition palette = new DefaultPaletteDefinition("Two", "true, false, true, true,x,x,x,x,x,x,"
				+ "(0x00ff0000, 0x00ffffff, Solid, 1, solid, false),(0x000000ff, 0x00ffffff, Solid, 1, solid, false)");

		ContourDraw draw = new ContourDraw(scale, grid, new double[] {0, 10, 20}, palette, false, 7, 100, true, false,
				new GeographicConversion(), false, 0);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, 100, 100);
		draw.paint(g);
		g.dispose();

		assertTrue(draw.paintCompleted());
		// The middle row, at lat 5. The line at lon 5 should cross it near x = e2x(5).
		int y = scale.n2y(5);
		int onLine = 0;
		// A three-pixel window around the line allows for line width and rounding.
		for (int x = scale.e2x(5) - 1; x <= scale.e2x(5) + 1; x++)
			onLine += (image.getRGB(x, y) >>> 24) != 0 ? 1 : 0;
		assertTrue(onLine > 0);
		// At lon 2.5 the value is 5, and at lon 7.5 it is 15. Both lie inside bands and away from
		// any level, so those pixels stay fully transparent.
		assertEquals(0, image.getRGB(scale.e2x(2.5), y) >>> 24);
		assertEquals(0, image.getRGB(scale.e2x(7.5), y) >>> 24);
	}
}
