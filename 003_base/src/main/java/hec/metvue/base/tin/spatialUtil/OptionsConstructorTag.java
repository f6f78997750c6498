package hec.metvue.base.tin.spatialUtil;

/**
 * Marker parameter type for the package-visible GridFileOptions constructor.
 */
@SuppressWarnings("WeakerAccess")
class OptionsConstructorTag
{
}
