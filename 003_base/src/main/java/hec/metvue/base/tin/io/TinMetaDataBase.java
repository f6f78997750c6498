/*
 * Holds the header of a stored TIN mesh: point and triangle counts, byte offsets, spatial and
 * value extents, time span, units, data codes, gage-type details and the converter from storage
 * coordinates to latitude and longitude. Subclasses supply the binary layout through readMetaData,
 * writeMetaData and clone. Values arrive in one of three ways: defaults from the no-argument
 * constructor, copies from another header through the copy constructor or copyMetaData, or a
 * refresh from a built grid through updateMetaDataFromGrid. Headers leave through toString, the
 * ordered display map and equals/hashCode, which compare 20 fields but skip the version, offsets,
 * converter, time zone and gage mappings.
 */
package hec.metvue.base.tin.io;

import ucar.unidata.io.RandomAccessFile;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.primitives.GageInfo;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.DoubleRange;
import hec.metvue.util.util.UnitNames;
import hec.metvue.util.util.ChartConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Abstract because reading, writing and cloning depend on the concrete file format.
 */
public abstract class TinMetaDataBase implements ITINMetaData
{	
	/**
	 * Printed in hex by toString and getMetadataDescription, so 258 shows as 0x102; not part of
	 * equals or hashCode.
	 */
	private int metaDataVersion;                //TIN version used to store data
	// Number of points in mesh, some of which may be deleted
	private int numPoints;
	private int numTriangles;         //Number of Triangles in mesh
	/**
	 * Neither copy path carries this offset: a copy-constructed header keeps zero and copyMetaData
	 * leaves the target's own value.
	 */
	private int contourOffset;    //Offset to Start of the contour Information
	/**
	 * Like contourOffset, this is set only through its setter and is not carried by either copy
	 * path.
	 */
	private int triangleOffset;   //Offset to Start of Triangle Information
	// Range of true coordinates in Storage Units
	private LatLonBox latLonRange = new LatLonBox();
	/**
	 * Starts as NaN at both ends, so displays show "NaN - NaN" until a reader or
	 * updateMetaDataFromGrid fills it.
	 */
	private DoubleRange zRange = new DoubleRange(); // Range of Z in Storage Units

	private Date imageBegTime = new Date(); //Start Time of Image
	private Date imageEndTime = new Date(); //End Time of Image
	private String dataType;         //Type of Dataset (e.g., TIN, ...)
	private String xyUnits;        //X & Y Storage Units, deg
	private String yUnits;   //Y Storage Units, deg
	private String zUnits;       //Z Storage Units
	/**
	 * Kept beside zUnits so both the current and the first-read units can be shown.
	 */
	private String zUnitsOriginal;
	private String dataOrigin;  //Code explaining Origin of Storage objectData
	/**
	 * Can also be set from an int through the overload that calls valueFromInt.
	 */
	private ITINMetaData.DATATYPECODE dataTypeCode;
	private double effectiveGageDistance;
	/**
	 * Defaults to 512 in the no-argument constructor; subclasses may read or write another value.
	 */
	private int titleOffset;
	private String title;
	private int gageTypeOffset;
	private int gageTypeCount;
	private short gageTypeFieldMeaning;

	/**
	 * Not copied by either copy path; a copy-constructed header starts with its own empty list.
	 * updateMetaDataFromGrid sets gageTypeCount from this list's size.
	 */
	private List<GageInfo> gageTypeMappings = new ArrayList<>();

	/**
	 * Defaults to a GeographicConversion; copyMetaData clones it, while the copy constructor
	 * shares the same instance.
	 */
	private ICoordinateConversion storageToLLConverter;
	
	//any object needed to find the source of tin.  e.g. <tt>File</tt> or <tt>URL</tt>
	private Object storageObject;

	//represents the type and related parameters of grid from which this Tin was created
	private GridType gridType = GridType.UnGridded;
	
