package hec.metvue.stormprovider.hmr52;

/**
 * RunOption is used so that the storm analysis provider knows what type of storm event we wish to run
 */
public enum StormAnalysisOptions$RunOption {
	/**
	 * Chooses between a single storm and a search over several storms.
	 */
	once,		// This option will generate only one storm.  It will not search for multiple storms
	pattern 	// This option will search for multiple storms
}
