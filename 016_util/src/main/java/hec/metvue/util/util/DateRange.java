/*
 * Holds a mutable pair of start and end dates, either of which may be null. It offers a
 * field-by-field equality check and an ordering by start date alone.
 */
package hec.metvue.util.util;

import java.util.Date;
import java.util.Objects;

public class DateRange implements Comparable<DateRange>{
    private Date startDate;
    private Date endDate;

    public DateRange(Date startDate, Date endDate ){
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate(){
        return startDate;
    }
    public void setStartDate( Date date ){
        startDate = date;
    }
    public Date getEndDate(){
        return endDate;
    }
    public void setEndDate( Date date ){
        endDate = date;
    }
    @Override
    public String toString(){
        return (startDate==null?"":startDate.toString())+" - "+(endDate==null?"":endDate.toString());
    }

    /**
     * Compares both dates with Objects.equals, so two null starts or two null ends count as equal.
     * This check is separate from equals, which is not overridden.
     */
    public boolean dateRangeEquals( Object to )
    {
        if( to==null )
            return false;
        if( !(to instanceof  DateRange) )
            return false;
        DateRange other = (DateRange) to;
        if( !Objects.equals(startDate, other.startDate) )
            return false;
        if( !Objects.equals(endDate, other.endDate) )
            return false;
        return true;
    }

    @Override
    public int compareTo( DateRange other )
    {
        // Ranges with no start sort after every range that has one. End dates are ignored, so two
        // ranges with the same start compare as 0.
        if( startDate==null )
        {
            if( other.startDate==null )
                return 0;
            return 1;
        }
        // A set start here sorts before a null start on the other range.
        if( other.startDate==null )
            return -1;
        return startDate.compareTo( other.getStartDate());
    }
}
