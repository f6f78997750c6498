/*
 * Bundles chart settings: an optional latitude/longitude box constraint, a flag choosing union or
 * intersection of rectangles, and the time zone of the data. The narrower constructors all
 * delegate to the three-argument one.
 */
package hec.metvue.util.util;

import hec.metvue.util.primitives.LatLonBox;

import java.util.TimeZone;

public class ChartConfig {
    private LatLonBox rectConstraint;
    // union or intersection of rects
    private boolean rectIsUnion;
    // data timezone
    private TimeZone tzData;

    /**
     * Defaults to no box, union mode and no data time zone.
     */
    public ChartConfig() {
        this(null, true, null);
    }

    public ChartConfig(LatLonBox rect, boolean isUnion) {
        this(rect, isUnion, null);
    }

    public ChartConfig(TimeZone tzd){
        this(null, true, tzd);
    }

    /**
     * Stores the arguments as given; a null box or null time zone is accepted.
     */
    public ChartConfig(LatLonBox rect, boolean isUnion, TimeZone tzd){
        this.rectConstraint = rect;
        this.rectIsUnion = isUnion;
        this.tzData = tzd;
    }

    public LatLonBox getRectConstraint(){
        return rectConstraint;
    }

    public void setRectConstraint(LatLonBox rect){
        this.rectConstraint = rect;
    }

    public boolean isRectIsUnion(){
        return this.rectIsUnion;
    }

    public void setRectIsUnion(boolean bool) {
        this.rectIsUnion = bool;
    }

    public TimeZone getTzData(){
        return this.tzData;
    }

    public void setTzData(TimeZone tz){
        this.tzData = tz;
    }
}
