package hec.metvue.gui.imageeditors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.gui.bkgdraw2.BackgroundLayeredPaint;
import hec.metvue.gui.imageeditors.IImageEditor.ImageEditMode;
import hec.metvue.gui.maplayer.TinContourPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The TIN image moved, turned and scaled about the centre of the map image.
 */
public class ImageTransformEditorTest
{
	/**
	 * Opaque colours as getRGB returns them for ARGB images.
	 */
	private static final int RED = 0xffff0000;
	private static final int WHITE = 0xffffffff;

	/** A painter whose buffers were already rendered: a white map, a red square from 20 to 30. */
	static class RenderedPainter extends BackgroundLayeredPaint
	{
		/**
		 * Both buffers are 100 by 100 and drawn once, in the constructor.
		 */
		final BufferedImage master = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		final BufferedImage layer = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);

		RenderedPainter(List<IBackgroundPaintable> layers)
		{
			super(Color.WHITE, layers);
			Graphics2D g = master.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 100, 100);
			g.dispose();
			g = layer.createGraphics();
			g.setColor(Color.RED);
			g.fillRect(20, 20, 10, 10);
			g.dispose();
		}

		@Override
		public BufferedImage getMasterPaintBuffer()
		{
			return master;
		}

		@Override
		public BufferedImage getPaintBufferForLayer(int layerIndex)
		{
			// Every layer index gets the same red-square buffer.
			return layer;
		}
	}

	@Test
	void theTinImageIsMovedTurnedAndScaled()
	{
		TinContourPainter contours = new TinContourPainter();
		List<IBackgroundPaintable> layers = new ArrayList<IBackgroundPaintable>();
		layers.add(contours);
		ImageTransformEditor editor = new ImageTransformEditor(new RenderedPainter(layers), ImageEditMode.translate);
		// Both steps must succeed before getImage is used.
		assertTrue(editor.initialize());
		assertTrue(editor.beginEdit());
		// the contour layer is drawn by the editor while the edit lasts
		assertFalse(contours.isEnabled());

		// A shift of 10 in x moves the square from 20..30 to 30..40.
		BufferedImage moved = editor.getImage(0, 10, 0, 1.0);
		assertEquals(RED, moved.getRGB(35, 25));
		// At x = 22 the square is gone, and the white map shows through.
		assertEquals(WHITE, moved.getRGB(22, 25));

		// half a turn about the centre (50, 50) takes the square to 70..80
		BufferedImage turned = editor.getImage(Math.PI, 0, 0, 1.0);
		assertEquals(RED, turned.getRGB(75, 75));
		assertEquals(WHITE, turned.getRGB(25, 25));

		// twice the size about the centre takes the square to -10..10
		BufferedImage scaled = editor.getImage(0, 0, 0, 2.0);
		assertEquals(RED, scaled.getRGB(5, 5));
		assertEquals(WHITE, scaled.getRGB(15, 15));

		// Ending the edit hands the contour layer back to normal drawing.
		assertTrue(editor.endEdit());
		assertTrue(contours.isEnabled());
	}
}
