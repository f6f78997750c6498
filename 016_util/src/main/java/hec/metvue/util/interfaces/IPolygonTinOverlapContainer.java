package hec.metvue.util.interfaces;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.geometry.AccumulationResult;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Container holding the union polygon geometry and meta data intersected with the TIN data to provide area weights for the data elements in the TIN grid.
 */
public interface IPolygonTinOverlapContainer {
    /**
     * The converter that was used to intersect the polygon with the TIN; area weights are only
     * valid in this system.
     */
    ICoordinateConversion getCoordinateSystemUsed();

    String getMessage();

    void setMessage(String msg);

    /**
     * Get PolygonMetaData available for the intersected polygon object. This might include an
     * LLDegrees lat and lon.
     *
     * @return Key-Value pairs for the object, possibly null.
     */
    Map<String, Object> getPolygonMetaData();

    /**
     * Get the meta data for the raw polygon geometric data.
     *
     * @return The polygon whole polygonal data object (not just a simple BaseMetaData object).
     */
    AccumulationResult getRawPolygonGeometryData();

    /**
     * Per-segment results for a multipart polygon, each parallel to getRawPolygonGeometryData.
     */
    List<AccumulationResult> getRawPolygonGeometrySegmentData();

    /**
     * Get the data for the TIN intersected simpleGeometry. If you want the TinIndicies
     * intersected with the polygon (the cell parts of the TIN that intersect with the polygon.
     *
     * @return The combined polygonal data object of raw TIN averaged data (not just a simple
     * simpleGeometry object).
     */
    AccumulationResult getTinPolyUnionGeometryData();

    /**
     * Per-segment TIN intersection results, in the same segment order as
     * getRawPolygonGeometrySegmentData.
     */
    List<AccumulationResult> getTinPolyUnionGeometrySegmentData();

    /**
     * Get the array of DSS paths for this container.
     *
     * @param loadData       Whether data should be loaded.
     * @param pathTemplate   Template used to build the paths.
     * @param timeWindowInMs Time window in milliseconds.
     * @return Array of dss paths.
     */
    String[] getDssPath(boolean loadData, String pathTemplate, long timeWindowInMs);

    /**
     * End of the time window used to build this container's series.
     */
    Date getEndDate();

    void setEndDate(Date endDate);

    Date getStartDate();

    void setStartDate(Date startDate);

    /**
     * Index of the source shape in its map.
     */
    int getMapObjectId();

    void setMapObjectId(int mapObjectId);

    /**
     * Location name written into the DSS output, typically as the B part.
     */
    String getLocationNameID();

    void setLocationNameID(String locationNameID);

    /**
     * Get the unique polygon identifier for this container.
     *
     * @return Object representing unique identifier
     */
    Object getMapIdentifier();

    /**
     * Set the unique object identifier for the polygon. An example might be an
     * ArrayList of coordinate values defining the polygon signature.
     *
     * @param mapIdentifier Unique identifier for polygon.
     */
    void setMapIdentifier(Object mapIdentifier);

    /**
     * Set whether errors were encountered.
     *
     * @param errorsEncountered Whether errors were encountered.
     */
    void setErrorsEncountered(boolean errorsEncountered);

    /**
     * True once any error has been recorded for this container; check it before trusting the
     * weights or values.
     */
    boolean isErrorsEncountered();

    /**
     * Set the coordinate system used.
     *
     * @param coordinateSystemUsed The coordinate system used.
     */
    void setCoordinateSystemUsed(ICoordinateConversion coordinateSystemUsed);

    /**
     * Set the PolygonMetaData available for the intersected polygon object. This might include an
     * LLDegrees lat and lon.
     *
     * @param polygonMetaData PolygonMetaData available for the intersected polygon object. This
     *                        might include an LLDegrees lat and lon.
     */
    void setPolygonMetaData(Map<String, Object> polygonMetaData);

    /**
     * Set the rescaled polygon data.
     *
     * @param polygonData rescaled polygon object.
     */
    void setRawPolygonGeometryData(AccumulationResult polygonData);

    /**
     * The list order must match segment order in the source polygon.
     */
    void setRawPolygonGeometrySegmentData(List<AccumulationResult> polygonData);

    /**
     * Set the rescaled TIN intersection polygon data.
     *
     * @param tinIntersectionData rescaled TIN intersection polygonal object
     */
    void setTinPolyUnionGeometryData(AccumulationResult tinIntersectionData);

    /**
     * The list order must match the segment order of the raw polygon data.
     */
    void setTinPolyUnionGeometrySegmentData(List<AccumulationResult> tinIntersectionDataList);

    /**
     * Sets a DSS path part to use for the output DSS time series
     */
    void setDssPathPart(IGeoData.DSSPATHPART part, String value);

    /**
     * Units of the z values, used as the units of the DSS output.
     */
    String getZUnits();

    void setZUnits(String zUnits);
}
