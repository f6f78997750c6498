/*
 * A mutable record of a time span, the data object it describes and, optionally, the provider
 * class expected to read that object. Constructors and setters store the given Date and object
 * references directly.
 */
package hec.metvue.util.util;

import hec.metvue.util.interfaces.ITimeSpanObject;

import java.util.Date;

public class TimeSpanEntry implements ITimeSpanObject
{
    private Date _startTime=null;
    private Date _endTime=null;
    private Object _dataIdentifier=null;
    /** the class of tin provider that we can expect to read this data object. */
    private Class _tinProviderClass = null;

    public TimeSpanEntry(Date startTime, Date endTime, Object dataIdentifier, Class tinProviderClass)
    {
        _startTime=startTime;
        _endTime=endTime;
        _dataIdentifier=dataIdentifier;
        this._tinProviderClass = tinProviderClass;
    }

    /**
     * This constructor leaves the provider class null.
     */
    public TimeSpanEntry(Date startTime, Date endTime, Object dataIdentifier)
    {
        _startTime=startTime;
        _endTime=endTime;
        _dataIdentifier=dataIdentifier;
    }
    
    public Date getStartTime()
    {
        return _startTime;
    }

    public void setStartTime(Date startTime)
    {
        this._startTime = startTime;
    }
    
    public Date getEndTime()
    {
        return _endTime;
    }
    
    public void setEndTime(Date endTime)
    {
        _endTime = endTime;
    }
    
    /**
     * Returns end minus start in milliseconds, which is negative if end precedes start; either
     * date being null throws NullPointerException. For example, 10:00 to 11:30 gives 5,400,000.
     */
    public long getTimeSpanInMs()
    {
        return _endTime.getTime()-_startTime.getTime();
    }
    
    public Object getDataObjectIdentifier()
    {
        return _dataIdentifier;
    }
    
    public void setDataObjectIdentifier(Object dataIdentifier)
    {
        this._dataIdentifier = dataIdentifier;
    }

    /**
     * Returns null when the entry was built without a provider class and none was set afterwards.
     */
    public Class getTinProviderClass()
    {
        return _tinProviderClass;
    }

    public void setTinProviderClass(Class tinProviderClass)
    {
        this._tinProviderClass = tinProviderClass;
    }
}
