/*
 * Keeps a name-sorted map of coordinate system definitions, filled at construction with the
 * built-in defaults and then with each child of the given preferences node that yields a
 * definition. saveSettings hands that same node to every definition in the map. Removal drops the
 * entry from the map and deletes both the matching key and the matching child node from
 * preferences.
 */
package hec.metvue.gui.prefs.coordinate;

import hec.metvue.util.interfaces.coordinate.ICoordinateSystemDefinition;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemManager;

import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * A Coordinate System Manager is responsible for loading and saving the settings.
 */
public class CoordinateSystemManager implements ICoordinateSystemManager {

  protected final Preferences _prefs;
  private final Map<String, ICoordinateSystemDefinition> definitions =
      new TreeMap<String, ICoordinateSystemDefinition>();

  /**
   * Constructor that loads the definitions from the given preferences node.
   * 
   * @param prefs preferences node where the information is stored.
   */
  public CoordinateSystemManager(Preferences prefs) {
    _prefs = prefs;

    loadDefinitions();
  }

  @Override
  public Map<String, ICoordinateSystemDefinition> getCoordinateSystemDefinitions() {
    // Returns the live map rather than a copy, so changes made by callers decide what saveSettings
    // later writes.
    return definitions;
  }

  private void loadDefinitions() {
    for (ICoordinateSystemDefinition def : CoordinateSystemDefinition
        .createDefaultCoordinateSystemChoices()) {
      definitions.put(def.getName(), def);
    }

    // Saved definitions are read after the defaults, so a saved one with a default's name replaces
    // that default in the map.
    try {
      for (String key : _prefs.childrenNames()) {
        final ICoordinateSystemDefinition def =
            CoordinateSystemDefinition.getCoordinateSystemDefinition(_prefs, key);
        // A child is skipped when its node is gone, it has no wkt value, or the backing store
        // fails.
        if (null != def) {
          definitions.put(def.getName(), def);
        }
      }
    } catch (BackingStoreException ex) {
    }
  }

  public void saveSettings() {
    for (ICoordinateSystemDefinition def : definitions.values()) {
      def.saveSettings(_prefs);
    }
  }

  @Override
  public void removeCoordinateDefinition(ICoordinateSystemDefinition def) {
    definitions.remove(def.getName());
    // This clears a plain key with the definition's name, which is separate from the child node
    // removed below.
    _prefs.remove(def.getName());
    try {
      if (_prefs.nodeExists(def.getName())) {
        _prefs.node(def.getName()).removeNode();
      }
    } catch (BackingStoreException ex) {
    }
  }
}
