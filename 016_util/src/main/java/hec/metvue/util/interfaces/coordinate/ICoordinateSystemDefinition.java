/*
 * Describes a named coordinate system kept as a WKT string, with a default grid spacing, flags for
 * fixed spacing and editability, and a way to save its settings into Preferences.
 */
package hec.metvue.util.interfaces.coordinate;

import java.util.prefs.Preferences;

public interface ICoordinateSystemDefinition {

    public String getName();

    public String getWkt();

    public void setWkt(String wkt);

    public double getDefaultGridSpacing();

    public void setDefaultGridSpacing(double defaultGridSpacing);

    public boolean isGridSpacingFixed();

    public boolean isCanEdit();

    public void saveSettings(Preferences prefs);

}
