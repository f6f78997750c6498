/*
 * Holds coordinate system definitions in a string-keyed map, lets one definition be removed, and
 * saves settings.
 */
package hec.metvue.util.interfaces.coordinate;

import java.util.Map;

public interface ICoordinateSystemManager {

    public Map<String, ICoordinateSystemDefinition> getCoordinateSystemDefinitions();

    public void removeCoordinateDefinition(ICoordinateSystemDefinition def);

    public void saveSettings();
}
