package hec.metvue.base.tin.util;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 
 * A periodically sorted list of points with a binary search for nearest X position.
 * Intended for finding the nearest neighbor.  Since points may be deleted, we 
 * will never actually remove a point from the list.
 * 
 * The ITINPoints returned from each method were found with the getters of ILatLonPoint, 
 * but will be the actual instance.
 */


@Deprecated
public class NearestPointIndex {
	
	/**
	 * Constructor initial points
	 * @param i_points New points to include in total index
	 */
	//constructor using list of points
	public NearestPointIndex( List<ITINPoint> i_points){
		// Works on a copy, so the caller's list is neither reordered nor grown by insertPoint.
		points = new ArrayList<ITINPoint>( i_points);
		Collections.sort( points, lonComparator);		
	}
	
	/**
	 * Returns the closest point, search by XY
	 * @param searchPoint ILatLonPoint to find nearest neighbor to
	 * @param includeDeleted Boolean flag to include deleted points
	 * @param includeNonContiguous Boolean flag to include non-contiguous points
	 * @return Nearest point as ITINPoint
	 * @throws Exception Thrown by findIndex
	 */
	public ITINPoint getClosestPoint( ILatLonPoint searchPoint, boolean includeDeleted, boolean includeNonContiguous) throws Exception{
		int index = findIndex( searchPoint, includeDeleted, includeNonContiguous, false);

		try{
			// A negative index means no point passed the deleted or contiguity filters.
			return ((index>=0)? points.get( index): null);
		} catch ( Exception ex){
			throw wrapException(ex);
		}

	}
	
	/**
	 * Returns the nearest neighbor, search by only the lon value of the search point
	 * @param searchPoint ILatLonPoint to find neighbor to
	 * @param includeDeleted Boolean flag to include deleted points
	 * @param includeNonContiguous Boolean flag to include non-contiguous points
	 * @return Nearest point as ITINPoint
	 * @throws Exception Thrown by findIndex
	 */
	public ITINPoint getClosestPointLonOnly( ILatLonPoint searchPoint, boolean includeDeleted, boolean includeNonContiguous) throws Exception{
		int index = findIndex( searchPoint, includeDeleted, includeNonContiguous, true);

		try{
			return ((index>=0)? points.get(Math.min(index, points.size()-1)): null);
		} catch ( Exception ex){
			throw wrapException(ex);
		}

	}

	
	/**
	 * Performs nearest neighbor search, traversing past the binary search result
	 * @param searchPoint ILatLonPoint to find nearest neighbor to
	 * @param includeDeleted Boolean flag to include deleted points
	 * @param includeNonContiguous Boolean flag to include non-contiguous points
	 * @param lonOnly Boolean flag to search by lon only
	 * @return Index of nearest neighbor in the TIN
	 * @throws Exception Declared for callers
	 */
	private int findIndex( ILatLonPoint searchPoint, boolean includeDeleted, boolean includeNonContiguous, boolean lonOnly) throws Exception{
		return findIndex( searchPoint, includeDeleted, includeNonContiguous, false, lonOnly);
	}
	