	/**
	 * Null is shown as "undefined" by getMetadataDescription.
	 */
	private TimeZone timezoneOfDataEncoding = null;

	/**
	 * Raw Class reference, compared null-safely in equals.
	 */
	private Class tinProviderClass; // the class that is capable of reading this type of tin meta data
    
	/**
	 * Sets fallback values for a header that has not been read yet; subclasses may override them
	 * after this runs.
	 */
	public TinMetaDataBase()
	{

		/**
		 * When modifying the constructor values always remember plugins may have
		 * defaults too. Check all subclasses before changing values.
		 */
		// Precipitation Safe defaults
		latLonRange.min().setLon(-180.);
		// The default box spans longitude -180 to 0 and latitude 0 to 90, a single quarter of the
		// globe.
		latLonRange.min().setLat(0.);
		latLonRange.max().setLon(0.);
		latLonRange.max().setLat(90.);

		zRange.setMin(Double.NaN);
		zRange.setMax(Double.NaN);
		dataType  = "Unknown";  //Type of Dataset (e.g., TIN, ...)
			//X & Y Storage Units, deg
		xyUnits   = UnitNames.DEGREES_ANGLE_NAME;
		yUnits   = UnitNames.DEGREES_ANGLE_NAME;
		zUnits     = "Unknown";         
		zUnitsOriginal = "Unknown";
		dataOrigin  = "Unknown";  //Code explaining Origin of StorageObject
		dataTypeCode = ITINMetaData.DATATYPECODE.UnknownDataType;
		effectiveGageDistance = 0;
		
		// Only this constructor sets 512; the copy constructor takes the source's offset instead.
		titleOffset = 512;
		title = "Unknown";
		gageTypeOffset = 0;
		gageTypeCount = 0;
		gageTypeFieldMeaning = 0;
	
		tinProviderClass = null;
		
		// Only this constructor creates a fresh converter.
		storageToLLConverter = new GeographicConversion();
	}
	
	/**
	 * Copies another header field by field without calling the no-argument constructor. Field
	 * initializers still run, so fields not copied here keep those values: storageObject stays
	 * null, gageTypeMappings is a new empty list, and contourOffset and triangleOffset stay zero.
	 */
	public TinMetaDataBase(TinMetaDataBase h)
	{
		// The box and range are rebuilt rather than shared, so changing one header's extent in
		// place leaves the other alone; a null source field stays null.
		latLonRange = h.latLonRange == null ? null : new LatLonBox( h.latLonRange);	// Range of true coordinates in Storage Units
		zRange = h.zRange == null ? null : new DoubleRange(h.zRange); // Range of Z in Storage Units

		dataType = h.dataType;
		xyUnits = h.xyUnits;
		yUnits = h.yUnits;
		zUnits = h.zUnits;
		zUnitsOriginal = h.zUnitsOriginal;
		
		dataTypeCode = h.dataTypeCode;
		dataType = h.dataType;
		dataOrigin = h.dataOrigin;
		effectiveGageDistance = h.effectiveGageDistance;
		
		title = h.title;

		// Dates are rebuilt from their millisecond value so later changes to either object's Date
		// do not leak into the other.
		imageBegTime = h.imageBegTime == null ? null : new Date(h.imageBegTime.getTime()); //Start Time of Image
		imageEndTime = h.imageEndTime == null ? null : new Date(h.imageEndTime.getTime()); //End Time of Image
		timezoneOfDataEncoding = h.timezoneOfDataEncoding;
		// The converter reference is shared, so both headers use one converter instance.
		storageToLLConverter = h.storageToLLConverter;
		
		tinProviderClass = h.tinProviderClass;
		
		metaDataVersion = h.metaDataVersion;
		titleOffset = h.titleOffset;
		gageTypeOffset = h.gageTypeOffset;
		gageTypeCount = h.gageTypeCount;
		gageTypeFieldMeaning = h.gageTypeFieldMeaning;

		gridType = h.gridType;
		numPoints = h.numPoints;
		numTriangles = h.numTriangles;
		// Read through the getter, so a subclass that overrides getTINProviderClass decides the
		// final value.
		tinProviderClass = h.getTINProviderClass();
	}
	
