/*
 * Holds a named time series of values keyed by date and tied to a latitude/longitude point; the
 * TreeMap keeps the entries in date order.
 */
package hec.metvue.base.tin.util;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.primitives.LatLonPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class Hyetograph {
	
	public final String name; //for example, a gage name
	public final ILatLonPoint location;
	public final TreeMap<Date,Double> values;
	
	
	public Hyetograph( String name_, double lat_, double lon_, TreeMap<Date,Double> values_){
		name = name_;
		location = new LatLonPoint( lat_, lon_);
		// Keeps the caller's map itself, so later changes to that map show through here.
		values = values_;
	}

	/**
	 * Builds a text dump of the name and location, then each date in ddMMMyyyy HHmm form followed
	 * directly by its value.
	 */
	private String describe(){

		StringBuilder ret = new StringBuilder();
		DateFormat df = new SimpleDateFormat("ddMMMyyyy HHmm");
		ret.append( "Hyetograph name: ").append( name).append( "   Location: ").append( location.toString()).append( "   Values:\r\n");

		int count = 0;
		for( Map.Entry<Date, Double> entry : values.entrySet()){
			ret.append( df.format( entry.getKey() )).append( entry.getValue());
			// Adds a line break after every fifth entry, when count is 4, 9, 14 and so on.
			if( count%5 ==4)ret.append( "\r\n");
			count++;
		}
		
		return ret.toString();
	}
	
	
}
