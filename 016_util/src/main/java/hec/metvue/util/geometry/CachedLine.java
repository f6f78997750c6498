/*
 * Pairs a lat/lon point list with a CRC-64 checksum, computed on first request by folding each
 * point's longitude and then latitude into Crc64.
 */
package hec.metvue.util.geometry;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.util.Crc64;

import java.util.List;

public class CachedLine
{

    private Long checksum = null;
    private List<ILatLonPoint> points;

    public CachedLine(List<ILatLonPoint> points)
    {
    	this(points, null);
    }
    
    public CachedLine(List<ILatLonPoint> points, Long checksum)
    {
    	this.points = points;
    	this.checksum = checksum;
    }

    public Long getLineChecksum() {
        // A null checksum means not yet computed. The value is cached so later calls skip the pass
        // over the points, and a null point list yields null.
        if (checksum == null) {
        	long crc = 0;
        	if (points == null) return null;
        	
        	for (ILatLonPoint point:points) {
        		crc = Crc64.getCrc64(crc, point.getLon());
        		crc = Crc64.getCrc64(crc, point.getLat());
        	}
        	this.checksum = getLineChecksum(points);
        }
    	
    	return checksum;
    }
    
    /**
     * The result depends on point order, and an empty list returns the seed 0.
     */
    public static long getLineChecksum(List<ILatLonPoint> points) {
    	long crc = 0;
    	for (ILatLonPoint point:points) {
    		crc = Crc64.getCrc64(crc, point.getLon());
    		crc = Crc64.getCrc64(crc, point.getLat());
    	}
		return crc;    	
    }
	public List<ILatLonPoint> getPointList() {
		return points;
	}
}
