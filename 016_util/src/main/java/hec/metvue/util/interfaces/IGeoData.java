package hec.metvue.util.interfaces;

import hec.map.aishape.AiShapeObject;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;

import java.util.List;
import java.util.Map;

/**
 * Interface defining a general purpose storage class for geospatial data objects such as
 * polygons and/or lines.  The storage is independent in model and view so that the processing
 * code can be isolated from dependency on any specific element of the user interface.
 */
public interface IGeoData {

    /**
     * Enumeration indicating specific elements of a DSS path.
     */
    enum DSSPATHPART {
        /**
         * Each constant names one slash-delimited part of a DSS pathname, A through F in path
         * order, so ordinal 0 is part A and ordinal 5 is part F.
         */
        DSSA,
        DSSB,
        DSSC,
        DSSD,
        DSSE,
        DSSF
    }

    /**
     * Minimum likely typical model/file type.
     */
    enum MEDIATYPE {
        /**
         * This works for shapefiles as well as shp files that have been zipped to save space.
         */
        shapefile,
        /**
         * A shapefile set stored inside a zip archive, to be read without extracting it to disk
         * first.
         */
        shapefileInZip
    }

    /**
     * Default attribute column name consulted to classify shapes when no attribute type name has
     * been set for the map.
     */
    String DEFAULTATTRIBUTETYPECOLUMNCOLUMNNAME = "TYPE";
    /**
     * Candidate attribute column names, in order, that may hold a location identifier; the array
     * is public and shared, so callers must not modify its elements.
     */
    String[] DEFAULTLOCATIONCOLUMNNAMES = {"NAME", "LOCATION", "ID", "DSSB", "STATION"};

    /**
     * The minimum possible shape types for any shape defined in the collection
     */
    enum SHAPETYPE {
        /**
         * Ordered from least to most specific; unknown is the value for a shape whose kind cannot
         * be determined.
         */
        unknown, point, line, polygon
    }

    /**
     * Get the raw shape data as a list of AiShapeObjects
     *
     * @return A List of AiShapeObjects representing a single shape for this IGeoData instance.
     * @throws Exception Thrown if there is an issue creating the resultant AiShapeObject list.
     */
    List<AiShapeObject> getShapesRaw() throws Exception;

    /**
     * Check to see the type of shape represented by the given shape.
     *
     * @param shape Shape to determine shape type for.
     * @return Minimum required SHAPETYPE to support the given shape.
     * @throws Exception Thrown in the shape is not an AiShapeObject.
     */
    SHAPETYPE getShapeType(Object shape) throws Exception;

    /**
     * Get the count of segments represented by this shape.
     *
     * @param shape The shape to get the segment count for.
     * @return The count of segments for the specified shape.
     */
    int getShapeSegmentCount(Object shape);


    /**
     * Return a BoundingBox representing the extents of the map in its raw coordinate definition.
     *
     * If exisitng extent is specified this is updated, otherwise it is created and returned.
     *
     * @param extents Possibly null.
     * @return Null if unable to determine the extents for this map.
     * @throws Exception Thrown if the extents can't be created.
     */
    BoundingBox getMapExtentsRaw() throws Exception;
    /**
     * When extents is not null it is filled and returned instead of allocating a new box, which
     * lets callers reuse one instance across many maps.
     */
    BoundingBox getMapExtentsRaw(BoundingBox extents) throws Exception;

    /**
     * Return the bounding box representing the extents of the given shape in its raw coordinate
     * definition.
     *
     * @param shape Raw shape data.
     * @return Null if unable to determine the extents for the given shape.
     * @throws Exception Thrown if the extents can't be created.
     */
    BoundingBox getShapeExtentsRaw(Object shape) throws Exception;
    /**
     * Reuse form: a non-null extents is updated in place and returned.
     */
    BoundingBox getShapeExtentsRaw(Object shape, BoundingBox extents) throws Exception;

    /**
     * Set the coordinate converter to convert the raw geospatial coordinate information contained
     * within this data object to geographic lat-lon coordinates in degrees.
     *
     * @param converter The converter to use, possibly null.
     */
    void setRawDataCoordinateConverter(ICoordinateConversion converter);

    /**
     * Get the raw coordinate converter. This can be null.
     *
     * @return The raw coordinate converter or null if none has been defined.
     */
    ICoordinateConversion getRawDataCoordinateConverter();


    /**
     * Return a LatLonBox representing the in geographic lat-lon coordinates in degrees.
     *
     * If extents are specified they are updated, otherwise new ones are created and returned.
     *
     * @param extents Possibly null.
     * @return Null if unable to determine the extents for this map.
     * @throws Exception Thrown if the extents can't be created.
     */
    LatLonBox getMapExtentsLL() throws Exception;
    /**
     * Reuse form: a non-null extents is updated in place and returned; the result depends on the
     * raw coordinate converter being set.
     */
    LatLonBox getMapExtentsLL(LatLonBox extents) throws Exception;

