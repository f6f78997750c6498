/*
 * Reads a shapefile's geometry and its .dbf attribute table into ShapeRecords on first use, then
 * answers IGeoData's questions about shapes, segments, metadata and extents from them. load parses
 * the big-endian record headers and the little-endian record contents of the .shp, and calls
 * readDbf first so that each record takes the attribute row with the same index. The parsed list
 * stays in shapes until minimizeMemoryFootprint drops it, and the next call reads the file again.
 * Every per-shape method goes through record, which refuses any object that is not a ShapeRecord.
 * Raw points become longitude and latitude through rawConverter, or are taken as x = longitude and
 * y = latitude when it is null.
 */
package hec.metvue.base.geo.io;

import hec.map.aishape.AiShapeObject;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Geographic data read from an ESRI shapefile (the .shp geometry and, when present, the .dbf
 * attributes of each shape). Raw coordinates are those of the file; the raw data converter turns
 * them into longitude and latitude (plain longitude and latitude unless another is set).
 */
public class ShapefileGeoData implements IGeoData
{
	/** One shape of the file: its kind, its parts (rings or lines) and its attributes. */
	static final class ShapeRecord extends AiShapeObject
	{
		/**
		 * This is the position in file order, which is also the .dbf row its attributes came from.
		 */
		final int index;
		final SHAPETYPE type;
		/**
		 * A point record has one part; a multipoint record has one part holding all its points; an
		 * unknown type has no parts.
		 */
		final List<List<IXYPoint>> parts;
		/**
		 * This is an empty map when the .dbf is missing or has fewer rows than there are shapes.
		 */
		final Map<String, Object> attributes;

		ShapeRecord(int index, SHAPETYPE type, List<List<IXYPoint>> parts, Map<String, Object> attributes)
		{
			this.index = index;
			this.type = type;
			this.parts = parts;
			this.attributes = attributes;
		}
	}

	private final String path;
	/**
	 * This is null until load runs and null again after minimizeMemoryFootprint; both methods set
	 * it under the object's lock.
	 */
	private List<AiShapeObject> shapes;
	/**
	 * readDbf fills this as a side effect of load, and it stays empty when there is no .dbf.
	 */
	private List<String> fieldNames = new ArrayList<>();
	private ICoordinateConversion rawConverter = new GeographicConversion();
	private Object mapContainer;
	private String attributeTypeName = DEFAULTATTRIBUTETYPECOLUMNCOLUMNNAME;
	private String defaultAttributeType;
	private MEDIATYPE mediaType = MEDIATYPE.shapefile;
	private boolean active = true;
	private String locationIdentifier;

	/**
	 * @param path the .shp file
	 */
	public ShapefileGeoData(String path)
	{
		this.path = path;
	}

	/**
	 * Copies the settings but not shapes or fieldNames, so a clone reads the file again on first
	 * use. rawConverter and mapContainer are shared by reference.
	 */
	private ShapefileGeoData(ShapefileGeoData src)
	{
		this.path = src.path;
		this.rawConverter = src.rawConverter;
		this.mapContainer = src.mapContainer;
		this.attributeTypeName = src.attributeTypeName;
		this.defaultAttributeType = src.defaultAttributeType;
		this.mediaType = src.mediaType;
		this.active = src.active;
		this.locationIdentifier = src.locationIdentifier;
	}

	//==================================================  R E A D I N G

