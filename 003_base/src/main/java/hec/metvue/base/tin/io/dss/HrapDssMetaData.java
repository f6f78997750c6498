/*
 * Describes a DSS grid in the HRAP projection. It derives a scale denominator from the grid's cell
 * size and uses it for both the XY units label and a storage-to-lat/lon converter. The copy
 * constructor and clone share the same converter instance. copyMetaData adopts a source's
 * converter only when that converter is recognised as an LFM projection.
 */
package hec.metvue.base.tin.io.dss;

import hec.heclib.grid.GridInfo;
import hec.heclib.grid.HrapInfo;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.StorageToLatLonConverter;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITinIo;
import hec.metvue.util.util.DssDataObject;

import java.util.TimeZone;

/**
 * Metadata of a DSS grid in the HRAP projection.
 */
public class HrapDssMetaData extends TINDssMetaDataBase
{

	public HrapDssMetaData(DssDataObject _dssDataObject, HrapInfo grid, TimeZone timeZone) {
		super(_dssDataObject, grid, timeZone);
		// For example, a cell size of 4762.5 gives 190500 / 4762.5 = 40, so the units read "1/40
		// LFM". The int cast truncates only the label, not the stored fraction.
		_lfmFraction = 190500.0 / ((HrapInfo) _gridInfo).getCellSize();
		_xyUnits = "1/" + Integer.toString((int) _lfmFraction) + " LFM";
		_coordConverter = new StorageToLatLonConverter(_lfmFraction);
	}
	public HrapDssMetaData(HrapDssMetaData src)
	{
		super(src);
		_lfmFraction = src._lfmFraction;
		_xyUnits = src._xyUnits;
		// The converter object is shared with the source, not rebuilt.
		_coordConverter = src._coordConverter;
	}
	@Override
	public TINDssMetaDataBase clone() {
		return new HrapDssMetaData(this);
	}
	@Override
	public boolean copyMetaData(ITINMetaData src)
	{
		boolean ok = false;
		if (super.copyMetaData(src)) {
			double lfmFraction = StorageToLatLonConverter.isLfmProjection(src.getStorageToLLConverter());
			// NaN means the source converter isn't LFM-based. The base fields are already copied,
			// but false is returned and the fraction, converter and units stay as they were.
			if (!Double.isNaN(lfmFraction)) {
				_lfmFraction = lfmFraction;
				_coordConverter=src.getStorageToLLConverter();
				_xyUnits =  "1/" + Integer.toString((int) _lfmFraction) + " LFM";
				ok = true;
			}
		}
		return ok;
	}
	@Override
	public int getMetaDataVersion()
	{
		return ITinIo.ImageType.DSS_HRAP.getImageId();
	}

	/**
	 * The version is fixed by the image type, so the argument is ignored.
	 */
	public void setMetaDataVersion(int version)
	{
		//do nothing.
	}

	@Override
	public String getXYUnits()
	{
		return _xyUnits;
	}
	@Override
	public void setXYUnits(String units)
	{
	}
	@Override
	public double getXIncrement()
	{
		return 1;//fixed for hrap.
	}
	@Override
	public double getYIncrement()
	{
		return 1; //fixed for hrap.
	}


	@Override
	public ICoordinateConversion getStorageToLLConverter()
	{
		return _coordConverter;
	}
    @Override
    public void setStorageToLLConverter(ICoordinateConversion converter)
    {
    	// The type is checked only when assertions are enabled; the units and fraction are left
    	// unchanged.
    	assert converter instanceof StorageToLatLonConverter : "invalid coord converter";
        _coordConverter = converter;
    }

    @Override
    public GridInfo getGridInfoCopy()
    {
        // Builds a new HrapInfo from the stored one through its copy constructor, instead of
        // handing out _gridInfo itself.
        return new HrapInfo((HrapInfo)_gridInfo);
    }

    /******************************************************
     * Members
     */
    protected ICoordinateConversion _coordConverter;
    protected String _xyUnits;
    protected double _lfmFraction; //denominator of the LFM scale
}
