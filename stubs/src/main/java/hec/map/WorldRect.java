// Stand-in for the map library's WorldRect: a rectangle in world (map) coordinates given by its
// west, north, east and south edges.
package hec.map;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle in world coordinates; north is up, so n >= s and e >= w for a valid rectangle. A new
 * rectangle is empty (NaN edges) and takes the first point it grows by.
 */
public class WorldRect {

	public double w = Double.NaN;
	public double n = Double.NaN;
	public double e = Double.NaN;
	public double s = Double.NaN;

	public WorldRect() {
	}

	public WorldRect(double w, double n, double e, double s) {
		this.w = w;
		this.n = n;
		this.e = e;
		this.s = s;
	}

	public WorldRect(WorldRect other) {
		this(other.w, other.n, other.e, other.s);
	}

	public double width() {
		return e - w;
	}

	public double height() {
		return n - s;
	}

	/**
	 * True when all edges are numbers and the rectangle has a positive width and height.
	 */
	public boolean isValid() {
		return !Double.isNaN(w) && !Double.isNaN(n) && !Double.isNaN(e) && !Double.isNaN(s)
				&& e > w && n > s;
	}

	/**
	 * Widens the rectangle so it holds the given point; an empty rectangle becomes that point.
	 */
	public void grow(WorldPt pt) {
		if (Double.isNaN(w) || Double.isNaN(n) || Double.isNaN(e) || Double.isNaN(s)) {
			w = e = pt.e;
			n = s = pt.n;
			return;
		}
		w = Math.min(w, pt.e);
		e = Math.max(e, pt.e);
		s = Math.min(s, pt.n);
		n = Math.max(n, pt.n);
	}

	/**
	 * The rectangle as x (east), y (north), width, height; the y of the Rectangle2D is the south
	 * edge.
	 */
	public Rectangle2D getRectangle2D() {
		return new Rectangle2D.Double(w, s, width(), height());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WorldRect)) {
			return false;
		}
		WorldRect o = (WorldRect) obj;
		return Double.compare(w, o.w) == 0 && Double.compare(n, o.n) == 0
				&& Double.compare(e, o.e) == 0 && Double.compare(s, o.s) == 0;
	}

	@Override
	public int hashCode() {
		int h = Double.hashCode(w);
		h = h * 31 + Double.hashCode(n);
		h = h * 31 + Double.hashCode(e);
		return h * 31 + Double.hashCode(s);
	}

	@Override
	public String toString() {
		return "WorldRect[w=" + w + ", n=" + n + ", e=" + e + ", s=" + s + "]";
	}
}
