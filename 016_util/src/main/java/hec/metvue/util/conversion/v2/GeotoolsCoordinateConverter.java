/*
 * Converts between longitude/latitude and projected x/y using GeoTools math transforms built from
 * a coordinate reference system given as WKT, an authority code or a CRS object. Static factories
 * look up converters in a static cache keyed by the hash of the lower-cased WKT and build one when
 * it is absent. init also fills that cache, and on a hit it copies state from the cached instance.
 * Each conversion copies its input into a per-thread work array, transforms it in place and copies
 * the result into the caller's point, turning any transform failure into NaN coordinates.
 */
package hec.metvue.util.conversion.v2;

import hec.metvue.util.conversion.AbstractConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.SoftHashMap;
import hec.metvue.util.util.TextUtils;
import hec.metvue.util.util.UnitNames;

import java.awt.geom.AffineTransform;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.measure.Unit;

import org.geotools.referencing.CRS;
import org.geotools.referencing.CRS.AxisOrder;
import org.geotools.referencing.crs.AbstractDerivedCRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.referencing.operation.transform.AffineTransform2D;
import org.geotools.referencing.wkt.Formattable;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.operation.MathTransform;

public class GeotoolsCoordinateConverter extends AbstractConversion implements ICoordinateConversion {

  private static final Map<Integer, GeotoolsCoordinateConverter> CONVERTER_CACHE =
      new SoftHashMap<Integer, GeotoolsCoordinateConverter>(true);

  /**
   * Lower-cased projection names, as read from the WKT PROJECTION element, that make isEqualArea
   * return true.
   */
  private static final Set<String> EQUAL_AREA_PROJECTIONS = new HashSet<String>();
  static {
    EQUAL_AREA_PROJECTIONS.add("albers");
    EQUAL_AREA_PROJECTIONS.add("albers_conic_equal_area");
    EQUAL_AREA_PROJECTIONS.add("bonne");
    EQUAL_AREA_PROJECTIONS.add("hammer_aitoff");
    EQUAL_AREA_PROJECTIONS.add("lambert_azimuthal_equal_area");
    EQUAL_AREA_PROJECTIONS.add("mollweide");
    EQUAL_AREA_PROJECTIONS.add("sinusoidal");
  }

  /**
   * This clear any cached converters managed by this class. Note that this does not invalidate
   * references this class may have handed out.
   */
  public static void clearCachedCoordinateConverters() {
    CONVERTER_CACHE.clear();
  }

  public static ICoordinateConversion getCoordinateConverter(String wkt) {
    // The key is the hash of the lower-cased text, so WKT differing only in letter case shares one
    // entry.
    int hashCode = wkt.toLowerCase().hashCode();
    ICoordinateConversion geotoolsCoordinateConverter = CONVERTER_CACHE.get(hashCode);
    if (geotoolsCoordinateConverter == null) {
      geotoolsCoordinateConverter = new GeotoolsCoordinateConverter(wkt);
      try {
        // The constructor already caches under the hash of its reformatted WKT; this adds an entry
        // for the caller's original text when that differs, for example for a code such as
        // "EPSG:4326".
        if (CONVERTER_CACHE.get(hashCode) == null) {
          CONVERTER_CACHE.put(hashCode, (GeotoolsCoordinateConverter) geotoolsCoordinateConverter);
        }
      } catch (IllegalArgumentException e) {
        throw e;
      }
    }
    return geotoolsCoordinateConverter;
  }

