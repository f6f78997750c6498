package hec.metvue.util.conversion;

/**
 * The HRAP grid (1/40 of an LFM cell) or another fraction of the LFM grid, with x/y in HRAP-style
 * grid cells.
 */
public class HrapConversion extends LfmGridConversion
{
    public HrapConversion()
    {
        this(HRAP_FRACTION);
    }

    public HrapConversion(double fraction)
    {
        super(fraction);
    }

    @Override
    public ICoordinateConversion clone()
    {
        return new HrapConversion(getFraction());
    }
}
