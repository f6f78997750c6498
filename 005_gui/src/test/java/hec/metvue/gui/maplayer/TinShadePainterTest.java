/*
 * Builds a flat square TIN whose four corners all sit at height 5, maps it onto a 100 by 100 pixel
 * view, paints it with flat shading and checks the grey of one pixel inside the square.
 */
package hec.metvue.gui.maplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Flat hill shading of a level TIN.
 */
public class TinShadePainterTest
{
	@Test
	public void levelGroundGetsTheGreyOfLightAtFortyFiveDegrees() throws Exception
	{
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(0, 0, 5));
		points.add(new TINPoint(10, 0, 5));
		points.add(new TINPoint(0, 10, 5));
		points.add(new TINPoint(10, 10, 5));
		BaseTinGrid grid = new BaseTinGrid(points);
		// The grid is triangulated before painting, so the painter has triangles whose normals it
		// can shade.
		grid.triangulate(true, null, null);

		// The region, origin and view rectangle are set before computeScaling, so e2x and n2y
		// below turn world coordinates into pixels of the 100 by 100 image.
		MapScale scale = new MapScale();
		scale.setRegionExtents(new WorldRect(0, 10, 10, 0));
		scale.setOrigin(new WorldPt(5, 5));
		scale.setViewRect(new LocalRect(0, 0, 100, 100));
		scale.computeScaling();

		TinShadePainter painter = new TinShadePainter(scale, grid, 1.0, new GeographicConversion(), ShadeType.flat, false, 0);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// The clip covers the whole image, so painting is not limited to part of it.
		g.setClip(0, 0, 100, 100);
		// The painter draws into the image through g, and g is disposed only after that.
		painter.paint(g);
		g.dispose();

		// every light is 45 degrees off the upright normal: 1 - cos 45 = 0.293, grey 75 of 255
		assertEquals(0xff4b4b4b, image.getRGB(scale.e2x(3), scale.n2y(6)));
	}
}
