package hec.metvue.gui.prefs.coordinate;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.ShgConversion;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.HrapConversion;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * A coordinate system definition contains all the information necessary to describe a coordinate
 * system. It implements hec.metvue.util.interfaces.coordinate.ICoordinateSystemDefinition
 * in order to provide loading from and saving to preferences.
 */
public class CoordinateSystemDefinition implements ICoordinateSystemDefinition {
  private final String name;
  private String wkt;
  private double defaultGridSpacing;
  private boolean gridSpacingFixed;
  /**
   * Starts true so a freshly built or freshly loaded definition is written on its first save.
   */
  private boolean changed = true;
  private final boolean canEdit;

  private final static String WKT_KEY = "wkt";
  private final static String DEFAULT_GRID_SPACING_KEY = "defaultgridspacing";
  private final static String GRID_SPACING_FIXED_KEY = "gridspacingfixed";

  /**
   * NaN spacing means no default grid spacing. The definition is editable and its spacing is not
   * fixed.
   */
  public CoordinateSystemDefinition(String name, String wkt) {
    this(name, wkt, Double.NaN, false);
  }

  public CoordinateSystemDefinition(String name, String wkt, double defaultGridSpacing,
      boolean gridSpacingFixed) {
    this(name, wkt, defaultGridSpacing, gridSpacingFixed, true);
  }

  public CoordinateSystemDefinition(String name, String wkt, double defaultGridSpacing,
      boolean gridSpacingFixed, boolean canEdit) {
    this.name = name;
    this.wkt = wkt;
    this.defaultGridSpacing = defaultGridSpacing;
    this.gridSpacingFixed = gridSpacingFixed;
    this.canEdit = canEdit;
  }

  @Override
  public void saveSettings(Preferences prefs) {
    // Built-in definitions (canEdit false) are never written to preferences.
    if (!canEdit) {
      return;
    }

    // Only definitions changed since the last save are written again.
    if (!changed) {
      return;
    }

    // Each definition lives in its own child node, keyed by its name.
    final Preferences node = prefs.node(name);

    node.put(WKT_KEY, wkt);

    if (Double.isNaN(defaultGridSpacing)) {
      // if it is nan, then remove it from preferences. ... the default when getting it
      // will be nan, so just remove
      node.remove(DEFAULT_GRID_SPACING_KEY);
    } else {
      node.putDouble(DEFAULT_GRID_SPACING_KEY, this.defaultGridSpacing);
    }


    node.putBoolean(GRID_SPACING_FIXED_KEY, this.gridSpacingFixed);

    // Cleared after writing, so repeated saves do nothing until a setter marks a change.
    changed = false;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * Returns null if the node is missing, has no WKT, or the store fails. A loaded definition is
   * always editable and starts as changed.
   */
  public static ICoordinateSystemDefinition getCoordinateSystemDefinition(Preferences prefs,
      String name) {

    try {
      if (!prefs.nodeExists(name)) {
        return null;
      }

      final Preferences node = prefs.node(name);

      final String wkt = node.get(WKT_KEY, null);
      if (wkt == null) {
        return null;
      }

      // A missing key reads back as NaN, matching the key being removed on save when spacing is
      // NaN.
      final Double defaultGridSpacing = node.getDouble(DEFAULT_GRID_SPACING_KEY, Double.NaN);
      final boolean gridSpacingFixed = node.getBoolean(GRID_SPACING_FIXED_KEY, false);

      return new CoordinateSystemDefinition(name, wkt, defaultGridSpacing, gridSpacingFixed);

    } catch (BackingStoreException e) {
      return null;
    }
  }

  /**
   * Creates the default set of ICoordinateSystemDefinition objects. These are always available in
   * the current program regardless of what has been saved to preferences. They cannot be edited.
   * The default definitions are as follows:
   * <ul>
   * <li>HRAP/LFM: with the fixed grid spacing of an HRAP cell, 4762.5 m</li>
   * <li>Standard Hydrologic Grid (SHG): with the fixed grid spacing of an SHG cell, 2000 m</li>
   * <li>Longitude/Latitude: This represents geographic coordinates (degrees lon, degrees lat)
   * with a grid spacing of 1 unit that is not fixed.</li>
   * </ul>
   * 
   * @return the default coordinate system definitions
   */
  public static List<ICoordinateSystemDefinition> createDefaultCoordinateSystemChoices() {
    // Order of the list is HRAP/LFM, SHG, then Longitude/Latitude.
    List<ICoordinateSystemDefinition> defaultCoordinateSystemDefinitions =
        new ArrayList<ICoordinateSystemDefinition>();
    final String hrapName = "HRAP/LFM";
    // create the hrap/lfm coordinate system definition.
    final ICoordinateConversion hrapConverter = new HrapConversion();
    // use the geotools converter to convert it.
    final ICoordinateConversion hrapConverterGeo =
        GeotoolsCoordinateConverter.getCoordinateConverter(hrapConverter.getWKT());
    // The stored WKT is the one reported by the geotools converter built from the converter's own
    // WKT, not that original string.
    final String wktHrap = hrapConverterGeo.getWKT();
    final ICoordinateSystemDefinition hrapDef =
        new CoordinateSystemDefinition(hrapName, wktHrap,
            HrapConversion.LFM_MESH_METERS / HrapConversion.HRAP_FRACTION, true, false);
    defaultCoordinateSystemDefinitions.add(hrapDef);

    final String shgName = "Standard Hydrologic Grid (SHG)";
    final ICoordinateConversion shgConverter = new ShgConversion();
    // use geotools converter to convert it.
    final ICoordinateConversion shgConverterGeo =
        GeotoolsCoordinateConverter.getCoordinateConverter(shgConverter.getWKT());
    final String wktShg = shgConverterGeo.getWKT();
    final ICoordinateSystemDefinition shgDef =
        new CoordinateSystemDefinition(shgName, wktShg, 2000., true, false);
    defaultCoordinateSystemDefinitions.add(shgDef);

    final String lonLatName = "Longitude/Latitude";
    final ICoordinateConversion lonLatConverter = new GeographicConversion();
    // use geotools converter to convert it.
    final ICoordinateConversion lonLatConverterGeo =
        GeotoolsCoordinateConverter.getCoordinateConverter(lonLatConverter.getWKT());

    final String wktLonLat = lonLatConverterGeo.getWKT();
    final ICoordinateSystemDefinition lonLatDef =
        new CoordinateSystemDefinition(lonLatName, wktLonLat, 1., false, false);
    defaultCoordinateSystemDefinitions.add(lonLatDef);

    return defaultCoordinateSystemDefinitions;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getWkt() {
    return wkt;
  }

  @Override
  public void setWkt(String wkt) {
    // Non-editable definitions ignore the new value silently and stay unchanged.
    if (!isCanEdit()) {
      // can't edit
      return;
    }

    this.wkt = wkt;
    this.changed = true;
  }

  public boolean isGridSpacingFixed() {
    return gridSpacingFixed;
  }

  @Override
  public double getDefaultGridSpacing() {
    return this.defaultGridSpacing;
  }

  public void setDefaultGridSpacing(double defaultGridSpacing) {
    // Only the fixed flag is checked here, not canEdit.
    if (isGridSpacingFixed()) {
      // can't change if fixed
      return;
    }

    this.defaultGridSpacing = defaultGridSpacing;
    this.changed = true;
  }

  @Override
  public boolean isCanEdit() {
    return canEdit;
  }
}