  public static ICoordinateConversion getCoordinateConverter(int epsgId) {
    try {
      // Decoded definitions are rendered back to WKT so they share cache entries with converters
      // built from WKT.
      return getCoordinateConverter(CRS.decode("EPSG:" + epsgId).toWKT());
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "Cannot create a coordinate converter for the given coordinate system.", e);
    }
  }

  public static ICoordinateConversion getCoordinateConverter(String authority, int epsgId) {
    try {
      // The colon is added only when missing, so "EPSG" and "EPSG:" both give "EPSG:4326" for
      // 4326.
      return getCoordinateConverter(CRS.decode(authority + (authority.endsWith(":") ? "" : ":")
          + epsgId).toWKT());
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "Cannot create a coordinate converter for the given coordinate system.", e);
    }
  }

  public static ICoordinateConversion getCoordinateConverter(CoordinateReferenceSystem crs) {
    try {
      return getCoordinateConverter(crs.toWKT());
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "Cannot create a coordinate converter for the given coordinate system.", e);
    }
  }

  private MathTransform inverseTransform;
  private MathTransform forwardTransform;
  private String wkt = null;
  private Integer epsgCode = null;
  private AxisOrder axisOrder = AxisOrder.EAST_NORTH;
  private boolean equalArea = false;

  public GeotoolsCoordinateConverter(String wkt) {
    Exception firstEx = null;
    // strip the leading byte order mark.
    wkt = TextUtils.stripBOM(wkt);
    // Tries three readings in turn: full WKT, then an authority code such as "EPSG:4326", then a
    // bare number such as "4326" taken as an EPSG code. If all three fail, only the WKT parse
    // error is kept as the cause.
    try {
      init(CRS.parseWKT(wkt));
      return;
    } catch (Exception e) {
      firstEx = e;
    }
    try {
      init(CRS.decode(wkt));
      return;
    } catch (Exception e) {
    }
    try {
      int epsgCode = Integer.parseInt(wkt);
      init(CRS.decode("EPSG:" + epsgCode));
      return;
    } catch (Exception e) {
    }
    throw new IllegalArgumentException(
        "Cannot create a coordinate converter for the given coordinate system.", firstEx);
  }

  public GeotoolsCoordinateConverter(int epsgId) {
    try {
      init(CRS.decode("EPSG:" + epsgId));
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "Cannot create a coordinate converter for the given coordinate system.", e);
    }
  }

  public GeotoolsCoordinateConverter(String authority, int epsgId) {
    try {
      init(CRS.decode(authority + (authority.endsWith(":") ? "" : ":") + epsgId));
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "Cannot create a coordinate converter for the given coordinate system.", e);
    }
  }

  public GeotoolsCoordinateConverter(CoordinateReferenceSystem crs) {
    try {
      init(crs);
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "Cannot create a coordinate converter for the given coordinate system.", e);
    }
  }

  private void init(CoordinateReferenceSystem crs) throws Exception{
    // The GeoTools-formatted WKT, not the caller's text, is what toString, getWKT and clone later
    // use.
    wkt = crs.toWKT();
    int hashCode = wkt.toLowerCase().hashCode();
    GeotoolsCoordinateConverter converter = CONVERTER_CACHE.get(hashCode);
    // On a cache hit this instance copies the shared transforms and settings instead of rebuilding
    // them.
    if (converter != null) {
      inverseTransform = converter.inverseTransform;
      forwardTransform = converter.forwardTransform;
      wkt = converter.wkt;
      epsgCode = converter.epsgCode;
      axisOrder = converter.axisOrder;
      setUnits(converter.getUnits());
      equalArea = converter.equalArea;
      return;
    }
    ProjectedCRS projectedCrs = CRS.getProjectedCRS(crs);
    if (projectedCrs != null) {
      GeographicCRS baseCRS = projectedCrs.getBaseCRS();
      // Forward maps base geographic coordinates to projected ones, and inverse maps them back.
      // Axis order comes from the base CRS so that LLToXY and XYToLL can arrange longitude and
      // latitude to match it.
      inverseTransform = CRS.findMathTransform(crs, baseCRS);
      forwardTransform = CRS.findMathTransform(baseCRS, crs);
      axisOrder = CRS.getAxisOrder(baseCRS);
      Unit unit = crs.getCoordinateSystem().getAxis(0).getUnit();
      setUnits(unit.toString());
      try { // if this fails the current unit multiplier is kept
        // Records metres per native unit, for example 0.3048 for a CRS measured in feet.
        setUnitMultiplier(unit.getConverterToAny(org.apache.sis.measure.Units.METRE).convert(1.0));
      } catch (Exception e) {
      }
    } else if (crs instanceof AbstractDerivedCRS) {
      // For other derived systems the forward transform comes from the base conversion and its
      // inverse is computed; the axis order keeps its EAST_NORTH default.
      MathTransform fromBase =
          ((AbstractDerivedCRS) crs).getConversionFromBase().getMathTransform();
      forwardTransform = fromBase;
      inverseTransform = forwardTransform.inverse();
    } else if (crs instanceof DefaultGeographicCRS) {
      // Geographic systems map to themselves, so both directions share one identity transform and
      // the units are degrees. Any other CRS kind leaves both transforms unset.
      forwardTransform = new AffineTransform2D(new AffineTransform());
      inverseTransform = forwardTransform;
      setUnits(UnitNames.DEGREES_ANGLE_NAME);
    }
    String proj4 = "PROJECTION";
    // Takes the text between the first two quotes after PROJECTION;
    // PROJECTION["Albers_Conic_Equal_Area"] gives albers_conic_equal_area, which is in the set.
    int p4Idx = wkt.indexOf(proj4);
    if (p4Idx >= 0) {
      int substrStart = wkt.indexOf('"', p4Idx);
      int substrEnd = wkt.indexOf('"', substrStart + 1);
      if (substrStart > 0 && substrEnd > 0) {
        String projection = wkt.substring(substrStart + 1, substrEnd).toLowerCase();
        equalArea = EQUAL_AREA_PROJECTIONS.contains(projection);
      }
    }
    // Caches this converter under the hash of its lower-cased formatted WKT.
    CONVERTER_CACHE.put(hashCode, this);
  }

  public MathTransform getLL2XYTransformer() {
    return forwardTransform;
  }

  public MathTransform getXY2LLTransformer() {
    return inverseTransform;
  }

  @Override
  public IXYPoint LLToXY(double lon, double lat, IXYPoint out) {
    if (out == null) {
      out = new XYPoint();
    }
    // A per-thread buffer keeps concurrent calls from sharing the array and avoids an allocation
    // per point.
    double[] workPnt = WorkPoints.getWorkPoint();
    // Input order follows the base CRS: longitude first for EAST_NORTH, latitude first otherwise.
    if (axisOrder.equals(AxisOrder.EAST_NORTH)) {
      workPnt[0] = lon;
      workPnt[1] = lat;
    } else {
      workPnt[0] = lat;
      workPnt[1] = lon;
    }
    try {
      // Transforms one point in place, overwriting the input pair with x and y.
      forwardTransform.transform(workPnt, 0, workPnt, 0, 1);
      out.setXY(workPnt[0], workPnt[1]);
    } catch (Exception e) {
      out.setXY(Double.NaN, Double.NaN); // hope that this is safe
    }
    return out;
  }

  @Override
  public ILatLonPoint XYToLL(double x, double y, ILatLonPoint out) {
    if (out == null) {
      out = new LatLonPoint();
    }
    double[] workPnt = WorkPoints.getWorkPoint();
    workPnt[0] = x;
    workPnt[1] = y;
    try {
      // Reverses the ordering done in LLToXY: results for a NORTH_EAST base come back latitude
      // first and are swapped.
      inverseTransform.transform(workPnt, 0, workPnt, 0, 1);
      if (axisOrder.equals(AxisOrder.EAST_NORTH)) {
        // after the transform lon/lat is restored to the lon, lat
        // try and look at the CoordinateSystem to figure out right
        // order
        out.setLonLat(workPnt[0], workPnt[1]);
      } else {
        out.setLonLat(workPnt[1], workPnt[0]);
      }
    } catch (Exception e) {
      out.setLonLat(Double.NaN, Double.NaN); // hope that this is safe
    }
    return out;
  }

  @Override
  public IXYPoint LLToXY(double lon, double lat) {
    return LLToXY(lon, lat, null);
  }

  @Override
  public ILatLonPoint XYToLL(double x, double y) {
    return XYToLL(x, y, null);
  }

  @Override
  public String toString() {
    return wkt;
  }

  public String toPrettyString() {
    try {
      // Reparses the stored WKT and formats it with an indent of 2; if that fails, the single-line
      // WKT is returned.
      return ((Formattable) CRS.parseWKT(wkt))
          .toWKT(2);
    } catch (Exception e) {
      return wkt;
    }
  }

  @Override
  public boolean equals(Object obj) {
    try {
      if (obj instanceof GeotoolsCoordinateConverter) {
        // Equality rests on the inverse transforms alone, while hashCode uses the WKT.
        return inverseTransform
            .equals(((GeotoolsCoordinateConverter) obj).inverseTransform);
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return wkt.hashCode();
  }

  @Override
  public PROJECTION getProjectionType() {
    return null;
  }

  @Override
  public boolean isEqualArea() {
    return equalArea;
  }

  @Override
  public ICoordinateConversion clone() {
    // Goes through the cache, so this may return this very instance rather than a copy.
    return getCoordinateConverter(wkt);
  }

  @Override
  public String getWKT() {
    return wkt;
  }
}
