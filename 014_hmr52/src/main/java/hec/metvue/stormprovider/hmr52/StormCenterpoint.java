/*
 * Mutable record of a storm center's position, azimuth, volume and storm size, ordered by volume
 * so sorted collections run from smallest to largest volume.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.util.interfaces.ILatLonPoint;

public class StormCenterpoint implements Comparable<StormCenterpoint> {
	public StormCenterpoint() {
		super();
	}
	public StormCenterpoint(ILatLonPoint position, double azimuth, double volume, double stormSize) {
		super();
		this.position = position;
		this.azimuth = azimuth;
		this.volume = volume;
		this.stormSize = stormSize;
	}
	/**
	 * Copies the fields; the position reference is shared with the source, not duplicated.
	 */
	public StormCenterpoint(StormCenterpoint source) {
		super();
		this.position = source.position;
		this.azimuth = source.azimuth;
		this.volume = source.volume;
		this.stormSize = source.stormSize;
	}
	public ILatLonPoint position;
	/**
	 * NaN marks a value not yet set.
	 */
	public double azimuth = Double.NaN;
	public double volume = Double.NaN;
	public double stormSize = Double.NaN;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Storm centerpoint [");
		// Position must be set first, since the no-argument constructor leaves it null.
		sb.append(position.getLon());
		sb.append(" : ");
		sb.append(position.getLat());
		sb.append("]");
		sb.append("   azimuth: ");
		sb.append(azimuth);
		sb.append("   storm size: ");
		sb.append(stormSize);
		sb.append("   volume: ");
		sb.append(volume);
		return sb.toString();
	}
	@Override
	public int compareTo(StormCenterpoint su) {
		// Double.compare orders NaN volumes after every number and treats them as equal to each
		// other.
		return Double.compare(volume, su.volume);
	}
}
