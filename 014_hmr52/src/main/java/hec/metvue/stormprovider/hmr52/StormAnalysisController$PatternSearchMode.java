package hec.metvue.stormprovider.hmr52;

/**
 * This enumeration is only to configure the StormAnalysisController into the proper mode
 */
enum StormAnalysisController$PatternSearchMode {
	/**
	 * Selects which search the controller runs: grid position, distance or rotation.
	 */
	GridSearch,
	BinarySearchDistance,
	BinarySearchRotation
}
