package hec.metvue.stormprovider.hmr52;

/**
 * This enumeration is only to configure the StormAnalysisPatternTaskController into the proper mode
 */
enum StormAnalysisPatternTaskController$PatternSearchMode {
	/**
	 * Same three search modes as the analysis controller, for the pattern task controller.
	 */
	GridSearch,
	BinarySearchDistance,
	BinarySearchRotation
}
