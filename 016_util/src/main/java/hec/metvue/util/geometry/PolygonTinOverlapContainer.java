/*
 * Holds the state the interface exposes for one map object: a coordinate conversion, map
 * identifier and id, a metadata map, a location name, two AccumulationResult values with matching
 * segment lists, a status message and error flag, z units and a start/end date pair. Most members
 * are plain get/set pairs that store and return references as given. The copy constructor builds
 * its own metadata map, AccumulationResult copies and Date copies. The metadata map is shared
 * state: getDssPath reads it and setDssPathPart writes into it, so a path part set earlier changes
 * every later path.
 */
package hec.metvue.util.geometry;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData.DSSPATHPART;
import hec.metvue.util.interfaces.IPolygonTinOverlapContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolygonTinOverlapContainer implements IPolygonTinOverlapContainer
{

	private ICoordinateConversion coordinateSystemUsed = null;
	private Object mapIdentifier = null;
	/**
	 * Holds -1 until it is set or copied from another container.
	 */
	private int mapObjectId = -1;
	
	/**
	 * Stays null until set or copied; setDssPathPart writes nothing while it is null.
	 */
	private Map<String,Object> polygonMetaData = null;
	private String locationNameID = null;
	private AccumulationResult tinPolyUnionGeometryData = null;
	private AccumulationResult rawPolygonGeometryData = null;

	private String message = null;
	private boolean errorsEncountered = false;
	private String zUnits = null;
	
	private java.util.Date startDate = null;
	private java.util.Date endDate = null;
	
	
	/**
	 * Both lists stay null until their getter creates an empty one or a setter stores one.
	 */
	private List<AccumulationResult> tinPolyUnionGeometrySegmentData = null;
	private List<AccumulationResult> rawPolygonGeometrySegmentData = null;
	
	
	
	//no arg constructor
	public PolygonTinOverlapContainer()
	{}
	
	/**
	 * copy constructor
	 * @param toCopy
	 */
	public PolygonTinOverlapContainer(IPolygonTinOverlapContainer toCopy)
	{
		// The coordinate conversion and map identifier are shared with toCopy by reference, not
		// duplicated.
		this.coordinateSystemUsed = toCopy.getCoordinateSystemUsed();
		this.mapIdentifier = toCopy.getMapIdentifier();
		this.mapObjectId = toCopy.getMapObjectId();
		// Requires toCopy to return a non-null metadata map. The new HashMap has the same keys and
		// value objects, so a later put on either map leaves the other unchanged, but mutable
		// values are still shared.
		this.polygonMetaData = new HashMap<String,Object>(toCopy.getPolygonMetaData().size());
		this.polygonMetaData.putAll(toCopy.getPolygonMetaData());
		// Each AccumulationResult goes through its copy constructor, so the copy holds its own
		// instances rather than toCopy's.
		this.tinPolyUnionGeometryData = new AccumulationResult(toCopy.getTinPolyUnionGeometryData());
		this.rawPolygonGeometryData = new AccumulationResult(toCopy.getRawPolygonGeometryData());
		this.message = toCopy.getMessage();
		this.errorsEncountered = toCopy.isErrorsEncountered();
		this.zUnits = toCopy.getZUnits();
		// Dates are duplicated, and a null date stays null, so changing one container's Date
		// object does not change the other's.
		this.startDate = ((toCopy.getStartDate() == null) ? null : (new java.util.Date(toCopy.getStartDate().getTime())));
		this.endDate = ((toCopy.getEndDate() == null) ? null : (new java.util.Date(toCopy.getEndDate().getTime())));
		// Segment lists are not carried over; the copy's getters hand out new empty lists.
		this.locationNameID = toCopy.getLocationNameID();


	}
	
	
	/**
	 * @return the coordinateSystemUsed
	 */
	@Override
	public ICoordinateConversion getCoordinateSystemUsed() {
		return coordinateSystemUsed;
	}

	/**
	 * @param coordinateSystemUsed the coordinateSystemUsed to set
	 */
	@Override
	public void setCoordinateSystemUsed(ICoordinateConversion coordinateSystemUsed) {
		this.coordinateSystemUsed = coordinateSystemUsed;
	}

	/**
	 * @return the mapIdentifier
	 */
	@Override
	public Object getMapIdentifier() {
		return mapIdentifier;
	}

	/**
	 * @param mapIdentifier the mapIdentifier to set
	 */
	@Override
	public void setMapIdentifier(Object mapIdentifier) {
		this.mapIdentifier = mapIdentifier;
	}

	/**
	 * @return the mapObjectId
	 */
	@Override
	public int getMapObjectId() {
		return mapObjectId;
	}

	/**
	 * @param mapObjectId the mapObjectId to set
	 */
	@Override
	public void setMapObjectId(int mapObjectId) {
		this.mapObjectId = mapObjectId;
	}

	/**
	 * @return the locationNameID
	 */
	@Override
	public String getLocationNameID()
	{
		return locationNameID;
	}

	/**
	 * @param locationNameID the locationNameID to set
	 */
	@Override
	public void setLocationNameID(String locationNameID)
	{
		this.locationNameID = locationNameID;
	}

	/**
	 * @return the polygonMetaData
	 */
	@Override
	public Map<String, Object> getPolygonMetaData() {
		// Returns the live map, not a copy, so changes made through it also change what getDssPath
		// uses.
		return polygonMetaData;
	}

	/**
	 * @param polygonMetaData the polygonMetaData to set
	 */
	@Override
	public void setPolygonMetaData(Map<String, Object> polygonMetaData) {
		this.polygonMetaData = polygonMetaData;
	}

	/**
	 * @return the tinPolyUnionGeometryData
	 */
	@Override
	public AccumulationResult getTinPolyUnionGeometryData() {
		return tinPolyUnionGeometryData;
	}

	/**
	 * @param tinPolyUnionGeometryData the tinPolyUnionGeometryData to set
	 */
	@Override
	public void setTinPolyUnionGeometryData(AccumulationResult tinPolyUnionGeometryData) {
		this.tinPolyUnionGeometryData = tinPolyUnionGeometryData;
	}

	@Override
	public AccumulationResult getRawPolygonGeometryData() {
		return rawPolygonGeometryData;
	}

	@Override
	public void setRawPolygonGeometryData(AccumulationResult rawPolygonGeometryData) {
		this.rawPolygonGeometryData = rawPolygonGeometryData;
	}



	/**
	 * @return the tinPolyUnionGeometrySegmentData
	 */
	@Override
	public List<AccumulationResult> getTinPolyUnionGeometrySegmentData() {
		// Creates the list once and keeps it, so repeated calls return the same list, callers can
		// add to it directly, and the result is never null.
		if(tinPolyUnionGeometrySegmentData == null)
		{
			tinPolyUnionGeometrySegmentData = new ArrayList<AccumulationResult>();
		}
		return tinPolyUnionGeometrySegmentData;
	}

	/**
	 * @param tinPolyUnionGeometrySegmentData the tinPolyUnionGeometrySegmentData to set
	 */
	@Override
	public void setTinPolyUnionGeometrySegmentData(
			List<AccumulationResult> tinPolyUnionGeometrySegmentData) {
		this.tinPolyUnionGeometrySegmentData = tinPolyUnionGeometrySegmentData;
	}


	/**
	 * @return the rawPolygonGeometrySegmentData
	 */
	@Override
	public List<AccumulationResult> getRawPolygonGeometrySegmentData() {
		// Same lazy creation as the union segment list: the list is stored on first call and never
		// returned as null.
		if(rawPolygonGeometrySegmentData == null)
		{
			rawPolygonGeometrySegmentData = new java.util.ArrayList<AccumulationResult>();
		}
		return rawPolygonGeometrySegmentData;
	}

	/**
	 * @param rawPolygonGeometrySegmentData the rawPolygonGeometrySegmentData to set
	 */
	@Override
	public void setRawPolygonGeometrySegmentData(
			List<AccumulationResult> rawPolygonGeometrySegmentData) {
		this.rawPolygonGeometrySegmentData = rawPolygonGeometrySegmentData;
	}


	@Override
	public void setMessage(String message)
	{
		this.message = message;
	}

	@Override
	public String getMessage()
	{
		return this.message;
	}

	/**
	 * @param errorsEncountered the errorsEncountered to set
	 */
	@Override
	public void setErrorsEncountered(boolean errorsEncountered)
	{
		this.errorsEncountered = errorsEncountered;
	}

	/**
	 * @return the errorsEncountered
	 */
	@Override
	public boolean isErrorsEncountered()
	{
		return this.errorsEncountered;
	}

	/**
	 * @param zUnits the zUnits to set
	 */
	@Override
	public void setZUnits(String zUnits)
	{
		this.zUnits = zUnits;
	}

	/**
	 * @return the zUnits
	 */
	@Override
	public String getZUnits()
	{
		return this.zUnits;
	}

	@Override
	public java.util.Date getStartDate()
	{
		return this.startDate;
	}

	@Override
	public void setStartDate(java.util.Date startDate)
	{
		// Stores the caller's Date reference without copying, unlike the copy constructor.
		this.startDate = startDate;
	}

	@Override
	public java.util.Date getEndDate()
	{
		return this.endDate;
	}

	@Override
	public void setEndDate(java.util.Date endDate)
	{
		this.endDate = endDate;
	}

	@Override
	public String[] getDssPath(boolean areal, String pathPart, long interval)
	{
		// Builds the path from this container's location name, metadata map, object id and map
		// identifier; areal, pathPart and interval come from the caller and the fixed true is
		// passed through unchanged.
		return hec.metvue.util.util.DssPathUtil.getDssPath(areal,
														   this.locationNameID,
														   true,
														   pathPart,
														   interval,
														   this.getPolygonMetaData(),
														   this.getMapObjectId(),
														   this.getMapIdentifier());
	}

	@Override
	public void setDssPathPart(DSSPATHPART dssPathPart, String value) {
		// Writes into the live metadata map under the enum constant's toString() key, replacing
		// any value already stored for that part; nothing is written when no map has been set.
		Map tmpPolygonMetaDataMap = this.getPolygonMetaData();
		if(tmpPolygonMetaDataMap != null) {
			tmpPolygonMetaDataMap.put(dssPathPart.toString(), value);
		}
	}

}