	/**
	 * Declared with the subclass-facing return type so callers get a TinMetaDataBase without
	 * casting.
	 */
	public abstract TinMetaDataBase clone();
	
	public Class getTINProviderClass()
	{
		return tinProviderClass;

	}

	public void setTINProviderClass(Class c)
	{
		tinProviderClass = c;
	}


	/**
	 * Subclasses fill these fields from the file; the ChartConfig argument is passed in as
	 * monitor.
	 */
	public abstract void readMetaData(RandomAccessFile raf, ChartConfig monitor) throws Exception;
	
	/**
	 * Subclasses write these fields to the file, using the given time zone when encoding.
	 */
	public abstract void writeMetaData(RandomAccessFile raf, TimeZone zone) throws Exception;


	/**
	 * Pulls values from any ITINMetaData through its interface getters and always returns true.
	 * Fields with no interface getter (version, title and gage offsets, gage field meaning, time
	 * zone) are taken only when the source is also a TinMetaDataBase. A null begin time, end time
	 * or converter on the source throws NullPointerException, since those are not null-checked
	 * like the box and range.
	 */
	public boolean copyMetaData(ITINMetaData dfh)
	{

		if (dfh instanceof TinMetaDataBase)
		{

			TinMetaDataBase r = (TinMetaDataBase) dfh;
			
			metaDataVersion = r.metaDataVersion; 
			titleOffset = r.titleOffset;
			gageTypeOffset = r.gageTypeOffset;
			gageTypeCount = r.gageTypeCount;
			gageTypeFieldMeaning = r.gageTypeFieldMeaning;
			timezoneOfDataEncoding = r.timezoneOfDataEncoding;
		}
		
		latLonRange = dfh.getLatLonRange() == null ? null : new LatLonBox( dfh.getLatLonRange());	// Range of true coordinates in Storage Units
		zRange = dfh.getZRange() == null ? null : new DoubleRange(dfh.getZRange()); // Range of Z in Storage Units

		imageBegTime = new Date(dfh.getImageBegTime().getTime()); //Start Time of Image
		imageEndTime = new Date(dfh.getImageEndTime().getTime()); //End Time of Image
		dataType = dfh.getDataType(); // Type of Dataset (e.g., TIN, ...)
		xyUnits = dfh.getXYUnits(); //X & Y Storage Units, deg
		// Both Y and XY take the source's XY units, matching setXYUnits, which keeps the two
		// equal.
		yUnits = dfh.getXYUnits(); //Y Storage Units, deg
		zUnits = dfh.getZUnits(); //Z Storage Units
		zUnitsOriginal = dfh.getZUnitsOriginal();
		dataOrigin = dfh.getDataOrigin(); //Origin code of content
		dataTypeCode = dfh.getDataTypeCode();
		effectiveGageDistance = dfh.getEffectiveGageDistance();
		title  = dfh.getTitle();

		// Cloned, so the target owns its converter, unlike the copy constructor.
		storageToLLConverter = dfh.getStorageToLLConverter().clone();
		gridType = dfh.getGridType();
		numPoints = dfh.getNumpnt();
		numTriangles = dfh.getNumtri();
		
		tinProviderClass = dfh.getTINProviderClass(); 

		return true;
	}

