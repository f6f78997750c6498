/*
 * Holds a mutable value together with the start and end dates of the period it covers.
 */
package hec.metvue.util.primitives;

import java.util.Date;

/**
 * A value that holds over a period from a start date to an end date.
 */
public class PeriodValue
{
    private double value;
    /**
     * Dates are stored and returned as the same Date objects, so a caller that changes one changes
     * this period too.
     */
    private Date startDate;
    private Date endDate;

    public PeriodValue(double value, Date startDate, Date endDate)
    {
        this.value = value;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    @Override
    public String toString()
    {
        // A null date prints as null.
        return startDate + " - " + endDate + ": " + value;
    }
}
