/*
 * Holds the metadata of a storm described by nested elliptical isohyets and reads and writes it as
 * a binary block in a random-access file. readMetaData and writeMetaData mirror each other field
 * for field: two version ints, a time-zone string, the parent's block, compute points and storm
 * size, the angle fields, config text, cached curves, optional run-pattern results and the storm
 * center. The storm center also defines the Albers converter returned as the storage-to-lat/lon
 * converter; the constructors, the copy path and the reader rebuild it from the center. Time
 * helpers turn image indexes into dates from the begin time plus cumulative offsets, and the
 * nested Isohyet enum maps tag names to fixed areas and axis radii.
 */
package hec.metvue.stormprovider.hmr52.io;

import hec.metvue.base.tin.io.ellipse.ITinEllipseMetaDataDiscrete;
import hec.metvue.base.tin.io.ellipse.TinEllipseMetaData;
import ucar.unidata.io.RandomAccessFile;
import hec.metvue.stormprovider.hmr52.EllipticalStormGrid;
import hec.metvue.stormprovider.hmr52.StormCenterpoint;
import hec.metvue.util.conversion.AngleConversion;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITinIo;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.util.CStringUtil;
import hec.metvue.util.util.UnitNames;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class TinEllipseMetaDataHMR52 extends TinEllipseMetaData {

  /**
   * Sub-version read from the file; it gates the optional blocks in readMetaData: above 102 a
   * time-zone block, above 101 a run-results block, and above 103 the storm center, without which
   * the read is rejected.
   */
  private int subVersion = 0;

  /**
   * Always written as the sub-version, so files written here carry the storm-center block that
   * readMetaData requires.
   */
  public static final int VERSIONTOWRITE = 104;

  public static final int EARLIESTSUBVERSION = 101;
  public static final int LATESTSUBVERSION = VERSIONTOWRITE;

  private ILatLonPoint dadCurvePoint = null;
  /**
   * Curves keyed by a long, each a sorted double-to-double map; TreeMap keeps both levels in
   * ascending key order when written.
   */
  private TreeMap<Long, TreeMap<Double,Double>> dadCurves = null;

  private ILatLonPoint stormSizeComputePoint = null;
  /**
   * NaN means not computed; getMetadataDescription shows it as "unknown".
   */
  private double stormSize = Double.NaN;

  private boolean adjustedForAngle = false;
  private double optimalAngleAzimuth = Double.NaN;
  private double hyet1to6Ratio = Double.NaN;

  private String configInfo = null;
  /**
   * Lazily filled by getImageIntervalInMs; -1 marks irregular offsets. It is not copied by
   * copyFields, so copies work it out again.
   */
  private Long imageIntervalInMs = null;

  private ILatLonPoint stormCenterPoint;
  /**
   * Built from the storm center: origin at the center, standard parallels 10 degrees south and
   * north of it, units in miles.
   */
  private ICoordinateConversion stormCenterConverter;
  private List<StormCenterpoint> runPatternResults = null;

  public TinEllipseMetaDataHMR52() {
    super();
  }

  /**
   * For a center at latitude 35 the converter gets parallels at 25 and 45.
   */
  public TinEllipseMetaDataHMR52(int numTimeIntervals, ILatLonPoint stormCenterPoint) {
    super(numTimeIntervals);
    // Held in a new LatLonPoint instance, not the caller's object.
    this.stormCenterPoint = new LatLonPoint(stormCenterPoint);
    this.stormCenterConverter = new AlbersConversion(this.stormCenterPoint.getLon(),
                                                         this.stormCenterPoint.getLat(),
                                                         this.stormCenterPoint.getLat() - 10,
                                                         this.stormCenterPoint.getLat() + 10, UnitNames.MILE_NAME);
  }

  public TinEllipseMetaDataHMR52(TinEllipseMetaDataHMR52 src) {
    super(src);
    copyFields(src);
  }

  /**
   * Passes the index range to the parent; the HMR52 fields are copied whole whatever the range.
   */
  public TinEllipseMetaDataHMR52(TinEllipseMetaDataHMR52 src, int fromGridIdx, int toGridIdx) {
    super(src, fromGridIdx, toGridIdx);
    copyFields(src);
  }

  /**
   * Curves are copied into new maps at both levels, and the converter is rebuilt from the copied
   * center rather than shared. runPatternResults and imageIntervalInMs are not copied, so a copy
   * starts with null for both.
   */
  private void copyFields(TinEllipseMetaDataHMR52 src) {
    subVersion = src.subVersion;
    stormCenterPoint = new LatLonPoint(src.stormCenterPoint);
    stormCenterConverter = new AlbersConversion(stormCenterPoint.getLon(), stormCenterPoint.getLat(),
        stormCenterPoint.getLat() - 10, stormCenterPoint.getLat() + 10, UnitNames.MILE_NAME);

    dadCurvePoint = src.dadCurvePoint == null ? null : new LatLonPoint(src.dadCurvePoint);
    if (src.dadCurves != null) {
      dadCurves = new TreeMap<Long, TreeMap<Double,Double>>();
      for (Map.Entry<Long, TreeMap<Double,Double>> entry : src.dadCurves.entrySet()) {
        TreeMap<Double,Double> duract = new TreeMap<Double,Double>();
        for (Map.Entry<Double,Double> entryDepAcre : entry.getValue().entrySet()) {
          duract.put(entryDepAcre.getKey(), entryDepAcre.getValue());
        }
        dadCurves.put(entry.getKey(), duract);
      }
    }
    stormSizeComputePoint = src.stormSizeComputePoint == null ? null : new LatLonPoint(src.stormSizeComputePoint);
    stormSize = src.stormSize;

    adjustedForAngle = src.adjustedForAngle;
    optimalAngleAzimuth = src.optimalAngleAzimuth;
    hyet1to6Ratio = src.hyet1to6Ratio;

    this.configInfo = src.configInfo;
  }

  /**
   * Returns its argument unchanged, so each rethrow keeps the original exception type and message.
   */
  private static Exception wrapException(Exception in) {
    return in;
  }

  @Override
  public void readMetaData(RandomAccessFile raf) throws Exception {
    try {
      // The first int must equal getMetaDataVersion(); any other value throws before anything else
      // is read.
      int ft = raf.readInt();
      if (ft != getMetaDataVersion()) {
        throw new Exception("Invalid metadata for ellipse");
      }
    } catch (Exception ex) {
      throw wrapException(ex);
    }
    subVersion = raf.readInt();
    // The time-zone block is a length int, that many bytes of C-style text, and pipe-separated
    // fields of ID, raw offset and DST savings; only the ID is used.
    if(subVersion > 102){
      int tzDataLength = raf.readInt();
      byte[] tzData = raf.readBytes(tzDataLength);
      String tzString = CStringUtil.stringFromCString(tzData);
      // For example "UTC|0|0" splits into three parts and parts[0] is "UTC".
      String[] parts = tzString.split("\\|");
      if(parts.length > 0){
        // TimeZone.getTimeZone falls back to GMT for an ID it does not know rather than failing.
        this.setTimezoneOfDataEncoding(TimeZone.getTimeZone(parts[0]));
      }
    }

    try {
      // The parent's block sits between the time-zone block and the compute points, matching the
      // order writeMetaData uses.
      super.readMetaData(raf);

      // Java evaluates arguments left to right, so the first double read becomes the first
      // argument, matching the lon-then-lat order written. A point is always built, so a null
      // point written as NaN comes back as a NaN point.
      dadCurvePoint = new LatLonPoint(raf.readDouble(), raf.readDouble());
      stormSizeComputePoint = new LatLonPoint(raf.readDouble(), raf.readDouble());
      stormSize = raf.readDouble();
    } catch (Exception ex) {
      throw wrapException(ex);
    }

    // Stored as an int; any nonzero value reads as true.
    adjustedForAngle = raf.readInt() != 0;
    optimalAngleAzimuth = raf.readDouble();
    hyet1to6Ratio = raf.readDouble();

    // A zero length leaves configInfo as it was, null on a fresh instance.
    int configInfoLength = raf.readInt();
    if (configInfoLength > 0) {
      configInfo = CStringUtil.stringFromCString(raf.readBytes(configInfoLength));
    }

    // Layout: curve count, then for each curve a long key, an entry count and that many double
    // pairs. A zero count leaves dadCurves unchanged.
    int dadCurvesSize = raf.readInt();
    if (dadCurvesSize > 0) {
      dadCurves = new TreeMap<Long, TreeMap<Double,Double>>();
      for (int dadCurvesIdx = 0; dadCurvesIdx < dadCurvesSize; dadCurvesIdx++) {
        long key = raf.readLong();
        TreeMap<Double,Double> value = new TreeMap<Double,Double>();
        // The inner map is registered before it is filled; the loop below fills the same object.
        dadCurves.put(key, value);
        int cnt = raf.readInt();
        for (int i = 0; i < cnt; i++) {
          double k = raf.readDouble();
          double v = raf.readDouble();
          value.put(k, v);
        }
      }
    }

    {
      // The parent reads tags generically; each is replaced by the Isohyet constant with the same
      // name. A tag whose text is "D" becomes Isohyet.D with area 100, and a name with no constant
      // makes valueOf throw IllegalArgumentException.
      Isohyet[] iss = new Isohyet[getEllipseTags().length];
      try {
        for (int iso = 0; iso < getEllipseTags().length; iso++) {
          iss[iso] = Isohyet.valueOf(getEllipseTags()[iso].toString());
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }
      setEllipseTags(iss);
    }

    if (this.subVersion > 101) {
      // A flag int: only 1 means a storm count and storm records follow; the writer emits 0 when
      // there are none.
      int runResultsSize = raf.readInt();
      if (runResultsSize == 1) {
        this.runPatternResults = new ArrayList<StormCenterpoint>();
        int numStorms = raf.readInt();
        for (int i = 0; i < numStorms; i++) {
          double sx = raf.readDouble();
          double sy = raf.readDouble();
          double angle = raf.readDouble();
          double vol = raf.readDouble();
          // This local shadows the field; the field keeps the value read earlier.
          double stormSize = raf.readDouble();
          StormCenterpoint sc = new StormCenterpoint(new LatLonPoint(sx, sy), angle, vol, stormSize);
          this.runPatternResults.add(sc);
        }
      }
    }

    // Only sub-version 104 and above carry the center; older files are rejected after everything
    // before it has been consumed.
    if(subVersion > 103){
      double slocx = raf.readDouble();
      double slocy = raf.readDouble();
      stormCenterPoint = new LatLonPoint(slocx, slocy);
      stormCenterConverter = new AlbersConversion(this.stormCenterPoint.getLon(),
          this.stormCenterPoint.getLat(), this.stormCenterPoint.getLat() - 10,
          this.stormCenterPoint.getLat() + 10, UnitNames.MILE_NAME);
    }
    else{
      throw new Exception("File too old");
    }
  }

  @Override
  public void writeMetaData(RandomAccessFile raf, TimeZone tz) throws Exception {
    // The block always starts at offset 0, so the reader must begin there too.
    raf.seek(0);
    raf.writeInt(getMetaDataVersion());
    raf.writeInt(VERSIONTOWRITE);
    // a new storm has no zone of its own yet and is written in the zone given
    TimeZone timezoneOfDataEncoding = getTimezoneOfDataEncoding() == null ? tz : getTimezoneOfDataEncoding();
    // For UTC this builds "UTC|0|0"; the reader uses only the part before the first pipe.
    String tzString = timezoneOfDataEncoding.getID() + "|" +
        Integer.toString(timezoneOfDataEncoding.getRawOffset()) + "|" + 
        Integer.toString(timezoneOfDataEncoding.getDSTSavings());
    try{
      // The character count is written as the byte length, and readMetaData reads exactly that
      // many bytes back.
      raf.writeInt(tzString.length());
      raf.write(CStringUtil.cStringFromString(tzString, tzString.length()));
      // The parent's block gets the caller's zone, not the one chosen above.
      super.writeMetaData(raf, tz);

      // A null compute point is written as a NaN pair, lon then lat, keeping the layout a fixed
      // size.
      raf.writeDouble(dadCurvePoint == null ? Double.NaN : dadCurvePoint.getLon());
      raf.writeDouble(dadCurvePoint == null ? Double.NaN : dadCurvePoint.getLat());
      raf.writeDouble(stormSizeComputePoint == null ? Double.NaN : stormSizeComputePoint.getLon());
      raf.writeDouble(stormSizeComputePoint == null ? Double.NaN : stormSizeComputePoint.getLat());
      raf.writeDouble(stormSize);
    } catch (Exception ex){
      throw wrapException(ex);
    }
    raf.writeInt(adjustedForAngle ? 1 : 0);
    raf.writeDouble(optimalAngleAzimuth);
    raf.writeDouble(hyet1to6Ratio);

    byte[] configBytes;
    try{
      // A null config becomes an empty array, so a zero length is written and nothing follows.
      configBytes = configInfo == null ? new byte[0] : CStringUtil.cStringFromString(configInfo, configInfo.length());
    } catch (Exception ex){
      throw wrapException(ex);
    }
    raf.writeInt(configBytes.length);
    if (configBytes.length > 0) {
      raf.writeBytes(configBytes, 0, configBytes.length);
    }

    int dadCurvesSize;
    try{
      dadCurvesSize = dadCurves == null ? 0 : dadCurves.size();
    } catch (Exception ex){
      throw wrapException(ex);
    }
    raf.writeInt(dadCurvesSize);
    if (dadCurvesSize > 0) {

      // TreeMap iteration writes curves and their entries in ascending key order.
      for (Map.Entry<Long, TreeMap<Double,Double>> entry : dadCurves.entrySet()) {
        raf.writeLong(entry.getKey());
        raf.writeInt(entry.getValue().size());
        for (Map.Entry<Double,Double> entryDepAcre : entry.getValue().entrySet()) {
          raf.writeDouble(entryDepAcre.getKey());
          raf.writeDouble(entryDepAcre.getValue());
        }
      }
    }
    try{
      // With no run results the flag is 0 and only the storm center follows; a null
      // stormCenterPoint throws here and is rethrown.
      if (runPatternResults == null || runPatternResults.isEmpty()) {
        raf.writeInt(0);
        raf.writeDouble(stormCenterPoint.getLon());
        raf.writeDouble(stormCenterPoint.getLat());
        return;
      }
    } catch (Exception ex){
      throw wrapException(ex);
    }

    // The center pair is written last in both branches, as readMetaData expects after the
    // run-results block.
    raf.writeInt(1);
    raf.writeInt(runPatternResults.size());
    for (StormCenterpoint sc : runPatternResults) {
      raf.writeDouble(sc.position.getLon());
      raf.writeDouble(sc.position.getLat());
      raf.writeDouble(sc.azimuth);
      raf.writeDouble(sc.volume);
      raf.writeDouble(sc.stormSize);
    }

    raf.writeDouble(stormCenterPoint.getLon());
    raf.writeDouble(stormCenterPoint.getLat());
  }

  @Override
  public TinEllipseMetaData clone() {
    return new TinEllipseMetaDataHMR52(this);
  }

  @Override
  public boolean copyMetaData(ITINMetaData tinMetaDataSrc) {
    boolean isChanged = false;
    if (tinMetaDataSrc instanceof TinEllipseMetaDataHMR52 && super.copyMetaData(tinMetaDataSrc)) {
      TinEllipseMetaDataHMR52 src = (TinEllipseMetaDataHMR52) tinMetaDataSrc;
      subVersion = src.subVersion;
      dadCurvePoint = src.dadCurvePoint == null ? null : new LatLonPoint(src.dadCurvePoint);
      dadCurves = null;
      if (src.dadCurves != null) {
        dadCurves = new TreeMap<Long, TreeMap<Double,Double>>();
        for (Map.Entry<Long, TreeMap<Double,Double>> entry : src.dadCurves.entrySet()) {
          TreeMap<Double,Double> duract = new TreeMap<Double,Double>();
          for (Map.Entry<Double,Double> entryDepAcre : entry.getValue().entrySet()) {
            duract.put(entryDepAcre.getKey(), entryDepAcre.getValue());
          }
          dadCurves.put(entry.getKey(), duract);
        }
      }
      stormSizeComputePoint = src.stormSizeComputePoint == null ? null : new LatLonPoint(src.stormSizeComputePoint);
      stormSize = src.stormSize;
      adjustedForAngle = src.adjustedForAngle;
      optimalAngleAzimuth = src.optimalAngleAzimuth;
      hyet1to6Ratio = src.hyet1to6Ratio;
      this.configInfo = src.configInfo;
      isChanged = true;
    }
    return isChanged;
  }

  /**
   * True when the ellipse description can build a grid: a storm center, a positive axis ratio, and
   * for every ellipse a tag, a positive area, at least three points and one value per time
   * interval.
   */
  public boolean validate() {
    int count = getEllipseArea() == null ? 0 : getEllipseArea().length;
    // !(x > 0) rejects NaN as well as zero and negative ratios.
    if (stormCenterPoint == null || count == 0 || !(getAxisRatio() > 0)
        || getPointsPerEllipse().length != count || getEllipseTags().length != count
        || getEllipseValuesDiscrete().length != count) {
      return false;
    }
    for (int i = 0; i < count; i++) {
      // Each ellipse needs one value per interval: 7 offsets bound 6 intervals, so each values
      // array must have length 6.
      if (getEllipseTags()[i] == null || !(getEllipseArea()[i] > 0) || getPointsPerEllipse()[i] < 3
          || getEllipseValuesDiscrete()[i].length != getTimeIntervalOffsets().length - 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * A single image is the range from refTimeIdx to refTimeIdx.
   */
  public ITINMetaData createDiscreteMetaData(int refTimeIdx) {
    return new TinEllipseMetaDataHMR52(this, refTimeIdx, refTimeIdx);
  }

  public ITINMetaData createDiscreteMetaData(int fromTimeIdx, int toTimeIdx) {
    return new TinEllipseMetaDataHMR52(this, fromTimeIdx, toTimeIdx);
  }

  public int getDiscreteImageCount() {
    // Offsets are interval boundaries, so n+1 offsets give n images; an empty offsets array gives
    // -1.
    return getTimeIntervalOffsets().length - 1;
  }

  public Date getStartTimeOfImage(int index) {
    try {
      // With begin T and offsets {0, 3600000, 7200000}, image 1 starts at T+1h and
      // getEndTimeOfImage(1) gives T+2h. An out-of-range index or missing begin time returns null
      // through the catch.
      return new Date(getImageBegTime().getTime() + getTimeIntervalOffsets()[index]);
    } catch (Exception e) {
      return null;
    }
  }

  public Date getEndTimeOfImage(int index) {
    try {
      return new Date(getImageBegTime().getTime() + getTimeIntervalOffsets()[index + 1]);
    } catch (Exception e) {
      return null;
    }
  }

  public int[] getImageIndexes(Date startTime, Date endTime) throws Exception {
    long dtInMs = this.getImageIntervalInMs();
    if (dtInMs > 0) {
      // With a 1h interval and start T+1h this gives 1. Integer division truncates toward zero, so
      // a start just before T gives 0 and is left to the exact-match check.
      int startIdx = (int) ((startTime.getTime() - this.getImageBegTime().getTime()) / dtInMs);
      try {
        if (startIdx < 0) {
          throw new Exception("Start time requested occurs before the data");
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }
      try {
        if (startIdx >= getDiscreteImageCount()) {
          throw new Exception("Start time requested occurs after the data");
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }
      // One interval is subtracted so the end maps to the image that finishes there: end T+3h
      // gives (3h-1h)/1h = 2.
      int endIdx = (int) ((endTime.getTime() - dtInMs - this.getImageBegTime().getTime()) / dtInMs);
      try {
        if (endIdx < 0) {
          throw new Exception("End time requested occurs before the data");
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }
      try {
        if (endIdx >= getDiscreteImageCount()) {
          throw new Exception("End time requested occurs after the data");
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }
      // only exact matches of image start and end are accepted
      if (getStartTimeOfImage(startIdx).equals(startTime) && getEndTimeOfImage(endIdx).equals(endTime)) {
        return new int[] { startIdx, endIdx };
      }
    } else {
      // irregular image times...just going with image start and end
      for (int iBeg = 0; iBeg < getDiscreteImageCount(); iBeg++) {
        // Takes the first image starting at startTime, then the earliest image from it onward
        // ending at endTime.
        if (getStartTimeOfImage(iBeg).equals(startTime)) {
          for (int iEnd = iBeg; iEnd < getDiscreteImageCount(); iEnd++) {
            if (getEndTimeOfImage(iEnd).equals(endTime)) {
              return new int[] { iBeg, iEnd };
            }
          }
        }
      }
    }
    // Reached when the regular path finds no exact match or the irregular search finds no pair.
    throw new Exception("no images exist which exactly match start and end at times given");
  }

  public long getImageIntervalInMs() {
    if (imageIntervalInMs == null) {
      // Equal gaps leave the common gap; the first differing gap sets -1 and stops. With fewer
      // than two offsets the field stays null and unboxing it on return throws
      // NullPointerException.
      for (int i = 1; i < getTimeIntervalOffsets().length; i++) {
        long dtInMs = getTimeIntervalOffsets()[i] - getTimeIntervalOffsets()[i - 1];
        if (imageIntervalInMs == null) {
          imageIntervalInMs = dtInMs;
        } else if (!imageIntervalInMs.equals(dtInMs)) {
          imageIntervalInMs = (long) -1;// images start and end at non-regular intervals
          break;
        }
      }
    }

    return imageIntervalInMs;
  }

  @Override
  public boolean isReusable(ITinEllipseMetaDataDiscrete tinMetaDataSrc) {
    if (!(tinMetaDataSrc instanceof TinEllipseMetaDataHMR52)) {
      return false;
    }
    if (!super.isReusable(tinMetaDataSrc)) {
      return false;
    }
    TinEllipseMetaDataHMR52 ellSrc = (TinEllipseMetaDataHMR52) tinMetaDataSrc;

    if (this.subVersion != ellSrc.subVersion) {
      return false;
    }
    if (this.dadCurvePoint == null ? ellSrc.dadCurvePoint != null : !this.dadCurvePoint
        .isPointEqual(ellSrc.dadCurvePoint, 1e-06)) {
      return false;
    }
    if (this.dadCurves == null ? ellSrc.dadCurves != null : !this.dadCurves.equals(ellSrc.dadCurves)) {
      return false;
    }
    if (this.stormSizeComputePoint == null ? ellSrc.stormSizeComputePoint != null
        : !this.stormSizeComputePoint.isPointEqual(ellSrc.stormSizeComputePoint, 1e-06)) {
      return false;
    }

    // A comparison with NaN is never greater than the tolerance, so NaN values pass these double
    // checks.
    if (Math.abs(this.stormSize - ellSrc.stormSize) > 1e-06) {
      return false;
    }
    if (this.adjustedForAngle != ellSrc.adjustedForAngle) {
      return false;
    }
    if (Math.abs(this.optimalAngleAzimuth - ellSrc.optimalAngleAzimuth) > 1e-06) {
      return false;
    }
    if (Math.abs(this.hyet1to6Ratio - ellSrc.hyet1to6Ratio) > 1e-06) {
      return false;
    }
    if (this.configInfo == null ? ellSrc.configInfo != null : !this.configInfo.equals(ellSrc.configInfo)) {
      return false;
    }
    return true;
  }

  @Override
  public int getMetaDataVersion() {
    // The id comes from the ELLIPSE_FILE_VERSION_1 image type and is the value readMetaData checks
    // first.
    return ITinIo.ImageType.ELLIPSE_FILE_VERSION_1.getImageId();
  }

  /**
   * Ignores its argument; the version is fixed by getMetaDataVersion.
   */
  public void setMetaDataVersion(int v) {
  }

  public String getConfigInfo() {
    return configInfo;
  }

  public void setConfigInfo(String configInfo) {
    this.configInfo = configInfo;
  }

  public String getXYUnits() {
    // Units come from the current converter; converters built here use miles.
    return getStorageToLLConverter().getUnits();
  }

  @Override
  public void setXYUnits(String xyUnits) {
  }

  public String getZUnits() {
    // Depth units are fixed to inches; the matching setters ignore their arguments.
    return UnitNames.INCH_NAME;
  }

  @Override
  public void setZUnits(String zUnits) {
  }  

  public String getZUnitsOriginal() {
    return UnitNames.INCH_NAME;
  }

  @Override
  public void setZUnitsOriginal(String zUnits) {}
  
  @Override
  public ICoordinateConversion getStorageToLLConverter() {
    return stormCenterConverter;
  }

  @Override
  public void setStorageToLLConverter( ICoordinateConversion storageToLLConverter ) {
    // A converter set here is replaced by one rebuilt from the center when this object is copied
    // or read from a file.
    this.stormCenterConverter = storageToLLConverter;
  } 

  public ILatLonPoint getpLatLonForStormCenterAtOriginalX0Y0() {
    // Returns the field itself; callers share the same point object.
    return stormCenterPoint;
  }

  @Override
  public void updateMetaDataFromGrid(ITINGrid tinGrid) {
    super.updateMetaDataFromGrid(tinGrid);
  }

  public ILatLonPoint getDadCurveComputePointLL() {
    return this.dadCurvePoint;
  }

  public void setDadCurveComputePointLL(ILatLonPoint dadCurvePoint) {
    // Stores the caller's object directly, whereas the copy paths make new LatLonPoint instances.
    this.dadCurvePoint = dadCurvePoint;
  }

  public ILatLonPoint getStormSizeComputePointLL() {
    return this.stormSizeComputePoint;
  }

  public void setDADCurves(TreeMap<Long, TreeMap<Double,Double>> dadCurves) {
    this.dadCurves = dadCurves;
  }

  public TreeMap<Long, TreeMap<Double,Double>> getDADCurves() {
    return this.dadCurves;
  }

  public void setStormSizeComputePointLL(ILatLonPoint stormSizeComputePoint) {
    this.stormSizeComputePoint = stormSizeComputePoint;
  }

  public double getStormSize() {
    return stormSize;
  }

  public void setStormSize(double stormSize) {
    this.stormSize = stormSize;
  }

  public boolean isAdjustedForAngle() {
    return adjustedForAngle;
  }

  public void setAdjustedForAngle(boolean adjustedForAngle) {
    this.adjustedForAngle = adjustedForAngle;
  }

  public double getOptimalAngleAzimuth() {
    return optimalAngleAzimuth;
  }

  public void setOptimalAngleAzimuth(double optimalAngleAzimuth) {
    this.optimalAngleAzimuth = optimalAngleAzimuth;
  }

  public double getOptimalAngleCC() {
    // Derived from the stored azimuth on each call; only the azimuth is kept, and the setter below
    // converts back into it.
    return AngleConversion.AzimuthToCC(optimalAngleAzimuth);
  }

  public void setOptimalAngleCC(double optimalAngleCC) {
    this.optimalAngleAzimuth = AngleConversion.CCToAzimuth(optimalAngleCC);
  }

  public double getHyet1to6Ratio() {
    return hyet1to6Ratio;
  }

  public void setHyet1to6Ratio(double depthRatio) {
    this.hyet1to6Ratio = depthRatio;
  }

  @Override
  public Map<String, String> getMetadataDescription(TimeZone tz) {
    // Adds to the parent's map; null points show as blank, NaN values as "unknown", and curves as
    // "yes" only when present and non-empty.
    Map<String, String> metaMap = super.getMetadataDescription(tz);
    metaMap.put("D-A-D Curve Compute Point (lon/lat)", dadCurvePoint == null ? "" : dadCurvePoint.toString());
    metaMap.put("D-A-D Curves Cached", dadCurves == null || dadCurves.isEmpty()? "no" : "yes");
    metaMap.put("Storm Size Compute Location (lon/lat)", stormSizeComputePoint == null ? "" : stormSizeComputePoint
      .toString());
    metaMap.put("Storm Size (sq miles)", Double.isNaN(stormSize) ? "unknown" : Double.toString(stormSize));
    metaMap.put("Adjust for Angle", adjustedForAngle ? "yes" : "no");
    metaMap.put("Optimal Angle", Double.isNaN(optimalAngleAzimuth) ? "unknown" : Double.toString(optimalAngleAzimuth));
    metaMap.put("1:6 Hour Hyetograph Ratio", Double.isNaN(hyet1to6Ratio) ? "unknown" : Double.toString(hyet1to6Ratio));
    return metaMap;
  }

  public void setRunPatternResults(List<StormCenterpoint> runPatternResults) {
    this.runPatternResults = runPatternResults;
  }

  public List<StormCenterpoint> getRunPatternResults() {
    return this.runPatternResults;
  }

  @Override
  public ITINGrid createTINGrid(){
    try{
      // Returns null when building the grid throws, so callers get no exception.
      return new EllipticalStormGrid(this);
    } catch (Exception ex){
      return null;
    }
  }

  /**
   * Enumeration of HMR52 Isohyet ellipse areas.
   * 
   */
  public enum Isohyet {

      /**
       * Areas rise from 10 for A to 60000 for S.
       */
      A(10D), B(25D), C(50D), D(100D), E(175D), F(300D), G(450D),
      H(700D), I(1000D), J(1500D), K(2150D), L(3000D), M(4500D), N(6500D),
      O(10000D), P(15000D), Q(25000D), R(40000D), S(60000D);

      /**
       * Ratio of semi-major to semi-minor axis, used by both radius methods.
       */
      public static final double EllipseRatio = 2.5;

      private final double _area;

      Isohyet(double area) {
          _area = area;
      }

      /**
       * @return area
       */
      public double getArea() {
          return _area;
      }

      /**
       * @return semi-major axis radius
       */
      public double getMajorAxisRadius() {
         // Area = pi*a*b with b = a/r gives a = sqrt(r*area/pi); for D (100) that is sqrt(250/pi),
         // about 8.92, and the minor radius is about 3.57.
         return Math.sqrt(EllipseRatio * _area / Math.PI);
      }

      /**
       * @return semi-minor axis radius
       */
      public double getMinorAxisRadius() {
          return getMajorAxisRadius() / EllipseRatio;
      }


      /**
       * @param area for which to find the isohyet
       * @return the HMR52 isohyet enumerated value for the specified area or null if not found
       */
      public static Isohyet getIsohyetFromArea(double area) {
          Isohyet result = null;
          for (Isohyet ell : values()) {
              // Exact double equality: 100.0 returns D, while 99.9999 matches nothing and returns
              // null.
              if (ell.getArea() == area)  {
                  result = ell;
                  break;
              }
          }
          return result;
      }
  }
}
