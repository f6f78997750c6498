package hec.metvue.util.util;

import hec.metvue.util.interfaces.ITimeSpanObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds time spans in start order; add keeps that order only if the spans do not overlap.
 */
public class TimeSpanList
{
    private final ArrayList<ITimeSpanObject> timeSpans=new ArrayList<>();

    public void remove(ITimeSpanObject o)
    {
        timeSpans.remove(o);
    }

    /** Add a time span to the list.  The timespan must not overlap any others.
     * 
     * @param o the entry to add
     * @return the index entry was added at, or -1 if no place was found for it.
     */
    public int add(ITimeSpanObject o)
    {
        int index=-1;
        if (timeSpans.isEmpty())
        {
            timeSpans.add(o);
            index=0;
        }
        else if (o.getEndTime().getTime()<=timeSpans.get(0).getStartTime().getTime())
        {
            timeSpans.add(0,o);
            index=0;
        }
        else if (o.getStartTime().getTime()>=timeSpans.get(timeSpans.size()-1).getEndTime().getTime())
        {
            timeSpans.add(o);
            index=timeSpans.size()-1;
        }
        else
        {
            // Inserts before the first entry that starts at or after the new span's end; an
            // overlapping span usually finds no slot and returns -1.
            int i=0;
            while (i < timeSpans.size())
            {
                if(o.getEndTime().getTime()<=timeSpans.get(i).getStartTime().getTime())
                {
                    timeSpans.add(i,o);
                    index=i;
                    break;
                }
                i++;
            }
        }

        return index;
    }
    
    /** Check for an overlap with the time span provided.  If present,
     * return it, else return null.
     * 
     * @param startTime start of the span to check
     * @param endTime end of the span to check
     * @return the first overlapping entry, or null if there is none
     */
    public ITimeSpanObject doesOverlap(Date startTime,Date endTime)
    {
        ITimeSpanObject overlapTimeSpan=null;
        for (ITimeSpanObject entry : timeSpans)
        {
            if (startTime.getTime()<entry.getEndTime().getTime()&&
                    endTime.getTime()>entry.getStartTime().getTime())
            {
                overlapTimeSpan=entry;
                break;
            }
        }
        return overlapTimeSpan;
    }

    /**
     * @return the timeSpans
     */
    public ArrayList<ITimeSpanObject> getTimeSpans()
    {
        return timeSpans;
    }
}
