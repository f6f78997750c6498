/*
 * Defines named reference ellipsoids, each with a name and an EPSG code, and keeps every
 * constructed instance in a static registry keyed by name so callers can look one up by name or by
 * code. Equality, hashing and ordering all follow the name alone, and getWKT renders a geographic
 * coordinate system string from the radius and flattening.
 */
package hec.metvue.util.conversion;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Datum extends Spheroid implements Comparable<Datum> {

  /**
   * Must stay declared above the constants at the end of the class, because static fields
   * initialize in order and each constructor writes here.
   */
  private static final Map<String, Datum> s_registry = new HashMap<String, Datum>();

  private final String m_Name;
  private final int m_EpsgId;

  public static Collection<Datum> getAll() {
    return s_registry.values();
  }

  public static Datum getType(String name) {
    if (name == null) return null;
    return s_registry.get(name);
  }

  /**
   * Linear scan; if two datums share a code, which one is returned depends on HashMap iteration
   * order.
   */
  public static Datum getType(int epsgId) {
    for (Datum datum : getAll())
      if (datum.m_EpsgId == epsgId) return datum;
    return null;
  }

  public Datum(String name, double equatorialRadius, double inverseFlattening) {
    // Integer.MIN_VALUE is the code given to datums built without one.
    this(name, Integer.MIN_VALUE, equatorialRadius, inverseFlattening);
  }

  public Datum(String name, int epsgId, double equatorialRadius, double inverseFlattening) {
    super(equatorialRadius, 0, inverseFlattening);
    m_Name = name;
    m_EpsgId = epsgId;
    // A later datum with the same name replaces the earlier one in the registry, though both
    // objects stay usable.
    s_registry.put(name, this);
  }

  @Override
  public String getName() {
    return m_Name;
  }

  public int getEpsgId() {
    return m_EpsgId;
  }

  @Override
  public String toString() {
    return m_Name;
  }

  public String getWKT() {
    StringBuilder buf = new StringBuilder();
    // Spaces become underscores, so "Airy 1830" yields GCS_Airy_1830 and D_Airy_1830.
    String name = m_Name.replace(' ', '_');
    buf.append("GEOGCS[\"GCS_").append(name).append("\",");
    buf.append("DATUM[\"D_").append(name).append("\",");
    buf.append("SPHEROID[\"").append(name).append("\",");
    buf.append(getEquatorRadius()).append(",").append(1. / getFlattening()).append("]],");
    buf.append("PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");
    return buf.toString();
  }

  @Override
  public int hashCode() {
    return m_Name.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Datum)) return false;
    return ((Datum)o).m_Name.equals(m_Name);
  }

  @Override
  public int compareTo(Datum other) {
    return m_Name.compareTo(other.m_Name);
  }

  public static final Datum WGS84 = new Datum("WGS84", 7030, 6378137.000, 298.257223563);
  public static final Datum Airy1830 = new Datum("Airy 1830", 7001, 6377563.396, 299.3249646);
  public static final Datum NAD83 = new Datum("NAD83", 4269, 6378137.000, 298.257222101);
  public static final Datum NAD27 = new Datum("NAD27", 7008, 6378206.4, 294.9786982138982);
}
