package hec.metvue.base.tin.spatialUtil;

/**
 * Marker type passed to the package-visible constructors of Gage2TinHolder and Gage2TinOptions.
 */
class ConstructorMarker {
}
