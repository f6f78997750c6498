/*
 * Converts between longitude/latitude in degrees and projected x/y using a spherical stereographic
 * projection centred on a tangent point, with a scale factor and false easting and northing. Every
 * constructor stores these parameters and then runs initialize(), which caches the origin in
 * radians, its sine and cosine, and a radius scaled by the scale factor and divided by the unit
 * multiplier. LLToXY and XYToLL read only those cached values. toString writes fields in the same
 * comma-separated order that the string constructor parses, and getWKT builds its text once and
 * caches it.
 */
package hec.metvue.util.conversion;

import static java.lang.Math.*;

import hec.data.Units;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;

public class StereographicConversion extends AbstractConversion implements ICoordinateConversion
{
  /**
   * Used in radians when testing for the antipode, and in projected units when testing whether a
   * point lies at the projection centre.
   */
  private static final double EPSILON = 1e-6;
  private double tangentialLon;
  private double tangentialLat;
  private double falseEasting;
  private double falseNorthing;
  /**
   * Equals scale * 6378137 / unit multiplier; with scale 1 and a multiplier of 1 this is 6378137.
   */
  private double scaledRadius;
  private double scale;
  private double lonOriginRad;
  private double latOriginRad;
  private double sinLatOrigin;
  private double cosLatOrigin;
  private String wkt = null;


  /**
   * Constructor
   *
   * @param tLon in degrees
   * @param tLat in degrees
   * @param units in meters or feet
   */
  public StereographicConversion(double tLon, double tLat, String units) {
    // Defaults the scale factor to 1.
    this(tLon, tLat, 1.0d, units);
  }


  /**
   * Constructor
   *
   * @param tLon in degrees
   * @param tLat in degrees
   * @param scale scale factor
   * @param units in meters or feet
   */
  public StereographicConversion(double tLon, double tLat, double scale, String units) {
    // Defaults the false easting and northing to zero.
    this(tLon, tLat,  scale,  0.0d, 0.0d, units);
  }


  @Override
  public ICoordinateConversion clone() {
    // Going through the full constructor makes initialize() run again, so the copy gets its own
    // cached trigonometry.
    return new StereographicConversion(this.tangentialLon, this.tangentialLat, this.scale, this.falseEasting, this.falseNorthing, this.getUnits());
  }


  /**
   * attempt to parse out the stereographicConstruction values from this line of text
   *
   * @param constructorString
   */
  public StereographicConversion(String constructorString) {
    try
    {
      // Looks for the projection name token, then reads units, longitude, latitude, scale, easting
      // and northing from the six tokens after it. Too few tokens or a bad number throws, and the
      // error is rethrown as IllegalArgumentException.
      String[] parts = constructorString.split(",");
      for (int i = 0; i < parts.length; i++)
      {
        if (parts[i].trim().equalsIgnoreCase(this.getProjectionType().name()) ||
            parts[i].trim().equalsIgnoreCase(this.getProjectionType().toString()))
        {
          this.setUnits(Units.getBestMatch(parts[i + 1]));
          tangentialLon = Double.parseDouble(parts[i + 2]);
          tangentialLat = Double.parseDouble(parts[i + 3]);
          scale = Double.parseDouble(parts[i + 4]);
          falseEasting = Double.parseDouble(parts[i + 5]);
          falseNorthing = Double.parseDouble(parts[i + 6]);
          initialize();
          break;
        }
      }

    } catch (Exception e) {
       throw new IllegalArgumentException("Cannot constuct a " +
               this.getClass().getName() + " coordinate converter instance using the constructor argument '" +
               constructorString + "'. Original error was " + e.getMessage());
    }
    // If no token matched, initialize() never ran, so this unit check is the only remaining guard.
    if (this.getUnits() == null || this.getUnits().isEmpty())
       throw new IllegalArgumentException("You must specify a valid unit translation whe using a stereographic projection");
  }


  /**
   * Constructor
   *
   * @param tLon in degrees
   * @param tLat in degrees
   * @param scale scale factor
   * @param falseEasting 
   * @param falseNorthing
   * @param units in meters or feet
   */
  public StereographicConversion(double tLon, double tLat, double scale, double falseEasting, double falseNorthing, String units) {
    tangentialLon = tLon;
    tangentialLat = tLat;
    this.falseEasting = falseEasting;
    this.falseNorthing = falseNorthing;
    this.scale = scale;
    this.setUnits(Units.getBestMatch(units));
    this.initialize();
  }


  private void initialize() {
    // Units must be set before this runs because the scaled radius divides by the unit multiplier.
    if (this.getUnits() == null  || this.getUnits().isEmpty())
       throw new IllegalArgumentException("You must specify a valid unit translation whe using a stereographic projection");    
    lonOriginRad = tangentialLon * (PI / 180d);
    latOriginRad = tangentialLat * (PI / 180d);
    sinLatOrigin = sin(latOriginRad);
    cosLatOrigin = cos(latOriginRad);
    double earthRadius = 6378137;
    scaledRadius = scale * earthRadius / this.getUnitMultiplier();
  }