	/**
	 * Performs nearest neighbor search
	 * @param searchPoint ILatLonPoint to find neighbor to
	 * @param includeDeleted Boolean flag to include deleted points
	 * @param includeNonContiguous Boolean flag to include non-contiguous points
	 * @param useBinarySearch Boolean flag to return the binary search result without traversing neighbors
	 * @param lonOnly Boolean flag to use nearest neighbor search using only lon
	 * @return Index of nearest neighbor in the TIN
	 */
	private int findIndex( ILatLonPoint searchPoint, boolean includeDeleted, boolean includeNonContiguous, boolean useBinarySearch, boolean lonOnly){

	    int ibot = 0;
	    // Precondition: the list is non-empty, or the get calls below throw.
	    int itop = points.size() - 1;
	    int itry = 0;
	    
	    double searchX = searchPoint.getLon();
	    double searchY = searchPoint.getLat();

	    //Binary search
		if (searchX <= points.get(ibot).getLon())
			itry = ibot;
		else if (searchX > points.get(itop).getLon())
			itry = itop;
		else
		{
			// Narrows to the pair ibot and itop that brackets searchX; itry is left at the last
			// probe.
			while (ibot < itop - 1)
			{
				itry = (ibot + itop) / 2;
				if (searchX < points.get(itry).getLon())
					itop = itry;
				else
					ibot = itry;
			}
		}

		if (lonOnly){
			// Moves forward to the first point whose lon is not less than searchX, which may be
			// points.size() when every lon is smaller.
			for( ; itry < points.size() && searchX > points.get(itry).getLon(); itry++);
			return itry;
		}
		
		// Starts at ibot rather than itry; both lie next to searchX.
		int jmin = ibot;   //starting point for the neighbor search
		// these loops move from ibot to the nearest point in the list that satisfies the filters
		if( !includeDeleted){
			while( jmin<points.size()-1 && points.get(jmin).isDeleted()) jmin++;
			while( jmin>0 && points.get(jmin).isDeleted()) jmin--;
			// Scanning right and then left finds a remaining point if one exists, so if jmin is
			// still deleted, every point is deleted.
			if( points.get(jmin).isDeleted())return -1;
		}
		if( !includeNonContiguous){
			while( jmin<points.size()-1 && points.get(jmin).contigCount()<=0) jmin++;
			while( jmin>0 && points.get(jmin).contigCount()<=0) jmin--;
			// Running this after the deleted scan can move jmin onto a deleted point; the
			// traversal below skips those, but the useBinarySearch return does not.
			if( points.get(jmin).contigCount()<=0)return -1;
		}


		if( useBinarySearch) return jmin;
		//else traverse in   both directions and find the closest
		
		double minDistance2 = (points.get(jmin).getLon()-searchX)*(points.get(jmin).getLon()-searchX) + (points.get(jmin).getLat()-searchY)*(points.get(jmin).getLat()-searchY); 

		int jbest = jmin;   //best match so far
		
		// search traveling right to end of list
		for( int j=jmin+1;j<points.size();j++){
			ILatLonPoint p = points.get(j);
			if( (includeDeleted || !points.get( j).isDeleted()) && 
					(includeNonContiguous || points.get( j).contigCount()>0)) {
				double sideLength2 = (p.getLon()-searchX)*(p.getLon()-searchX);  //this alone can get us over the limit
				// Points are sorted by lon, so once the lon gap alone is larger than the best
				// distance, no point further along can be closer.
				if( sideLength2>minDistance2) break;
				double d2 = sideLength2 + (p.getLat()-searchY)*(p.getLat()-searchY);
				if( d2<minDistance2){
					minDistance2=d2;
					jbest = j;
				}
			}
		}

		// search traveling left to start of list
		for( int j=jmin-1;j>=0;j--){
			ILatLonPoint p = points.get(j);
			if( (includeDeleted || !points.get( j).isDeleted()) && 
					(includeNonContiguous || points.get( j).contigCount()>0)) {
				double sideLength2 = (p.getLon()-searchX)*(p.getLon()-searchX);  //this alone can get us over the limit
				if( sideLength2>minDistance2) break;
				double d2 = sideLength2 + (p.getLat()-searchY)*(p.getLat()-searchY);
				if( d2<minDistance2){
					minDistance2=d2;
					jbest=j;
				}
			}
		}



		return jbest;
	}
	
	public int insertPoint( ITINPoint point){
		int pos = 0;
		// Uses the lon-only index so the new point goes before the first point with a lon at least
		// as large, which keeps the list sorted.
		if( !points.isEmpty()) pos = findIndex( point, true, true, true, true);
		points.add( pos, point);
		return pos;
	}
	
	/**
	 * Checks to see if points are in order and sorts the points if not.
	 * @return true if the points were in the correct order, false if they had to be sorted
	 */
	public boolean validate(){
		boolean ret = true;
		for( int i=1;i<points.size();i++){
			if( points.get(i-1).getLon()>points.get(i).getLon()){
				ret = false;
				break;
			}
		}
		// Sorting happens only when an out-of-order pair is found, so validate is cheap when the
		// list is already in order.
		if( !ret) Collections.sort( points, lonComparator);
		return ret;
	}
	
	public List<ITINPoint> getSortedPointList(){
		// Returns the internal list itself, so changes made through it affect this index and can
		// break its ordering.
		return points;  
	}
	
	private static Exception wrapException( Exception exception){
		return exception;
	}
	
	
	/**
	 * Points are compared by lon only; NaN values compare as equal to everything.
	 */
	public Comparator<ILatLonPoint> lonComparator =  new LonComparator( this);
	
	private List<ITINPoint> points;


}
