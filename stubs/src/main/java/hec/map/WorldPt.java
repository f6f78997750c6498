// Stand-in for the map library's WorldPt: a point in world (map) coordinates, easting and northing.
package hec.map;

/**
 * A point in world coordinates. A new point has no position (NaN) until it is set.
 */
public class WorldPt {

	/** easting (x) */
	public double e = Double.NaN;
	/** northing (y) */
	public double n = Double.NaN;

	public WorldPt() {
	}

	public WorldPt(double e, double n) {
		this.e = e;
		this.n = n;
	}

	public WorldPt(WorldPt other) {
		this(other.e, other.n);
	}

	/**
	 * True when both coordinates are numbers.
	 */
	public boolean isValid() {
		return !Double.isNaN(e) && !Double.isNaN(n) && !Double.isInfinite(e) && !Double.isInfinite(n);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WorldPt)) {
			return false;
		}
		WorldPt o = (WorldPt) obj;
		return Double.compare(e, o.e) == 0 && Double.compare(n, o.n) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(e) * 31 + Double.hashCode(n);
	}

	@Override
	public String toString() {
		return "WorldPt[e=" + e + ", n=" + n + "]";
	}
}
