// Stand-in for the map library's Transform: converts coordinates, and reprojects images, from one
// coordinate reference system to another. The arithmetic is Apache SIS's.
package hec.map.crs;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.opengis.referencing.operation.MathTransform;

/**
 * Coordinates are x = east, y = north in both systems.
 */
public class Transform {

	private final MathTransform mt;

	Transform(MathTransform mt) {
		this.mt = mt;
	}

	/**
	 * Transforms count points, read from xIn/yIn at inOffset and written to xOut/yOut at outOffset
	 * (the arrays may be the same).
	 */
	public void transform(double[] xIn, double[] yIn, int inOffset, double[] xOut, double[] yOut,
			int outOffset, int count) throws CRSException {
		double[] pts = new double[count * 2];
		for (int i = 0; i < count; i++) {
			pts[2 * i] = xIn[inOffset + i];
			pts[2 * i + 1] = yIn[inOffset + i];
		}
		try {
			mt.transform(pts, 0, pts, 0, count);
		} catch (Exception e) {
			throw new CRSException("The points cannot be transformed.", e);
		}
		for (int i = 0; i < count; i++) {
			xOut[outOffset + i] = pts[2 * i];
			yOut[outOffset + i] = pts[2 * i + 1];
		}
	}

	/**
	 * Reprojects an image covering the given source rectangle. The result has the image's size and
	 * covers the box around the transformed corners and edge midpoints of the rectangle; each of
	 * its pixels takes the source pixel its centre maps back to, and is transparent where that
	 * falls outside the image.
	 */
	public Image transform(BufferedImage image, Rectangle2D sourceRect) throws CRSException {
		int width = image.getWidth();
		int height = image.getHeight();
		double minX = sourceRect.getMinX();
		double maxX = sourceRect.getMaxX();
		double minY = sourceRect.getMinY();
		double maxY = sourceRect.getMaxY();
		double midX = sourceRect.getCenterX();
		double midY = sourceRect.getCenterY();
		double[] bx = {maxX, maxX, maxX, midX, minX, minX, minX, midX};
		double[] by = {maxY, midY, minY, minY, minY, midY, maxY, maxY};
		transform(bx, by, 0, bx, by, 0, 8);
		double w = Double.POSITIVE_INFINITY, e = Double.NEGATIVE_INFINITY;
		double s = Double.POSITIVE_INFINITY, n = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < 8; i++) {
			w = Math.min(w, bx[i]);
			e = Math.max(e, bx[i]);
			s = Math.min(s, by[i]);
			n = Math.max(n, by[i]);
		}
		MathTransform inverse;
		try {
			inverse = mt.inverse();
		} catch (Exception ex) {
			throw new CRSException("The transform cannot be inverted.", ex);
		}
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		double[] row = new double[width * 2];
		double srcPixelW = sourceRect.getWidth() / width;
		double srcPixelH = sourceRect.getHeight() / height;
		for (int j = 0; j < height; j++) {
			double y = n - (j + 0.5) * (n - s) / height;
			for (int i = 0; i < width; i++) {
				row[2 * i] = w + (i + 0.5) * (e - w) / width;
				row[2 * i + 1] = y;
			}
			try {
				inverse.transform(row, 0, row, 0, width);
			} catch (Exception ex) {
				continue; // a row outside the projection's domain stays transparent
			}
			for (int i = 0; i < width; i++) {
				double si = (row[2 * i] - minX) / srcPixelW;
				double sj = (maxY - row[2 * i + 1]) / srcPixelH;
				// NaN (outside the domain) fails these tests too
				if (si >= 0 && si < width && sj >= 0 && sj < height) {
					out.setRGB(i, j, image.getRGB((int) si, (int) sj));
				}
			}
		}
		return out;
	}
}
