/*
 * Describes a DSS grid in the SHG Albers projection. It builds its storage-to-lat/lon converter
 * lazily from the grid's cell size and reads the XY units from the grid's projection units. Grid
 * info is handed out as a field-by-field copy, and both the converter and the units lookup read
 * through that copy. copyMetaData adopts a source's converter only when that converter is
 * recognised as SHG.
 */
package hec.metvue.base.tin.io.dss;

import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridInfo;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.ShgConversion;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITinIo;
import hec.metvue.util.util.UnitNames;
import hec.metvue.util.util.DssDataObject;

import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Metadata of a DSS grid in the SHG (Albers) projection.
 */
public class ShgDssMetaData extends TINDssMetaDataBase
{
	public ShgDssMetaData(DssDataObject _dssDataObject, AlbersInfo grid, TimeZone timeZone) {
		super(_dssDataObject, grid, timeZone);
	}
	public ShgDssMetaData(ShgDssMetaData src)
	{
		// The converter field isn't copied here. clone copies it separately, so other callers of
		// this constructor start with null and get a converter built lazily.
		super(src);
	}
	@Override
	public TINDssMetaDataBase clone() {
		ShgDssMetaData ret = new ShgDssMetaData(this);
		ret.coordConverter = this.coordConverter;
		return ret;
	}
	@Override
	public boolean copyMetaData(ITINMetaData src)
	{
		boolean ok = false;
		if (super.copyMetaData(src)) {
			double shgFactor = ShgConversion.isSHGProjection(src.getStorageToLLConverter());
			// NaN means the source isn't SHG. The base fields are already copied, but false is
			// returned and the converter is left unchanged.
			if (!Double.isNaN(shgFactor)) {
				coordConverter= src.getStorageToLLConverter();
				ok = true;
			}
		}
		return ok;
	}

	@Override
	public int getMetaDataVersion()
	{
		return ITinIo.ImageType.DSS_SHG.getImageId();
	}

	public void setMetaDataVersion(int version)
	{
	}
	@Override
	public final ICoordinateConversion getStorageToLLConverter()
	{
		// The converter is built on the first call and then cached. A projection origin other than
		// -96 / 23 is only logged, since the converter is built from the cell size alone.
		if (coordConverter == null) {
			AlbersInfo grid = (AlbersInfo) getGridInfoCopy();
			if (grid.getCentralMeridian() != -96.0f || grid.getLatitudeOfProjectionOrigin()!= 23.0f) {
				Logger.getLogger(this.getClass().getName()).log(Level.INFO,
						"Warning. The SHG Albers coordinate transforms for central longitude and latitude were not used Lon: " 
						+  grid.getCentralMeridian() + "   Lat: " + grid.getLatitudeOfProjectionOrigin()
						+ ". Expecting values of -96 and 23 resp.");
			}
			coordConverter = new ShgConversion(grid.getCellSize());
		}
		return coordConverter;
	}
    @Override
    public void setStorageToLLConverter(ICoordinateConversion converter)
    {
    	// Checked only when assertions are enabled, and against AlbersConversion rather than
    	// ShgConversion.
    	assert converter instanceof AlbersConversion : "invalid coord converter";
        coordConverter= converter;
    }
	@Override
	public String getXYUnits()
	{
		AlbersInfo shg = (AlbersInfo) getGridInfoCopy();
		String units = shg.getProjectionUnits();
		// An empty units string falls back to the meter name and logs at INFO on every call,
		// because nothing is stored.
		if (units.isEmpty()) {
			units = UnitNames.METER_NAME;
			Logger.getLogger(this.getClass().getName()).log(Level.INFO, "Warning. The SHG Units string read from DSS path was empty. Defaulting to 'm' (METERS)");
		}
		return units;
	}

	@Override
	public void setXYUnits(String units)
	{
	}
	@Override
	public double getXIncrement()
	{
		return 1;//fixed for shg.
	}
	@Override
	public double getYIncrement()
	{
		return 1; //fixed for shg.
	}
	@Override
	public GridInfo getGridInfoCopy()
	{
		// Copies field by field into a fresh AlbersInfo. The coordinate of grid cell zero is set
		// to 0,0 rather than taken from the source.
		AlbersInfo src = (AlbersInfo)_gridInfo;
		AlbersInfo ret = new AlbersInfo();
		ret.setCentralMeridian(src.getCentralMeridian());
		ret.setLatitudeOfProjectionOrigin(src.getLatitudeOfProjectionOrigin());
		ret.setStandardParallels(src.getFirstStandardParallel(), src.getSecondStandardParallel());
		ret.setFalseEastingAndNorthing(src.getFalseEasting(), src.getFalseNorthing());
		ret.setCellInfo(src.getLowerLeftCellX(), src.getLowerLeftCellY(), src.getNumberOfCellsX(), src.getNumberOfCellsY(), src.getCellSize());
		ret.setCoordOfGridCellZero(0, 0);
		ret.setProjectionDatum(src.getProjectionDatum());
		ret.setProjectionUnits(src.getProjectionUnits());
		ret.setDataUnits(src.getDataUnits());
		ret.setDataType(src.getDataType());
		ret.setGridTimes(src.getStartTime(),src.getEndTime());
		return ret;
	}
	/******************************************************
	 * Members
	 */
	ICoordinateConversion coordConverter=null;
}
