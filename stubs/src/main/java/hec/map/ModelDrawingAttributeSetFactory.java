// Stand-in for the map library's ModelDrawingAttributeSetFactory: the registry that names, per
// attribute key, the class holding a layer's drawing attributes.
package hec.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelDrawingAttributeSetFactory {

	private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

	private ModelDrawingAttributeSetFactory() {
	}

	/**
	 * Registers the attribute set class (by name) for an attribute key; a later mapping for the same
	 * key replaces the earlier one.
	 */
	public static void addMapping(String key, String attributeSetClassName) {
		MAPPINGS.put(key, attributeSetClassName);
	}
}
