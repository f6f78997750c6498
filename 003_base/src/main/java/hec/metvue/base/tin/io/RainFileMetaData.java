package hec.metvue.base.tin.io;

import hec.data.Units;
import hec.metvue.base.tin.TinI18n;
import ucar.unidata.io.RandomAccessFile;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITinIo.ImageType;
import hec.metvue.util.util.CStringUtil;
import hec.metvue.util.util.ChartConfig;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Keeps track of rain file metadata. */
public class RainFileMetaData extends TinMetaDataBase {
	/** Number of bytes from the beginning of a contour file structure to where the next structure begins. */
	public static final short CONTOUR_STRUCT_SIZE = 46;
	/** Number of bytes from the beginning of a triangle file structure to where the next structure begins. */
	public static final short TRIANGLE_STRUCT_SIZE = 24;
	
	/** Location in Contour File Where Contour File Offset exists */
	public static final long CONTOUR_OFFSET_LOCATION = 12;
	/** Location in Contour File Where Triangle File Offset exists */
	public static final long TRIANGLE_OFFSET_LOCATION = 16;
	/** Location in Contour File Where Gage Type Offset exists */
	public static final long GAGE_TYPE_OFFSET_LOCATION = 172;

	/** Number of bytes from the beginning of a contour file structure to where the next structure begins. */
	protected short _contourSize;
	/** Number of bytes from the beginning of a triangle file structure to where the next structure begins. */
	protected short _triangleSize;