	/**
	 * Works on the grid's own header object, not on this one; it refreshes counts, hull extent and
	 * Z range from the grid's current mesh.
	 */
	@Override
	public void updateMetaDataFromGrid(ITINGrid grid) 
	{
		// Checked only when assertions are enabled; otherwise a header that is not a
		// TinMetaDataBase fails with ClassCastException at the gage count cast.
		assert(grid.getTINMetaData() instanceof TinMetaDataBase) : 
			"Error. In TINDataFileBase::UpdateTinHeaderInfo(). Grid metaData is not an instance of TiINDataFileHeaderBase";
		
		// Must run before getHullExtentLL is read below, or the extent copied into the header may
		// be stale.
		grid.computeHullExtent(true, false);	
		grid.getTINMetaData().setNumpnt(grid.getTinPoints().size());
		grid.getTINMetaData().setNumtri(grid.getTriangles().size());			
		((TinMetaDataBase) grid.getTINMetaData()).setGageTypeCount(grid.getTINMetaData().getGageTypeMappings().size());
		// Writes into the existing box in place instead of replacing it, so a header whose box is
		// null throws NullPointerException here.
		grid.getTINMetaData().getLatLonRange().min().setLon(grid.getHullExtentLL().min().getLon());
		grid.getTINMetaData().getLatLonRange().min().setLat(grid.getHullExtentLL().min().getLat());
		grid.getTINMetaData().getLatLonRange().max().setLon(grid.getHullExtentLL().max().getLon());
		grid.getTINMetaData().getLatLonRange().max().setLat(grid.getHullExtentLL().max().getLat());
		// Also updates the existing range object in place, so it must be non-null.
		grid.getTINMetaData().getZRange().setMin(grid.getZRange().getMin());
		grid.getTINMetaData().getZRange().setMax(grid.getZRange().getMax());
		grid.getTINMetaData().setNumpnt(grid.getTinPoints().size());
		grid.getTINMetaData().setNumtri(grid.getTriangles().size());			

	}
	
	public int getMetaDataVersion()
	{
		return metaDataVersion;
	}
	
	public void setMetaDataVersion(int metaDataVersion)
	{
		this.metaDataVersion = metaDataVersion;
	}
	
	// Number of points in mesh, some of which may be deleted
	public int getNumpnt()
	{
		return numPoints;
	}

	public void setNumpnt(int n)
	{
		numPoints = n;
	}

	
	public int getNumtri()
	{
		return numTriangles;
	}

	public void setNumtri(int n)
	{
		numTriangles = n;
	}

	@Override
	public LatLonBox getLatLonRange()
	{
		return latLonRange;
	}
	
	/**
	 * Stores the caller's box itself; later changes the caller makes to it show in this header.
	 */
	public void setLatLonRange (LatLonBox llr)
	{
		latLonRange = llr;
	}

	public DoubleRange getZRange()
	{
		return zRange;
	}
	public void setZRange (DoubleRange zr)
	{
		zRange = zr;
	}
	public Date getImageBegTime()
	{
		return imageBegTime;
	}
	/**
	 * Stores the caller's Date directly, so changes to that Date show here; the end time setter
	 * works the same way.
	 */
	public void setImageBegTime(Date d)
	{
		imageBegTime = d;
	}
	public Date getImageEndTime()
	{
		return imageEndTime;
	}
	public void setImageEndTime(Date d)
	{
		imageEndTime = d;
	}
	@Override
	public String getDataType()
	{
		return dataType;
	}
	@Override
	public void setDataType(String dt)
	{
		dataType = dt;
	}
	@Override
	public String getXYUnits()
	{
		return xyUnits;
	}
	
	/**
	 * Sets both the XY and Y units to one value, so they stay equal through this setter.
	 */
	public void setXYUnits(String u)
	{
		xyUnits = u;
		yUnits = u;		
	}


	
	@Override
	public String getZUnits()
	{
		return zUnits;
	}
	@Override
	public void setZUnits(String zu)
	{
		zUnits = zu;
	}

