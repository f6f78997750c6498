package hec.metvue.util.conversion;

/**
 * Converts the cell coordinates of stored HRAP/LFM grids (DSS and rain files) to lon/lat.
 */
public class StorageToLatLonConverter extends HrapConversion
{
    public StorageToLatLonConverter(double fraction)
    {
        super(fraction);
    }

    @Override
    public ICoordinateConversion clone()
    {
        // Rebuilt from the fraction, so the copy stays a StorageToLatLonConverter.
        return new StorageToLatLonConverter(getFraction());
    }
}