    /**
     * Return the LatLonBox representing the extents of the given shape in geographic lat-lon
     * coordinates in degrees.
     *
     * If extents is specified it is updated, otherwise it is created and returned.
     *
     * @param shape Raw shape data.
     * @return Null if unable to determine the extents for the given shape.
     * @throws Exception Thrown if the extents can't be created.
     */
    LatLonBox getShapeExtentsLL(Object shape) throws Exception;
    /**
     * Reuse form: a non-null extents is updated in place and returned.
     */
    LatLonBox getShapeExtentsLL(Object shape, LatLonBox extents) throws Exception;

    /**
     * Return a BoundingBox representing the extents of the map in the xy coordinate definition
     * specified by the xyConverter.
     *
     * If extents is specified it is updated, otherwise it is created and returned.
     *
     * @param xyConverter The converter to use to transform the coordinates to the xy view.
     * @param extents Defaults to null.
     * @return Null if unable to determine the extents for this map.
     */
    BoundingBox getMapExtentsXY(ICoordinateConversion xyConverter) throws Exception;
    /**
     * Reuse form: a non-null extents is updated in place and returned; the xy view is defined only
     * by xyConverter, not by the raw converter.
     */
    BoundingBox getMapExtentsXY(ICoordinateConversion xyConverter, BoundingBox extents) throws Exception;

    /**
     * Return the BoundingBox representing the extents of the given shape in the xy coordinate definition
     * specified by the xyConverter.
     *
     * If extents is specified it is updated, otherwise it is created and returned.
     *
     * @param xyConverter THe converter to use to transform the coordinates to the xy view.
     * @param shape Raw shape data.
     * @return Null if unable to determine the extents for the given shape.
     */
    BoundingBox getShapeExtentsXY(ICoordinateConversion xyConverter, Object shape) throws Exception;
    /**
     * Reuse form: a non-null extents is updated in place and returned.
     */
    BoundingBox getShapeExtentsXY(ICoordinateConversion xyConverter, Object shape, BoundingBox extents) throws Exception;


    /**
     * Converts a single raw polygon or polyline shape to geographic lat-lon coordinates in degrees, returning
     * the ordered list of lat-lon coordinates for this shape.
     *
     * If points is specified it is updated, otherwise it is created and returned.
     *
     * @param shape A Shape of any type
     * @param segmentIndex Index of the segment to convert.
     * @param points Existing list that is to be updated, otherwise null. (Defaults to null)
     * @param preserveDecimalPlaces If true then points is set directly otherwise a LatLonPoint is created
     *                              based on the raw coordinates with the fewest number of decimal places
     *                              without losing the necessary precision to categorize this as a unique
     *                              location.
     * @return List of all of the points in a particular shape.
     * @throws Exception Thrown if this can't be done.
     */
    List<ILatLonPoint> convertRawShapeToLL(Object shape, int segmentIndex, List<ILatLonPoint> points, boolean preserveDecimalPlaces) throws Exception;

    /**
     * Converts a single raw polygon or polyline segment to an ordered list of raw coordinates.
     *
     * If points is specified it is updated, otherwise it is created and returned.
     *
     * This does not convert to geographic lat-lon coordinates in degrees.  The coordinate definition is
     * the one used internally.
     *
     * @param shape A Shape of any type
     * @param segmentIndex 0 based segment number to retrieve.
     * @param points Existing list of IxyPoint (may be null, default) that will be updated
     * @param alwaysNew If false and points is not null then points is updated.
     * @return List of IXYPoint elements from the raw shape.
     * @throws Exception Thrown if the segment can't be retrieved.
     */
    List<IXYPoint> getRawShapeSegment(Object shape, int segmentIndex, List<IXYPoint> points, boolean alwaysNew)
            throws Exception;

    /**
     * Get the list of all shapes contained within this IGeoData as ILatLonPoints.
     *
     * @param preserveDecimalPlaces See documentation on convertRawShapeToLL.
     * @return All shapes as latlon lists, or null if an error happens
     * @throws Exception Thrown if an error occurs
     */
    List<List<ILatLonPoint>> getShapesLL(boolean preserveDecimalPlaces) throws Exception;

    /**
     * Converts a single raw point to geographic lat-lon coordinates in degrees.
     *
     * If updateMeMaybe is not null then it is updated, otherwise a new ILatLonPoint is created
     * and returned.
     *
     * @param point Raw point to convert to lat lon.
     * @param updateMeMaybe LatLonPoint to update.
     * @return Converted LatLonPoint
     * @throws Exception Thrown if the point can't be converted.
     */
    ILatLonPoint ConvertRawPointToLL(IXYPoint point) throws Exception;
    /**
     * A non-null updateMeMaybe is overwritten and returned, so a caller holding it as a point in a
     * list will see that point move.
     */
    ILatLonPoint ConvertRawPointToLL(IXYPoint point, ILatLonPoint updateMeMaybe) throws Exception;

