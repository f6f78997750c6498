// Stand-in for the map library's AiShapeObject: one shape (point, line or polygon) read from a
// shapefile map. Callers only hand it around and ask their IGeoData about it.
package hec.map.aishape;

/**
 * One shape of a shapefile map.
 */
public class AiShapeObject {
}
