package rma.stats;

/**
 * A mutable double, through which a function hands back more than one result.
 */
public class DoubleHolder
{
    private double value;

    /**
     * value starts at 0.0.
     */
    public DoubleHolder()
    {
    }

    public DoubleHolder(double value)
    {
        this.value = value;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }
}
