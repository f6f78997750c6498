package hec.metvue.base.tin.util;

import hec.metvue.util.interfaces.ILatLonPoint;

import java.util.Comparator;

class LonComparator implements Comparator<ILatLonPoint>{

	final NearestPointIndex owner_;
	
	LonComparator( NearestPointIndex owner){
		owner_ = owner;
	}
	
	/**
	 * Compares based on lon
	 * @param p1 Location 1 as ILatLonPoint
	 * @param p2 Location 2 as ILatLonPoint
	 * @return -1 if p1 less than p2, 0 equal, 1 if p1 greater then p2
	 */
	@Override
	public int compare( ILatLonPoint p1, ILatLonPoint p2){
		if( p1.getLon()<p2.getLon()) return -1;
		if( p1.getLon()>p2.getLon()) return 1;
		return 0;
	}

}
