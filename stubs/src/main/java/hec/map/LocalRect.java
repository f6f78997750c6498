// Stand-in for the map library's LocalRect: a rectangle in screen (pixel) coordinates given by its
// left, top, right and bottom edges.
package hec.map;

/**
 * A rectangle in pixels; y grows downward, so b >= t.
 */
public class LocalRect {

	public int l;
	public int t;
	public int r;
	public int b;

	public LocalRect() {
	}

	/**
	 * A rectangle at x, y of the given width and height, as java.awt.Rectangle gives them.
	 */
	public LocalRect(int x, int y, int width, int height) {
		l = x;
		t = y;
		r = x + width;
		b = y + height;
	}

	public LocalRect(LocalRect other) {
		l = other.l;
		t = other.t;
		r = other.r;
		b = other.b;
	}

	public int width() {
		return r - l;
	}

	public int height() {
		return b - t;
	}

	/**
	 * True when the rectangle has a positive width and height.
	 */
	public boolean isValid() {
		return r > l && b > t;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LocalRect)) {
			return false;
		}
		LocalRect o = (LocalRect) obj;
		return l == o.l && t == o.t && r == o.r && b == o.b;
	}

	@Override
	public int hashCode() {
		return ((l * 31 + t) * 31 + r) * 31 + b;
	}

	@Override
	public String toString() {
		return "LocalRect[l=" + l + ", t=" + t + ", r=" + r + ", b=" + b + "]";
	}
}