	public String getZUnitsOriginal()
	{
		return zUnitsOriginal;
	}
	public void setZUnitsOriginal( String zuo)
	{
		zUnitsOriginal = zuo;
	}
	@Override
	public String getDataOrigin()
	{
		return dataOrigin;
	}
	@Override
	public void setDataOrigin(String o)
	{
		dataOrigin = o;
	}
	@Override	
	public ITINMetaData.DATATYPECODE getDataTypeCode()
	{
		return dataTypeCode;
	}
	@Override
	public void setDataTypeCode(ITINMetaData.DATATYPECODE dt)
	{
		dataTypeCode = dt;
	}

	public double getEffectiveGageDistance()
	{
		return effectiveGageDistance;
	}
	public void setEffectiveGageDistance(double d)
	{
		effectiveGageDistance = d;
	}
	
	@Override
	public String getTitle()
	{
		return title;
	}
	
	@Override
	public void setTitle(String t)
	{
		title = t;
	}
	
	@Override
	public int getGageTypeCount()
	{
		return gageTypeCount;
	}
	/**
	 * Not tied to the mappings list except when updateMetaDataFromGrid sets it from the list's
	 * size.
	 */
	public void setGageTypeCount(int n)
	{
		gageTypeCount = n;
	}
	public short getGageTypeFieldMeaning()
	{
		return gageTypeFieldMeaning;
	}
	public void setGageTypeFieldMeaning(short s)
	{
		gageTypeFieldMeaning = s;
	}

	@Override
	public List<GageInfo> getGageTypeMappings()
	{
		return gageTypeMappings;
	}

	@Override
	public void setGageTypeMappings(List<GageInfo> list)
	{
		// Keeps the caller's list object, so later edits to it show in this header.
		gageTypeMappings = list;
	}
	
	public int getContourOffset()
	{
		return contourOffset;
	}

	public void setContourOffset(int i)
	{
		contourOffset = i;
	}

	public int getTriangleOffset()
	{
		return triangleOffset;
	}
	public void setTriangleOffset(int i)
	{
		triangleOffset = i;
	}

	public int getTitleOffset()
	{
		return titleOffset;
	}
	public void setTitleOffset(int i)
	{
		titleOffset = i;
	}
	public int getGageTypeOffset()
	{
		return gageTypeOffset;
	}
	public void setGageTypeOffset(int i)
	{
		gageTypeOffset = i;
	}
	/**
	 * Overload for values read as integers; the enum constant comes from
	 * DATATYPECODE.valueFromInt.
	 */
	public void setDataTypeCode(int i)
	{
		dataTypeCode = ITINMetaData.DATATYPECODE.valueFromInt(i);
	}
	@Override
	public ICoordinateConversion getStorageToLLConverter()
	{
		return storageToLLConverter;
	}
	public void setStorageToLLConverter(ICoordinateConversion c)
	{
		storageToLLConverter = c;
	}
	
	@Override
	public Object getStorageObject()
	{
		return storageObject;
	}

	@Override
	public void setStorageObject(Object o)
	{
		storageObject = o;
	}

	public GridType getGridType()
	{
		return gridType;
	}

	public void setGridType(GridType g)
	{
		gridType = g;
	}
	
	
	@Override
	public TimeZone getTimezoneOfDataEncoding()
	{
		return timezoneOfDataEncoding;
	}

	@Override
	public void setTimezoneOfDataEncoding(TimeZone timezoneOfDataEncoding)
	{
		this.timezoneOfDataEncoding = timezoneOfDataEncoding;
	}

