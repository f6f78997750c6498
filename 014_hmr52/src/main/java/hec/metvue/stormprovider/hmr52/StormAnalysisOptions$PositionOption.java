package hec.metvue.stormprovider.hmr52;

/**
 *  PositionOption is used to specify the center of the storm when running a single storm or generating a pattern or multiple storms
 */
public enum StormAnalysisOptions$PositionOption {
	basinCentroid,			// The center of the storm is at the basin centroid position
	stormCenterPosition,	// The center of the storm is at the center of the storm grid
	explicit,				// The center of the storm is at the location described by the user
	/**
	 * The remaining options carry no comment here; their behavior is set by the code that reads
	 * them.
	 */
	followsDADCurve,
	basinAverage,
	userOverride
}
