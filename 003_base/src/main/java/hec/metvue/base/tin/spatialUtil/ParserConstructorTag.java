package hec.metvue.base.tin.spatialUtil;

/**
 * Marker parameter type for the package-visible TimeSeriesFileOptions constructor.
 */
@SuppressWarnings("WeakerAccess")
class ParserConstructorTag
{
}
