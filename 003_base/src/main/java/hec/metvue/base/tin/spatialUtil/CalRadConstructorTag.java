package hec.metvue.base.tin.spatialUtil;

/**
 * Marker parameter type for the package-visible CalRadOptions constructor.
 */
@SuppressWarnings("WeakerAccess")
class CalRadConstructorTag
{
}