	private synchronized List<AiShapeObject> load() throws IOException
	{
		// A cached list is returned without touching the file.
		if (shapes != null)
		{
			return shapes;
		}
		ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
		// The 100-byte main header must be present and begin with 9994 read big-endian; anything
		// else is refused before the .dbf is read.
		if (shp.limit() < 100 || shp.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994)
		{
			throw new IOException("Not a shapefile: " + path);
		}
		// The .dbf is read before the records so that each record can take its row by index.
		List<Map<String, Object>> attributes = readDbf();
		List<AiShapeObject> ret = new ArrayList<>();
		int pos = 100;
		while (pos + 8 <= shp.limit())
		{
			shp.order(ByteOrder.BIG_ENDIAN);
			// The header gives the content length in 16-bit words, hence the * 2: for example, 10
			// words means 20 bytes.
			int contentBytes = shp.getInt(pos + 4) * 2;
			int start = pos + 8;
			// A truncated record, or one too short to hold its 4-byte type, ends the reading, and
			// the records parsed so far are kept.
			if (start + contentBytes > shp.limit() || contentBytes < 4)
			{
				break;
			}
			// Record contents are little-endian, unlike the headers, so the byte order is switched
			// again for every record.
			shp.order(ByteOrder.LITTLE_ENDIAN);
			int type = shp.getInt(start);
			List<List<IXYPoint>> parts = new ArrayList<>();
			SHAPETYPE kind;
			// type % 10 folds the variants onto the plain kinds: 13 and 23 both read as lines.
			// Only x and y are read.
			switch (type % 10)
			{
				case 1:
					kind = SHAPETYPE.point;
					// The x coordinate is at +4 and y at +12, right after the 4-byte type.
					parts.add(Collections.singletonList(new XYPoint(shp.getDouble(start + 4), shp.getDouble(start + 12))));
					break;
				case 3:
				case 5:
				{
					kind = type % 10 == 3 ? SHAPETYPE.line : SHAPETYPE.polygon;
					// The 32-byte box at +4 is skipped. The part count is at +36 and the point
					// count at +40, then comes one start index per part, then the 16-byte x, y
					// pairs.
					int numParts = shp.getInt(start + 36);
					int numPoints = shp.getInt(start + 40);
					int pointsAt = start + 44 + 4 * numParts;
					for (int p = 0; p < numParts; p++)
					{
						int from = shp.getInt(start + 44 + 4 * p);
						// The last part runs to numPoints: starts 0 and 5 with 9 points give parts
						// of 5 and 4 points.
						int to = p + 1 < numParts ? shp.getInt(start + 44 + 4 * (p + 1)) : numPoints;
						List<IXYPoint> part = new ArrayList<>(to - from);
						for (int i = from; i < to; i++)
						{
							part.add(new XYPoint(shp.getDouble(pointsAt + 16 * i), shp.getDouble(pointsAt + 16 * i + 8)));
						}
						parts.add(part);
					}
					break;
				}
				case 8:
				{
					// A multipoint is reported as the point kind, with all its points in one part;
					// it has no part table, so its points start at +40.
					kind = SHAPETYPE.point;
					int numPoints = shp.getInt(start + 36);
					List<IXYPoint> part = new ArrayList<>(numPoints);
					for (int i = 0; i < numPoints; i++)
					{
						part.add(new XYPoint(shp.getDouble(start + 40 + 16 * i), shp.getDouble(start + 48 + 16 * i)));
					}
					parts.add(part);
					break;
				}
				default:
					// Other types, such as 0, get no parts but still take an index, which keeps
					// the records aligned with the .dbf rows.
					kind = SHAPETYPE.unknown;
			}
			int index = ret.size();
			ret.add(new ShapeRecord(index, kind, parts, index < attributes.size() ? attributes.get(index) : new LinkedHashMap<>()));
			pos = start + contentBytes;
		}
		// This is set only after the whole file has parsed, so a parse that throws leaves shapes
		// null and the next call tries again.
		shapes = ret;
		return ret;
	}

