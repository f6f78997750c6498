package hec.metvue.base.tin.spatialUtil;

/**
 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
 * end.
 */
public enum Gage2Tin$LapseMethod
{
	constant,
	calculated
}
