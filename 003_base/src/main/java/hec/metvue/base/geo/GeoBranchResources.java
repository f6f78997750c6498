/*
 * Loads the geo resource bundle once, when the class is initialized, and returns it or single
 * strings by key.
 */
package hec.metvue.base.geo;

import java.util.ResourceBundle;

public class GeoBranchResources {
  private static ResourceBundle resources = ResourceBundle.getBundle("hec.metvue.base.geo.geo");

  public static ResourceBundle getGeoBranchResources() {
    return resources;
  }

  public static String getResource(String key) {
    return getGeoBranchResources().getString(key);
  }
}