	/** default constructor */
	public RainFileMetaData() {
		// New metadata is written as version 2 with the standard record sizes and no grid.
		setMetaDataVersion(ImageType.RAIN_FILE_VERSION_2.getImageId());
		_contourSize = CONTOUR_STRUCT_SIZE;
		_triangleSize = TRIANGLE_STRUCT_SIZE;
		setGridType(GridType.UnGridded);
	}
	/** copies from passed in object */
	@Override
	public boolean copyMetaData(ITINMetaData metaDataToCopy) {
		// Returns false, with nothing copied here, when the base copy fails. A source that is not
		// rain metadata gets the default record sizes.
		boolean rval = false;
		if(super.copyMetaData(metaDataToCopy)){
			if(metaDataToCopy instanceof RainFileMetaData){
				RainFileMetaData tmp = (RainFileMetaData)metaDataToCopy;
				this._contourSize = tmp._contourSize;			
				this._triangleSize = tmp._triangleSize;
			}else{
				_contourSize = CONTOUR_STRUCT_SIZE;
				_triangleSize = TRIANGLE_STRUCT_SIZE;			
				// a TIN of another kind (an ellipse container) is written as a rain file
				if(getMetaDataVersion() != ImageType.RAIN_FILE_VERSION_1.getImageId() && getMetaDataVersion() != ImageType.RAIN_FILE_VERSION_2.getImageId()
						&& getMetaDataVersion() != ImageType.RAIN_FILE_VERSION_3.getImageId()){
					setMetaDataVersion(ImageType.RAIN_FILE_VERSION_2.getImageId());
				}
			}
			rval = true;
		}
		return rval;
	}
	/** clone method */
	@Override
	public RainFileMetaData clone() {
		// Made through the constructor and then copied, so the version, grid type and sizes come
		// from the source.
		RainFileMetaData rval = new RainFileMetaData();
		rval.copyMetaData(this);
		return rval;
	}
	/**
	 * reads in the tin meta data info from file passed in.
	 * @param randomAccessFile File to read meta data info from.
	 * @param progressMonitor ChartConfig state the time zone for the
	 * <b>timezoneOfImage</b>, This may be null or the time zone may be null.
	 */
	@Override
	public void readMetaData(RandomAccessFile randomAccessFile, ChartConfig progressMonitor) throws Exception {
		try {
			// Verify file signature type 
			randomAccessFile.seek(0L);
			// Versions 1 and 2 share one layout, so both go through the same helper. Any other
			// signature is rejected.
			setMetaDataVersion(randomAccessFile.readInt());
			// both types behave like version 2 files here.
			if (getMetaDataVersion()==ImageType.RAIN_FILE_VERSION_1.getImageId() || getMetaDataVersion()==ImageType.RAIN_FILE_VERSION_2.getImageId()){
				readMetaDataHelper(randomAccessFile, progressMonitor);
			} else {
				throw new IOException(TinI18n.getI18n("hec.metvue.base.tin.io.base.invalidFileSignatureType1or2"));
			}			
		} catch (Exception e) {
			throw wrapException(e);
		}
	}
	protected void readMetaDataHelper(RandomAccessFile randomAccessFile, ChartConfig progressMonitor) throws Exception{
		try {
			// number of contour points to expect in contour file
			setNumpnt(randomAccessFile.readInt());
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			// number of triangles to expect in triangle file
			setNumtri(randomAccessFile.readInt());
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			// byte offset of contour records in this contour file
			setContourOffset(randomAccessFile.readInt());
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			// byte offset of triangle records in triangle file
			setTriangleOffset(randomAccessFile.readInt());
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			// number of bytes in contour record
			_contourSize = randomAccessFile.readShort();
			// Record sizes must match the fixed layouts exactly, so any other value aborts the
			// read.
			if (_contourSize != CONTOUR_STRUCT_SIZE){
				throw new IOException(TinI18n.getI18n("hec.metvue.base.tin.io.base.invalidContourStructSize", CONTOUR_STRUCT_SIZE));				
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			// number of bytes in triangle record
			_triangleSize = randomAccessFile.readShort();
			if (_triangleSize != TRIANGLE_STRUCT_SIZE){
				throw new IOException(TinI18n.getI18n("hec.metvue.base.tin.io.base.invalidTriangleStructSize", TRIANGLE_STRUCT_SIZE));				
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		// file coordinates are left handed
		// for RH coordinates which are generally expected
		// the longitude is inverted.
		// so here we always invert them since we are converting
		// the TIN data from left hand negative (x) to right hand positive (lon)
		double[] tmpDbls = new double[6];
		randomAccessFile.readDouble(tmpDbls, 0, 6);
		// Min and max longitude are read from slots 1 and 0 and negated, so that min stays the
		// smaller value once the sign flips, e.g. stored 100 and 90 become min -100 and max -90.
		// The writer keeps the same order.
		getLatLonRange().min().setLon(tmpDbls[1] * -1.0);				// left hand / RH & LF
		getLatLonRange().max().setLon(tmpDbls[0] * -1.0);				// left hand / RH & LF
		getLatLonRange().min().setLat(tmpDbls[2]);			
		getLatLonRange().max().setLat(tmpDbls[3]);
		getZRange().setMin(tmpDbls[4]);  						// z/data
		getZRange().setMax(tmpDbls[5]);  						// z/data

		// read the begin and end time data
		int[] tmpInts = new int[4];
		// Holds begin days, begin seconds, end days and end seconds. They are converted only after
		// the time zone is known, further down.
		randomAccessFile.readInt(tmpInts, 0, 4);
		// read in the data type
		setDataType(CStringUtil.stringFromCString(randomAccessFile.readBytes(24)));
		// read next 12 pad bytes
		randomAccessFile.readBytes(12);
		// read in the xy units
		CStringUtil.stringFromCString(randomAccessFile.readBytes(12));
		// read in the zunits
		String len = CStringUtil.stringFromCString(randomAccessFile.readBytes(12)); 
		len = Units.getBestMatch( len );
		setZUnits(len);
		setZUnitsOriginal(len);
		// read in the data origin
		byte[] dataOrig = randomAccessFile.readBytes(8);
		try {
			setDataOrigin(CStringUtil.stringFromCString(dataOrig));
			setDataTypeCode(randomAccessFile.readInt());
			setEffectiveGageDistance(randomAccessFile.readDouble());
			setTitleOffset(randomAccessFile.readInt());
			// A zero offset means no title was stored, so the title is read from byte 512 instead.
			if (getTitleOffset() == 0){
				// if title offset was 0 then its not a valid title offset
				setTitleOffset(512);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			setGageTypeOffset(randomAccessFile.readInt());
			// Negative gage type offsets and counts are clamped to zero so later code never sees a
			// negative position or size.
			if (getGageTypeOffset() < 0){
				setGageTypeOffset(0);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			setGageTypeCount(randomAccessFile.readInt());
			if (getGageTypeCount() < 0){
				setGageTypeCount(0);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		setGageTypeFieldMeaning(randomAccessFile.readShort());
		// read time zone string if one follows.
		try {
			// Files without the 11-byte "?TZDEFINED?" marker get the default time zone. A short
			// read falls into the catch below and also gets the default.
			String strToCheck = CStringUtil.stringFromCString(randomAccessFile.readBytes(11));
			if (strToCheck.equals("?TZDEFINED?")){
				String tzStrings = CStringUtil.stringFromCString(randomAccessFile.readBytes(randomAccessFile.readInt()));
				// tzOfDataEncoding, raw ID | getRawOffset() | getDSTSavings();
				String[] tzInf = tzStrings.split("\\|");
				if (tzInf.length > 0 ){
					setTimezoneOfDataEncoding(TimeZone.getTimeZone(tzInf[0]));
				}
			} else {
				// no stored id exists for this value so just set to defaults
				setTimezoneOfDataEncoding(TimeZone.getDefault());
			}
		} catch (Exception e) {
			// not a big issue, not set so it cannot be used.
			setTimezoneOfDataEncoding(TimeZone.getDefault());
		}
		// read any title bytes
		randomAccessFile.seek(getTitleOffset());
		// The title is a fixed 132-byte C string, matching the writer.
		byte[] tempBytes = randomAccessFile.readBytes(132);
		// covert to string used below...
		try {
			setTitle(CStringUtil.stringFromCString(tempBytes));
			if (progressMonitor != null){
				// A time zone passed in by the caller wins over the one stored in the file.
				if (progressMonitor.getTzData() != null){
					// if non null time zone object sent
					// use it instead of any from the file
					// or the default if none were sent, this
					// will matter if an older type file without
					// vesion info is read.
					setTimezoneOfDataEncoding(progressMonitor.getTzData());
				}
			}
			// adjust all the date/time values using the time zone of the data encoding
			GregorianCalendar cal = new GregorianCalendar(getTimezoneOfDataEncoding());
			// Clearing the fields makes the base midnight of 1900-01-01 in the data encoding zone.
			// Whole days are added first and then seconds, so e.g. days 2 and seconds 3600 give
			// 1900-01-03 01:00.
			cal.clear();
			// days since 1900/1/1
			cal.set(GregorianCalendar.YEAR, 1900);
			cal.set(GregorianCalendar.MONTH, 0);
			cal.add(GregorianCalendar.DATE, tmpInts[0]);
			// Add seconds to year/month/day object
			cal.add(GregorianCalendar.SECOND, tmpInts[1]);
			// set image begin time
			setImageBegTime(cal.getTime());
			cal.clear();
			// days since 1900/1/1
			cal.set(GregorianCalendar.YEAR, 1900);
			cal.set(GregorianCalendar.MONTH, 0);
			cal.add(GregorianCalendar.DATE, tmpInts[2]);
			// Add seconds to year/month/day object
			cal.add(GregorianCalendar.SECOND, tmpInts[3]);
			// set image end time
			setImageEndTime(cal.getTime());
		} catch (Exception e) {
			throw wrapException(e);
		}
	}
	/**
	 * writes out the tin meta data info to file passed in.
	 * @param randomAccessFile File to write meta data info to.
	 * @param timeZone TimeZone used for <b>timezoneOfImage</b>, This may be null (uses this.timezone).
	 */
	@Override
	public void writeMetaData(RandomAccessFile randomAccessFile, TimeZone timeZone) throws Exception {
		// start in the right place
		randomAccessFile.seek(0);
		randomAccessFile.writeInt(getMetaDataVersion());
		writeMetaDataHelper(randomAccessFile, timeZone);
	}
	
	protected void writeMetaDataHelper(RandomAccessFile randomAccessFile, TimeZone timeZone) throws Exception {
		// write out the data in the rainfile
		// num points in file / num polygons in file
		try {
			randomAccessFile.writeInt(getNumpnt());
			randomAccessFile.writeInt(getNumtri());
			// contour offset
			randomAccessFile.writeInt(getContourOffset());
			// triangle offset
			randomAccessFile.writeInt(getTriangleOffset());
			// _contourSize
			randomAccessFile.writeShort(getContourSize());
			// _triangleSize
			randomAccessFile.writeShort(getTriangleSize());
			// write Lat/Lon/DataRange min max values                
			randomAccessFile.writeDouble(getLatLonRange().max().getLon() * -1.0);
			randomAccessFile.writeDouble(getLatLonRange().min().getLon() * -1.0);
			randomAccessFile.writeDouble(getLatLonRange().min().getLat());
			randomAccessFile.writeDouble(getLatLonRange().max().getLat());
			randomAccessFile.writeDouble(getZRange().getMin());
			randomAccessFile.writeDouble(getZRange().getMax());                
		} catch (Exception e) {
			throw wrapException(e);
		}
		// A time zone passed in here wins, then the stored encoding zone, then the default. The
		// reader has to use the same zone for the times to round-trip.
		TimeZone tzUsed = null;
		if (timeZone == null){
			if (getTimezoneOfDataEncoding() != null){
				tzUsed = getTimezoneOfDataEncoding();
			} else {
				// time zones in rain files are
				// days past since 1900/1/1 for the date portion
				// seconds past midnight for the time remainder
				// so we use a local calendar for the year month date.
				tzUsed = TimeZone.getDefault();
			}
		} else {
			tzUsed = timeZone;
		}
		
		GregorianCalendar beginDateGC = new GregorianCalendar(tzUsed);
		beginDateGC.clear();
		beginDateGC.set(Calendar.YEAR, 1900);
		beginDateGC.set(Calendar.MONTH, 0);
		beginDateGC.set(Calendar.DAY_OF_MONTH, 1);                
		GregorianCalendar imageBeginTimeCopy = new GregorianCalendar(tzUsed);
		imageBeginTimeCopy.setTime(getImageBegTime());
		// Calendar days since 1900-01-01 in tzUsed, then seconds past that day's midnight in
		// tzUsed, matching how the reader adds whole days and then seconds. Times before 1900
		// give a negative day count.
		// calculate the number of days since Jan. 1 1900
		int daysSince1900 = calendarDaysSince1900(imageBeginTimeCopy);
		// calculate the partial day in seconds past local midnight
		int secondsInPartialDay = secondsPastLocalMidnight(imageBeginTimeCopy);
		// write in the data begin time for this file.          
		randomAccessFile.writeInt(daysSince1900);
		randomAccessFile.writeInt(secondsInPartialDay);
		// figure out end time in terms of days since
		imageBeginTimeCopy.setTime(getImageEndTime());
		daysSince1900 = calendarDaysSince1900(imageBeginTimeCopy);
		secondsInPartialDay = secondsPastLocalMidnight(imageBeginTimeCopy);
		try {
			// write the image data end date in days since 1900 (whole days)
			// then partial days less than 24 hours
			randomAccessFile.writeInt(daysSince1900);
			randomAccessFile.writeInt(secondsInPartialDay);
			String tmp = "";
			if ( getDataType() == null ){
				tmp = "";
			}else{
				tmp = getDataType();
			}
			// Text fields are stored as fixed-width C strings, and null is written as an empty
			// string so each field keeps its width.
			randomAccessFile.write(CStringUtil.cStringFromString(tmp, 24));
			if ( getXYUnits() == null ){
				tmp = "";
			}else{
				tmp = getXYUnits();
			}
			randomAccessFile.write(CStringUtil.cStringFromString(tmp, 12));
			// This writes the xy units a second time; the reader skips this 12-byte field.
			if ( getXYUnits() == null ){
				tmp = "";
			}else{
				tmp = getXYUnits();
			}
			randomAccessFile.write(CStringUtil.cStringFromString(tmp, 12));
			// write the z units as a 12 byte string
			randomAccessFile.write(CStringUtil.cStringFromString(getZUnits(), 12));
			if ( getDataOrigin() == null ){
				tmp = "";
			}else{
				tmp = getDataOrigin();
			}
			// write the data origin
			randomAccessFile.write(CStringUtil.cStringFromString(tmp, 8));
			// write the data type code as an integer
			randomAccessFile.writeInt(getDataTypeCode().valueAsInt());
			// effective gage distance
			randomAccessFile.writeDouble(getEffectiveGageDistance());				
			// Remember where the title offset goes, so it can be rewritten once the real title
			// position is known after the variable-length time zone block.
			long curPnt = randomAccessFile.getFilePointer();
			// title offset
			randomAccessFile.writeInt(getTitleOffset());
			randomAccessFile.writeInt(getGageTypeOffset());
			randomAccessFile.writeInt(getGageTypeCount());
			// meaning of gage type
			randomAccessFile.writeShort(getGageTypeFieldMeaning());
			// The zone recorded in the file is the encoding zone, or the default, even when a
			// different timeZone was used above to encode the times.
			tzUsed = null;
			if (getTimezoneOfDataEncoding() == null){
				tzUsed = TimeZone.getDefault();
			} else {
				tzUsed = getTimezoneOfDataEncoding();
			}
			// tzOfDataEncoding, raw ID | getRawOffset() | getDSTSavings();
			randomAccessFile.write(CStringUtil.cStringFromString("?TZDEFINED?", 11));
			// The reader only uses the text before the first '|' as the time zone ID; the raw
			// offset and DST savings are stored for information only.
			String tzStrings = tzUsed.getID() + "|" + tzUsed.getRawOffset() + "|" + tzUsed.getDSTSavings();
			// The length is written first because the reader reads exactly this many bytes after
			// the "?TZDEFINED?" marker.
			randomAccessFile.writeInt(tzStrings.length());
			randomAccessFile.write(CStringUtil.cStringFromString(tzStrings, tzStrings.length()));
			// the title follows the time zone information
			setTitleOffset((int)randomAccessFile.getFilePointer());
			// write the image title and description to the file, use full length available (132).
			if ( getTitle() == null ){
				tmp = "";
			}else{
				tmp = getTitle();
			}
			randomAccessFile.write(CStringUtil.cStringFromString(tmp, 132));
			// get the file pointer for where it ends and save it...
			long curPnt2 = randomAccessFile.getFilePointer();
			// Go back and overwrite the title offset written above with the position just
			// recorded, then return to the end so later writes append after the title.
			randomAccessFile.seek(curPnt);        
			// write back the offset to the end.
			randomAccessFile.writeInt(getTitleOffset());
			randomAccessFile.seek(curPnt2);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}
	public short getContourSize() {
		return _contourSize;
	}
	public short getTriangleSize() {
		return _triangleSize;
	}
	@Override
	public String toString(){
		StringBuilder sbuf = new StringBuilder();
		// inheritied stuff 
		sbuf.append(super.toString());
		sbuf.append("\r\n\r\nVersion 1 & 2 specific info: ");
		// specific to this class 
		sbuf.append("\r\nContour Struct Size on disk (not including contiguities): ");sbuf.append(this._contourSize);
		sbuf.append("\r\nTriangle Struct Size on disk: ");sbuf.append(this._triangleSize);
		return sbuf.toString();
	}
	@Override
	public ITINGrid createTINGrid() {
		// Rain files hold ungridded TIN data, but a base grid is still returned.
		return new BaseTinGrid();
	}

	/** Number of calendar days from 1900-01-01 to the date of the given time in its own zone. */
	static int calendarDaysSince1900(Calendar time) {
		GregorianCalendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		day.clear();
		day.set(Calendar.ERA, time.get(Calendar.ERA));
		day.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		GregorianCalendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, 0, 1);
		return (int) ((day.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);
	}

	/** Whole seconds elapsed since midnight of the given time's day in its own zone. */
	static int secondsPastLocalMidnight(Calendar time) {
		Calendar midnight = (Calendar) time.clone();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		return (int) ((time.getTimeInMillis() - midnight.getTimeInMillis()) / 1000);
	}

	/**
	 * Returns the same exception unchanged, so callers receive the original type.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}
	
}
