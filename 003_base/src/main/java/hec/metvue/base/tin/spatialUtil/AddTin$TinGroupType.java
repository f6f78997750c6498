package hec.metvue.base.tin.spatialUtil;

/**
 * Internal use only.
 */
enum AddTin$TinGroupType {
	/**
	 * Code that maps these constants by ordinal() depends on this order, so add new constants at
	 * the end.
	 */
	TINOnly,
	TRNOnly,
	TINAndTRN
}