  @Override
  public IXYPoint LLToXY(double lon, double lat, IXYPoint point) {
    if (point == null)
      point = new XYPoint();

    double convLon = lon * (PI / 180);
    double convLat = lat * (PI / 180);

    // avoid the singular antipode of the tangent point
    if (abs(convLat + latOriginRad) <= EPSILON) {
      convLat = -latOriginRad * 0.999999;
    }

    double deltaLonRad = convLon - lonOriginRad;
    double sinDeltaLonRad = sin(deltaLonRad);
    double cosDeltaLonRad = cos(deltaLonRad);
    double sinLat = sin(convLat);
    double cosLat = cos(convLat);

    // At the tangent point itself the denominator is 1 + sin² + cos² = 2, so k equals scaledRadius
    // and the point maps to exactly (falseEasting, falseNorthing).
    double k = 2 * scaledRadius
            / (1 + sinLatOrigin * sinLat + cosLatOrigin * cosLat * cosDeltaLonRad);
    point.setX(k * cosLat * sinDeltaLonRad + falseEasting);
    point.setY(k * (cosLatOrigin * sinLat - sinLatOrigin * cosLat
            * cosDeltaLonRad)
            + falseNorthing);

    return point;
  }

  @Override
  public ILatLonPoint XYToLL(double x, double y, ILatLonPoint point) {


    if (point == null)
      point = new LatLonPoint();
    double newX = x - falseEasting;
    double newY = y - falseNorthing;
    // rho is the distance from the projection centre, and c is the angular distance on the sphere,
    // 2·atan(rho/2R). For example, rho = 2R gives c = π/2.
    double rho = sqrt(newX * newX + newY * newY);
    double c = 2 * atan2(rho, (2 * scaledRadius));
    double sinc = sin(c);
    double cosc = cos(c);
    double deltaLat;
    double deltaLon;
    // A point at the centre maps straight back to the origin, which avoids dividing by rho.
    if (abs(rho) < EPSILON) {
      deltaLon = lonOriginRad;
      deltaLat = latOriginRad;
    } else {
      deltaLat = asin(cosc * sinLatOrigin + (newY * sinc * cosLatOrigin / rho));
      if (abs(newX) < EPSILON && abs(newY) < EPSILON) {
        deltaLon = lonOriginRad;
        point.setLonLat(toDegrees(deltaLon), toDegrees(deltaLat));
        return point;
      } else if (abs(cosLatOrigin) < EPSILON) {
        deltaLon = lonOriginRad + atan2(newX,
                latOriginRad > 0 ? -newY : newY);
        point.setLonLat(toDegrees(deltaLon), toDegrees(deltaLat));
        return point;
      } else {
        // General inverse case for an origin that is not polar.
        deltaLon = lonOriginRad + atan2(newX * sinc,
                rho * cosLatOrigin * cosc - newY * sinc * sinLatOrigin);
      }
    }


    // Results are converted to degrees, and the longitude is not wrapped into any fixed range.
    point.setLonLat(toDegrees(deltaLon), toDegrees(deltaLat));
    return point;
  }


  @Override
  public boolean equals(Object arg)
  {
    // Scale and units are compared only through scaledRadius, which combines them.
    if (arg instanceof StereographicConversion)
    {
      StereographicConversion that = (StereographicConversion) arg;
      if (this.tangentialLon != that.tangentialLon)
        return false;
      if (this.tangentialLat != that.tangentialLat)
        return false;
      if (this.falseEasting != that.falseEasting)
        return false;
      if (this.falseNorthing != that.falseNorthing)
        return false;
      if (this.scaledRadius != that.scaledRadius)
        return false;
      return true;
    } else
      return false;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    // Field order matches what the string constructor expects after the projection name.
    buf.append(this.getProjectionType().name()).append(",");
    buf.append(this.getUnits()).append(",");    
    buf.append(tangentialLon).append(",");
    buf.append(tangentialLat).append(",");
    buf.append(scale).append(",");
    buf.append(falseEasting).append(",");
    buf.append(falseNorthing);
    return buf.toString();
  }

  public double getTangentialLon()
  {
    return tangentialLon;
  }

  public double getTangentialLat()
  {
    return tangentialLat;
  }

  public double getFalseEasting()
  {
    return falseEasting;
  }

  public double getFalseNorthing()
  {
    return falseNorthing;
  }
  
  public double getScale() {
    return scale;
  }

  @Override
  public ICoordinateConversion.PROJECTION getProjectionType()
  {
    // Returns a constant, so the string constructor can call it before any field is set.
    return ICoordinateConversion.PROJECTION.Stereographic;
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }
  

  @Override
  public String getWKT()
  {
    // Built on the first call and reused on later calls.
    if (wkt == null)
    {
      StringBuilder buf = new StringBuilder();

      buf.append("PROJCS[\"").append("STEREOGRAPHIC").append("\",");

      buf.append("GEOGCS[\"").append("NOT SPECIFIED").append("\",");
      buf.append("DATUM[\"").append("SPHERE").append("\",");
      buf.append("SPHEROID[\"").append("SPHERE").append("\",");
      // Uses the same sphere radius as initialize(), with a zero second parameter for a sphere.
      buf.append((float) 6378137).append(",").append((float) 0).append("]],");
      buf.append("PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],");

      buf.append("PROJECTION[\"Stereographic\"],");

      buf.append("PARAMETER[\"False_Easting\",").append((float) this.getFalseEasting()).append("],");
      buf.append("PARAMETER[\"False_Northing\",").append((float) this.getFalseNorthing()).append("],");
      buf.append("PARAMETER[\"Central_Meridian\",").append((float) this.getTangentialLon()).append("],");
      buf.append("PARAMETER[\"Latitude_Of_Origin\",").append((float) this.getTangentialLat()).append("],");
      buf.append("PARAMETER[\"Scale_Factor\",").append((float) this.getScale()).append("],");
      // Writes the unit name together with its multiplier.
      buf.append("UNIT[\"").append(this.getUnits()).append("\",").append(this.getUnitMultiplier()).append("]");
      buf.append("]");

      wkt = buf.toString();
    }
    return wkt;

  }
}