	/**
	 * Builds a CRLF-separated dump for logs. Times are printed as epoch milliseconds, and a null
	 * box, range or date throws NullPointerException.
	 */
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		s.append("\r\n\r\nBase info: ");
		s.append("\r\nTitle: ").append(title);
		s.append("\r\nRainFileVersion: 0x").append(Integer.toHexString(metaDataVersion));
		s.append("\r\nPoint Count (includes deleted points): ").append(numPoints);
		s.append("\r\nTriangle Count: ").append(numTriangles);
		s.append("\r\nSpatial Extent: ").append(latLonRange.toString());
		s.append("\r\nMeasuement Extent: ").append(zRange.toString());
		s.append("\r\nStart Time: ").append(imageBegTime.getTime());
		s.append("\r\nEnd Time: ").append(imageEndTime.getTime());
		s.append("\r\nDate Type: ").append(dataType);
		s.append("\r\nX Units: ").append(xyUnits);
		s.append("\r\nY Units: ").append(yUnits);
		s.append("\r\nMeasurement Units: ").append(zUnits);
		s.append("\r\nOriginal Measurement Units: ").append(zUnitsOriginal);
		s.append("\r\nDate Origin: ").append(dataOrigin);
		s.append("\r\nDate Type Code: ").append(dataTypeCode);
		s.append("\r\nDate Type: ").append(dataType);
		s.append("\r\nEffective Gage Distance (for edge triangles): ").append(effectiveGageDistance);
		s.append("\r\nGage Type Count: ").append(gageTypeCount);
		return s.toString();
	}
	
	/**
	 * Returns labelled display values in insertion order, as LinkedHashMap keeps it. Only the
	 * begin and end times use the given zone; the source zone is listed separately. A null storage
	 * object shows as an empty string, a null encoding zone as "undefined". For example, a Z range
	 * from 0.0 to 12.5 with units "in" shows as "0.0 - 12.5 in".
	 */
	public Map<String,String> getMetadataDescription(TimeZone timeZoneForDisplayOfData)
	{
		Map<String,String> x = new LinkedHashMap<>();
		x.put("Read/Write Location", getStorageObject() == null ? "" : getStorageObject().toString());
		x.put("Title", getTitle());
		x.put("Data Origin", getDataOrigin());
		x.put("Version", "0x" + Integer.toHexString(getMetaDataVersion()));
		x.put("Data Type", getDataType());
		x.put("Type Code", getDataTypeCode().toString());
		x.put("X-Y Storage Units", getXYUnits());
		x.put("Grid Type", getGridType().toString());
		// Formats day, short month, year, four-digit 24-hour time and zone name; a new formatter
		// is made per call.
		DateFormat sdf = new SimpleDateFormat("dd MMM yyyy HHmm z");
		sdf.setTimeZone(timeZoneForDisplayOfData);
		x.put("Start Time", sdf.format(getImageBegTime()));
		x.put("End Time", sdf.format(getImageEndTime()));
		x.put("Source Time Zone for Reading", getTimezoneOfDataEncoding() == null ? "undefined" : getTimezoneOfDataEncoding().getDisplayName());
		x.put("Longitude Range", Double.toString(getLatLonRange().min().getLon()) + " - " + Double.toString(getLatLonRange().max().getLon()));
		x.put("Latitude Range",  Double.toString(getLatLonRange().min().getLat()) + " - " + Double.toString(getLatLonRange().max().getLat()));
		x.put("Z Range", Double.toString(getZRange().getMin()) + " - " + Double.toString(getZRange().getMax()) + " " + getZUnits() );
		x.put("Storage Converter", getStorageToLLConverter().toString());
		x.put("Mesh Point Count", Integer.toString(getNumpnt()));
		x.put("Mesh Triangle Count", Integer.toString(getNumtri()));
		x.put("Effective Gage Distance", Double.toString(getEffectiveGageDistance()));		
		return x;
	}

	/**
	 * Mixes the same 20 fields that equals compares, multiplying by 13 at each step, so headers
	 * that are equal always get equal hashes. The box, range and dates can change in place, so the
	 * hash can change after a header is stored in a hash-based collection.
	 */
	@Override
	public int hashCode()
	{
		int hash = 7;
		hash = 13 * hash + this.numPoints;
		hash = 13 * hash + this.numTriangles;
		hash = 13 * hash + Objects.hashCode(this.latLonRange);
		hash = 13 * hash + Objects.hashCode(this.zRange);
		hash = 13 * hash + Objects.hashCode(this.imageBegTime);
		hash = 13 * hash + Objects.hashCode(this.imageEndTime);
		hash = 13 * hash + Objects.hashCode(this.dataType);
		hash = 13 * hash + Objects.hashCode(this.xyUnits);
		hash = 13 * hash + Objects.hashCode(this.yUnits);
		hash = 13 * hash + Objects.hashCode(this.zUnits);
		hash = 13 * hash + Objects.hashCode(this.zUnitsOriginal);
		hash = 13 * hash + Objects.hashCode(this.dataOrigin);
		hash = 13 * hash + Objects.hashCode(this.dataTypeCode);
		// Folds the double's 64 bits into 32 by XOR of the high and low halves, the same value
		// Double.hashCode gives.
		hash = 13 * hash + (int) (Double.doubleToLongBits(this.effectiveGageDistance) ^ (Double.doubleToLongBits(this.effectiveGageDistance) >>> 32));
		hash = 13 * hash + Objects.hashCode(this.title);
		hash = 13 * hash + this.gageTypeCount;
		hash = 13 * hash + this.gageTypeFieldMeaning;
		hash = 13 * hash + Objects.hashCode(this.storageObject);
		hash = 13 * hash + Objects.hashCode(this.gridType);
		hash = 13 * hash + Objects.hashCode(this.tinProviderClass);
		return hash;
	}

	/**
	 * Compares field by field, returning false at the first difference. The getClass check means
	 * headers of two different subclasses are never equal, even with matching fields.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final TinMetaDataBase other = (TinMetaDataBase) obj;
		if (this.numPoints != other.numPoints)
		{
			return false;
		}
		if (this.numTriangles != other.numTriangles)
		{
			return false;
		}
		if (!Objects.equals(this.latLonRange, other.latLonRange))
		{
			return false;
		}
		if (!Objects.equals(this.zRange, other.zRange))
		{
			return false;
		}
		if (!Objects.equals(this.imageBegTime, other.imageBegTime))
		{
			return false;
		}
		if (!Objects.equals(this.imageEndTime, other.imageEndTime))
		{
			return false;
		}
		if (!Objects.equals(this.dataType, other.dataType))
		{
			return false;
		}
		if (!Objects.equals(this.xyUnits, other.xyUnits))
		{
			return false;
		}
		if (!Objects.equals(this.yUnits, other.yUnits))
		{
			return false;
		}
		if (!Objects.equals(this.zUnits, other.zUnits))
		{
			return false;
		}
		if (!Objects.equals(this.zUnitsOriginal, other.zUnitsOriginal))
		{
			return false;
		}
		if (!Objects.equals(this.dataOrigin, other.dataOrigin))
		{
			return false;
		}
		if (this.dataTypeCode != other.dataTypeCode)
		{
			return false;
		}
		// Comparing bit patterns makes NaN equal NaN and keeps 0.0 and -0.0 distinct, matching
		// hashCode.
		if (Double.doubleToLongBits(this.effectiveGageDistance) != Double.doubleToLongBits(other.effectiveGageDistance))
		{
			return false;
		}
		if (!Objects.equals(this.title, other.title))
		{
			return false;
		}
		if (this.gageTypeCount != other.gageTypeCount)
		{
			return false;
		}
		if (this.gageTypeFieldMeaning != other.gageTypeFieldMeaning)
		{
			return false;
		}
		if (!Objects.equals(this.storageObject, other.storageObject))
		{
			return false;
		}
		if (this.gridType != other.gridType)
		{
			return false;
		}
		// Null-safe: two null provider classes match, while a null and a non-null class do not.
		if (this.tinProviderClass == null ? other.tinProviderClass != null : !this.tinProviderClass.equals(other.tinProviderClass))
		{
			return false;
		}
		return true;
	}

	
}