	/** The attribute rows of the .dbf beside the .shp; none when there is no such file. */
	private List<Map<String, Object>> readDbf() throws IOException
	{
		List<Map<String, Object>> rows = new ArrayList<>();
		// The .shp suffix is stripped in any letter case, so roads.SHP gives roads; then .dbf is
		// tried, and after it .DBF.
		String base = path.toLowerCase().endsWith(".shp") ? path.substring(0, path.length() - 4) : path;
		File dbf = new File(base + ".dbf");
		if (!dbf.isFile())
		{
			dbf = new File(base + ".DBF");
		}
		if (!dbf.isFile())
		{
			return rows;
		}
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(dbf.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// The .dbf header holds the record count at 4, the header length at 8 and the record
		// length at 10, all little-endian; the shorts are masked so they read as unsigned.
		int records = b.getInt(4);
		int headerLength = b.getShort(8) & 0xffff;
		int recordLength = b.getShort(10) & 0xffff;
		List<String> names = new ArrayList<>();
		List<Character> types = new ArrayList<>();
		List<Integer> lengths = new ArrayList<>();
		// Field descriptors are 32 bytes each, start at offset 32, and end at the 0x0D terminator
		// or at the end of the header.
		for (int at = 32; at + 32 <= headerLength && b.get(at) != 0x0D; at += 32)
		{
			byte[] name = new byte[11];
			b.position(at);
			b.get(name);
			int len = 0;
			// The 11-byte name is cut at its first zero byte.
			while (len < name.length && name[len] != 0)
			{
				len++;
			}
			names.add(new String(name, 0, len, StandardCharsets.ISO_8859_1).trim());
			types.add((char) b.get(at + 11));
			// The type character is at +11 and the length at +16, read as an unsigned byte.
			lengths.add(b.get(at + 16) & 0xff);
		}
		fieldNames = new ArrayList<>(names);
		for (int r = 0; r < records; r++)
		{
			// The + 1 skips the one flag byte that opens each record.
			int at = headerLength + r * recordLength + 1;
			// The loop stops at a record that would run past the data, for example when the
			// header's count exceeds what the file holds.
			if (at + recordLength - 1 > b.limit())
			{
				break;
			}
			Map<String, Object> row = new LinkedHashMap<>();
			for (int f = 0; f < names.size(); f++)
			{
				byte[] raw = new byte[lengths.get(f)];
				b.position(at);
				b.get(raw);
				at += raw.length;
				String text = new String(raw, StandardCharsets.ISO_8859_1).trim();
				Object value = text;
				// N and F fields become a Double when they parse, while blank or unparsable values
				// stay as their trimmed text.
				if ((types.get(f) == 'N' || types.get(f) == 'F') && !text.isEmpty())
				{
					try
					{
						value = Double.valueOf(text);
					}
					catch (NumberFormatException ex)
					{
						value = text;
					}
				}
				row.put(names.get(f), value);
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * A null is refused as well, since instanceof is false for null.
	 */
	private ShapeRecord record(Object shape)
	{
		if (!(shape instanceof ShapeRecord))
		{
			throw new IllegalArgumentException("Not a shape of this map: " + shape);
		}
		return (ShapeRecord) shape;
	}

	//==================================================  S H A P E S

	@Override
	public List<AiShapeObject> getShapesRaw() throws Exception
	{
		return load();
	}

	@Override
	public SHAPETYPE getShapeType(Object shape) throws Exception
	{
		return record(shape).type;
	}

	@Override
	public int getShapeSegmentCount(Object shape)
	{
		return record(shape).parts.size();
	}

	@Override
	public List<IXYPoint> getRawShapeSegment(Object shape, int segmentIndex, List<IXYPoint> points, boolean alwaysNew) throws Exception
	{
		// With no list to fill and alwaysNew false, the stored part itself is returned, so the
		// caller must not modify it.
		List<IXYPoint> part = record(shape).parts.get(segmentIndex);
		if (points == null && !alwaysNew)
		{
			return part;
		}
		// Otherwise the given list is cleared, or a new one is made, and filled with fresh copies
		// of the points.
		List<IXYPoint> ret = points == null ? new ArrayList<>(part.size()) : points;
		ret.clear();
		for (IXYPoint p : part)
		{
			ret.add(new XYPoint(p.getX(), p.getY()));
		}
		return ret;
	}

	/**
	 * @param preserveDecimalPlaces kept for callers; the converted values are not rounded
	 */
	@Override
	public List<ILatLonPoint> convertRawShapeToLL(Object shape, int segmentIndex, List<ILatLonPoint> points, boolean preserveDecimalPlaces)
			throws Exception
	{
		// The caller's list, when one is given, is cleared and reused.
		List<ILatLonPoint> ret = points == null ? new ArrayList<>() : points;
		ret.clear();
		for (IXYPoint p : record(shape).parts.get(segmentIndex))
		{
			ret.add(ConvertRawPointToLL(p));
		}
		return ret;
	}

	/** Each shape by its first part (the outer ring of a polygon). */
	@Override
	public List<List<ILatLonPoint>> getShapesLL(boolean preserveDecimalPlaces) throws Exception
	{
		List<List<ILatLonPoint>> ret = new ArrayList<>();
		for (AiShapeObject s : load())
		{
			// A shape with no parts gives an empty list, which keeps the result aligned with
			// getShapesRaw.
			ret.add(record(s).parts.isEmpty() ? new ArrayList<>() : convertRawShapeToLL(s, 0, null, preserveDecimalPlaces));
		}
		return ret;
	}

	@Override
	public Map<String, Object> getSegmentMetaData(Object shapeSegment) throws Exception
	{
		// This takes a whole shape, and all its parts share the shape's one row.
		return record(shapeSegment).attributes;
	}

	@Override
	public List<String> getMetadataIDs() throws Exception
	{
		// load is what fills fieldNames, through readDbf.
		load();
		List<String> ret = new ArrayList<>(fieldNames);
		// The names come back sorted, not in .dbf column order.
		Collections.sort(ret);
		return ret;
	}

	/** Drops the shapes read; they are read again when next asked for. */
	@Override
	public synchronized void minimizeMemoryFootprint()
	{
		// fieldNames is kept, and the shapes are read again on the next call.
		shapes = null;
	}

	//==================================================  E X T E N T S

	@Override
	public BoundingBox getMapExtentsRaw() throws Exception
	{
		return getMapExtentsRaw(null);
	}

	@Override
	public BoundingBox getMapExtentsRaw(BoundingBox extents) throws Exception
	{
		// reset sets min to +infinity and max to -infinity so that the first point sets both; a
		// map with no points keeps these infinite bounds.
		BoundingBox box = reset(extents);
		for (AiShapeObject s : load())
		{
			include(box, record(s));
		}
		return box;
	}

	@Override
	public BoundingBox getShapeExtentsRaw(Object shape) throws Exception
	{
		return getShapeExtentsRaw(shape, null);
	}

	@Override
	public BoundingBox getShapeExtentsRaw(Object shape, BoundingBox extents) throws Exception
	{
		BoundingBox box = reset(extents);
		include(box, record(shape));
		return box;
	}

	private static BoundingBox reset(BoundingBox extents)
	{
		// A box passed in is reused, and its previous contents are overwritten.
		BoundingBox box = extents == null ? new BoundingBox() : extents;
		box.min().setXY(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		box.max().setXY(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		return box;
	}

	private static void include(BoundingBox box, ShapeRecord r)
	{
		for (List<IXYPoint> part : r.parts)
		{
			for (IXYPoint p : part)
			{
				box.include(p);
			}
		}
	}

	@Override
	public LatLonBox getMapExtentsLL() throws Exception
	{
		return getMapExtentsLL(null);
	}

	@Override
	public LatLonBox getMapExtentsLL(LatLonBox extents) throws Exception
	{
		LatLonBox box = resetLL(extents);
		for (AiShapeObject s : load())
		{
			includeLL(box, record(s));
		}
		return box;
	}

	@Override
	public LatLonBox getShapeExtentsLL(Object shape) throws Exception
	{
		return getShapeExtentsLL(shape, null);
	}

	@Override
	public LatLonBox getShapeExtentsLL(Object shape, LatLonBox extents) throws Exception
	{
		LatLonBox box = resetLL(extents);
		includeLL(box, record(shape));
		return box;
	}

	private static LatLonBox resetLL(LatLonBox extents)
	{
		LatLonBox box = extents == null ? new LatLonBox() : extents;
		box.min().setLonLat(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		box.max().setLonLat(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		return box;
	}

	private void includeLL(LatLonBox box, ShapeRecord r) throws Exception
	{
		for (List<IXYPoint> part : r.parts)
		{
			for (IXYPoint p : part)
			{
				box.include(ConvertRawPointToLL(p));
			}
		}
	}

	@Override
	public BoundingBox getMapExtentsXY(ICoordinateConversion xyConverter) throws Exception
	{
		return getMapExtentsXY(xyConverter, null);
	}

	@Override
	public BoundingBox getMapExtentsXY(ICoordinateConversion xyConverter, BoundingBox extents) throws Exception
	{
		BoundingBox box = reset(extents);
		for (AiShapeObject s : load())
		{
			includeXY(box, record(s), xyConverter);
		}
		return box;
	}

	@Override
	public BoundingBox getShapeExtentsXY(ICoordinateConversion xyConverter, Object shape) throws Exception
	{
		return getShapeExtentsXY(xyConverter, shape, null);
	}

	@Override
	public BoundingBox getShapeExtentsXY(ICoordinateConversion xyConverter, Object shape, BoundingBox extents) throws Exception
	{
		BoundingBox box = reset(extents);
		includeXY(box, record(shape), xyConverter);
		return box;
	}

	private void includeXY(BoundingBox box, ShapeRecord r, ICoordinateConversion xyConverter) throws Exception
	{
		for (List<IXYPoint> part : r.parts)
		{
			for (IXYPoint p : part)
			{
				// Each raw point is converted to longitude and latitude, then to the caller's XY,
				// with a new LatLonPoint made for every point.
				box.include(ConvertRawPointToLL(p).getXY(xyConverter));
			}
		}
	}

	//==================================================  C O N V E R S I O N

	@Override
	public void setRawDataCoordinateConverter(ICoordinateConversion converter)
	{
		rawConverter = converter;
	}

	@Override
	public ICoordinateConversion getRawDataCoordinateConverter()
	{
		return rawConverter;
	}

	@Override
	public ILatLonPoint ConvertRawPointToLL(IXYPoint point) throws Exception
	{
		return ConvertRawPointToLL(point.getX(), point.getY(), null);
	}

	@Override
	public ILatLonPoint ConvertRawPointToLL(IXYPoint point, ILatLonPoint updateMeMaybe) throws Exception
	{
		return ConvertRawPointToLL(point.getX(), point.getY(), updateMeMaybe);
	}

	@Override
	public ILatLonPoint ConvertRawPointToLL(double xRaw, double yRaw) throws Exception
	{
		return ConvertRawPointToLL(xRaw, yRaw, null);
	}

	@Override
	public ILatLonPoint ConvertRawPointToLL(double xRaw, double yRaw, ILatLonPoint updateMeMaybe) throws Exception
	{
		ILatLonPoint ret = updateMeMaybe == null ? new LatLonPoint() : updateMeMaybe;
		if (rawConverter == null)
		{
			ret.setLonLat(xRaw, yRaw);
			return ret;
		}
		// The converter fills ret, and its return value is what comes back.
		return rawConverter.XYToLL(xRaw, yRaw, ret);
	}

	//==================================================  M A P

	@Override
	public Object getMapIdentifier()
	{
		return path;
	}

	/** The file name without its extension. */
	@Override
	public String getMapName()
	{
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that starts with a dot whole, while roads.shp gives roads.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	@Override
	public Object getMapContainer()
	{
		return mapContainer;
	}

	@Override
	public String getMapContainerDisplayName()
	{
		// Without a container, the parent directory path is shown, which is null for a bare file
		// name.
		return mapContainer == null ? new File(path).getParent() : mapContainer.toString();
	}

	@Override
	public void setMapContainer(Object mapContainer)
	{
		this.mapContainer = mapContainer;
	}

	@Override
	public String getMapMetaDataAttributeTypeName()
	{
		return attributeTypeName;
	}

	@Override
	public void setMapMetaDataAttributeTypeName(String attributeNameTypeName)
	{
		attributeTypeName = attributeNameTypeName;
	}

	@Override
	public String getMapDefaultAttributeType()
	{
		return defaultAttributeType;
	}

	@Override
	public void setMapDefaultAttributeType(String mapDefaultLocation)
	{
		defaultAttributeType = mapDefaultLocation;
	}

	@Override
	public MEDIATYPE getMediaType()
	{
		return mediaType;
	}

	@Override
	public void setMediaType(MEDIATYPE mediaType)
	{
		this.mediaType = mediaType;
	}

	@Override
	public IGeoData clone()
	{
		return new ShapefileGeoData(this);
	}

	@Override
	public boolean isActive()
	{
		return active;
	}

	@Override
	public void setActive(boolean active)
	{
		this.active = active;
	}

	@Override
	public String getLocationIdentifier()
	{
		return locationIdentifier;
	}

	@Override
	public void setLocationIdentifier(String mapAttributeValue)
	{
		locationIdentifier = mapAttributeValue;
	}

	/** Same file, whatever the settings. */
	@Override
	public boolean equalsLaxCheck(Object otherIGeoDataObj)
	{
		// Paths are compared as absolute files, so a relative path and an absolute path to the
		// same file match.
		return otherIGeoDataObj instanceof ShapefileGeoData
				&& new File(path).getAbsoluteFile().equals(new File(((ShapefileGeoData) otherIGeoDataObj).path).getAbsoluteFile());
	}

	@Override
	public int getChecksum()
	{
		// File length and modification time are part of the hash, so rewriting the file changes
		// the checksum even with the same path and settings; rawConverter, mediaType and
		// mapContainer are left out.
		return Objects.hash(new File(path).getAbsolutePath(), new File(path).length(), new File(path).lastModified(), attributeTypeName,
				defaultAttributeType, locationIdentifier, active);
	}
}
