/*
 * Describes a TIN's metadata: point and triangle counts, extents, the image time window, units,
 * origin, title, gage mappings, grid type, storage object and storage-to-lat/lon converter. It
 * also names the provider class, can build a grid with createTINGrid, and can refresh itself from
 * a grid with updateMetaDataFromGrid. The deprecated data-type code is kept both as an enum and as
 * an int, converted by the nested DATATYPECODE.
 */
package hec.metvue.util.interfaces.tin;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.primitives.DoubleRange;
import hec.metvue.util.primitives.GageInfo;
import hec.metvue.util.primitives.LatLonBox;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public interface ITINMetaData {

  // full reference class (with package) for the implementation of the TINProvider that should be
  // used to work with this metadata object
  public Class getTINProviderClass();

  /**
   * The class is a raw Class, so nothing at compile time checks that it is a TIN provider.
   */
  public void setTINProviderClass(Class providerClass);

  /**
   * Returns a boolean rather than throwing, so callers must check the result to know whether the
   * copy happened.
   */
  public boolean copyMetaData(ITINMetaData sourceMetaData);

  public ITINMetaData clone();

  @Deprecated
  public int getMetaDataVersion();

  @Deprecated
  public void setMetaDataVersion(int metaDataVersion);

  /**
   * The counts are stored values with their own setters, so they can drift from the actual grid
   * until updateMetaDataFromGrid is called.
   */
  public int getNumpnt();

  public void setNumpnt(int numpnt);

  public int getNumtri();

  public void setNumtri(int numtri);

  public LatLonBox getLatLonRange();

  public DoubleRange getZRange();

  /**
   * Times read and written here belong to the time zone given by getTimezoneOfDataEncoding.
   */
  public Date getImageBegTime();

  public void setImageBegTime(Date imageBegTime);

  public Date getImageEndTime();

  public void setImageEndTime(Date imageEndTime);

  public String getDataType();

  public void setDataType(String dataType);

  public String getXYUnits();

  public void setXYUnits(String xYUnits);

  public String getZUnits();

  public void setZUnits(String zUnits);

  /**
   * The original Z units are kept beside the current Z units, so the value before any conversion
   * stays available.
   */
  public String getZUnitsOriginal();

  public void setZUnitsOriginal(String zUnitsOriginal);

  public String getDataOrigin();

  public void setDataOrigin(String dataOrigin);

  // deprecated method
  @Deprecated
  public ITINMetaData.DATATYPECODE getDataTypeCode();

  // deprecated method
  @Deprecated
  public void setDataTypeCode(ITINMetaData.DATATYPECODE dataType);

  /**
   * The int overload takes the same numbers that DATATYPECODE.valueAsInt returns and that
   * valueFromInt accepts.
   */
  @Deprecated
  public void setDataTypeCode(int dataType);

  public double getEffectiveGageDistance();

  public void setEffectiveGageDistance(double effectiveGageDistance);

  public String getTitle();

  public void setTitle(String title);

  public int getGageTypeCount();

  public void setGageTypeCount(int gageTypeCount);

  public List<GageInfo> getGageTypeMappings();

  public void setGageTypeMappings(List<GageInfo> gageTypeMappings);

  public void updateMetaDataFromGrid(ITINGrid grid);

  public ICoordinateConversion getStorageToLLConverter();

  public void setStorageToLLConverter(ICoordinateConversion storageToLLConverter);

  /**
   * @param storage storage
   */
  public void setStorageObject(Object storage);

  public Object getStorageObject();

  public ITINGrid.GridType getGridType();

  public void setGridType(ITINGrid.GridType gridType);

  /**
   * Takes a time zone and returns a string-to-string map, so the description is built per call
   * rather than stored.
   */
  public Map<String, String> getMetadataDescription(TimeZone timeZone);

  public ITINGrid createTINGrid();

  /** @return the timezone the times in this instance are stored in */
  public TimeZone getTimezoneOfDataEncoding();

  /**
   * @param timezoneOfDataEncoding the timezone the times in this instance are stored in
   */
  public void setTimezoneOfDataEncoding(TimeZone timezoneOfDataEncoding);

    // deprecated enum with functions to convert between enum and int
    @Deprecated
    public enum DATATYPECODE {
        /**
         * Each constant carries a fixed int from 0 to 4, which valueAsInt returns.
         */
        UnknownDataType(0),
        RainfallData(1),
        UncalibratedRaderData(2),
        CalibratedRaderData(3),
        RadarRainfallDifferenceData(4);

        private int _datatype;

        private DATATYPECODE(int datatype) {
            _datatype = datatype;
        }

        public int valueAsInt() {
            return _datatype;
        }

        /**
         * Maps 1 through 4 to their constants; any other int, including 0, a negative or 7, falls
         * to UnknownDataType. Because UnknownDataType holds 0, valueFromInt(c.valueAsInt())
         * returns c for every constant; for example, valueFromInt(3) gives CalibratedRaderData.
         */
        public static DATATYPECODE valueFromInt(int datatype) {
            switch (datatype) {
                case 1:
                    return RainfallData;
                case 2:
                    return UncalibratedRaderData;
                case 3:
                    return CalibratedRaderData;
                case 4:
                    return RadarRainfallDifferenceData;
                default:
                    break;
            }

            return UnknownDataType;
        }
    }
}