    /**
     * Convert a single raw xy coordinate pair to a geographic coordinate in degrees.
     *
     * If updateMeMaybe is not null then it is updated, otherwise a new ILatLonPoint is created
     * and returned.
     *
     * @param xRaw X raw location coordinate.
     * @param yRaw Y raw location coordinate.
     * @param updateMeMaybe LatLonPoint to update.
     * @return Converted LatLonPoint
     * @throws Exception Thrown if the point can't be converted.
     */
    ILatLonPoint ConvertRawPointToLL(double xRaw, double yRaw) throws Exception;
    /**
     * A non-null updateMeMaybe is overwritten and returned rather than copied.
     */
    ILatLonPoint ConvertRawPointToLL(double xRaw, double yRaw, ILatLonPoint updateMeMaybe) throws Exception;

    /**
     * Retrieve meta data corresponding to the segment of a shape.
     *
     * @param shapeSegment Shape segment to retrieve data for.
     * @return Map of key values pairs if applicable, otherwise null.
     * @throws Exception Thrown if unable to give it to ya.
     */
    Map<String, Object> getSegmentMetaData(Object shapeSegment) throws Exception;

    /**
     * Get a sorted list of all extra meta data ids available for the entire map and shape objects.
     *
     * @return Sorted String list all metadata ids, null if none available.
     */
    List<String> getMetadataIDs() throws Exception;

    /**
     * Method to prune out any extraneous elements in an IGeoData object and minimize the resident
     * memory footprint.
     */
    void minimizeMemoryFootprint();

    /**
     * Return the identifier for this instance of an IGeoData object.
     *
     * @return Map ID, possibly null
     */
    Object getMapIdentifier();

    /**
     * Convenience method to return a String representation of the shape file contained within this
     * IGeoData object.
     *
     * @return Map name.
     */
    String getMapName();

    /**
     * Get the container in which this map is defined. This is necessary for distinguishing between
     * collections of maps with identical names or in general when a containing resource may need
     * to be identified to resolve name conflicts or identify a physical resource.
     *
     * @return The container resource object or null.
     */
    Object getMapContainer();

    /**
     * Return the display name of the map container.
     *
     * @return Map container name, often a fileName.
     */
    String getMapContainerDisplayName();

    /**
     * Set the container in which this map is defined.
     *
     * @param mapContainer Container or null.
     */
    void setMapContainer(Object mapContainer);

    /**
     * Get the MapMetaDataAttributeType name or null if not defined.
     *
     * @return The MapMetaDataAttributeType name or null if not defined.
     */
    String getMapMetaDataAttributeTypeName();

    /**
     * Set the MapMetaDataAttributeType name for distinguishing between various types of mapping
     * files.
     *
     * @param attributeNameTypeName Name or possibly null if not defined.
     */
    void setMapMetaDataAttributeTypeName(String attributeNameTypeName);

    /**
     * Get the default location specified by a user.
     *
     * @return The default location.
     */
    String getMapDefaultAttributeType();

    /**
     * Set the default location name for the map. This is often user defined.
     *
     * @param mapDefaultLocation Default location name.
     */
    void setMapDefaultAttributeType(String mapDefaultLocation);

    /**
     * Return the media type that this class represents.
     *
     * @return The media type enumeration this class was defined from.
     */
    MEDIATYPE getMediaType();

    /**
     * Set when the map is loaded so the source can be read again in the same form, either plain or
     * zipped.
     */
    void setMediaType(MEDIATYPE mediaType);

    /**
     * Get a deep copy of this IGeoData object.
     *
     * @return The cloned copy.
     */
    IGeoData clone();

    /**
     * Get whether the GeoMap is active.
     * @return Whether the GeoMap is active.
     */
    boolean isActive();

    /**
     * Mark the geoMap as active or not active.
     * @param active Whether the GeoMap is active.
     */
    void setActive(boolean active);

    /**
     * Get the appropriate location identifier for this IGeoData instance.
     *
     * @return Attribute value for attrType in the map, user specified, possibly null if none found.
     */
    String getLocationIdentifier();

    /**
     * Set the desired location identifier for this IGeoData instance.
     *
     * @param mapAttributeValue Attribute value for attrType in the map, user specified.
     */
    void setLocationIdentifier(String mapAttributeValue);

    /**
     * Compare two IGeoData objects assuming that these are two different instances of the same
     * object.
     *
     * This method will return true if two objects represent the same thing.
     *
     * @param otherIGeoDataObj The object to compare.
     * @return True if these represent the same geoDataObject, false otherwise.
     */
    boolean equalsLaxCheck(Object otherIGeoDataObj);

    /**
     * The shapeCheckSum attempts to obtain a unique fingerprint for a given shape collection.
     *
     * This quickly identifies cases where two different versions of a given map may exist.
     *
     * @return The fingerprint / checksum for this shape map.
     */
    int getChecksum();
}
