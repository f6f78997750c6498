package hec.metvue.stormprovider.hmr52;

/**
 * Holds the search modes that configure a {@link StormAnalysisPatternTask}.
 */
class StormAnalysisPatternTaskController {

	/**
	 * This enumeration is only to configure the StormAnalysisPatternTaskController into the proper mode
	 */
	enum PatternSearchMode {
		/**
		 * Same three search modes as the analysis controller, for the pattern task controller.
		 */
		GridSearch,
		/**
		 * A separate type from StormAnalysisController.PatternSearchMode despite the equal names.
		 * Values do not convert between them.
		 */
		BinarySearchDistance,
		BinarySearchRotation
	}
}
