// Stand-in for the map library's LayerSelectionFactory: the registry that names, per glyph class,
// the class handling selections on that glyph's layer.
package hec.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LayerSelectionFactory {

	private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

	private LayerSelectionFactory() {
	}

	/**
	 * Registers the selection class for a glyph class, both by class name; a later mapping for the
	 * same glyph class replaces the earlier one.
	 */
	public static void addMapping(String glyphClassName, String selectionClassName) {
		MAPPINGS.put(glyphClassName, selectionClassName);
	}
}
