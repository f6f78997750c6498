package hec.metvue.base.tin.spatialUtil;

/**
 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
 * end.
 */
enum BasinComps$PolygonBoundarySimplifyMode {
	none,
	normal,
	fast
}
