package hec.metvue.stormprovider.hmr52;

/**
 * Holds the modes and step outcomes of a storm analysis search.
 */
class StormAnalysisController {

	/**
	 * This enumeration is only to configure the StormAnalysisController into the proper mode
	 */
	enum PatternSearchMode {
		/**
		 * Selects which search the controller runs: grid position, distance or rotation.
		 */
		GridSearch,
		/**
		 * StormAnalysisPatternTaskController declares an enum with these same names. It is a
		 * separate type.
		 */
		BinarySearchDistance,
		BinarySearchRotation
	}

	/**
	 * Outcome of a grid search step: nothing found, a local maximum, or the overall maximum.
	 */
	enum GridSearchStatus { nothing, localMaxima, maximum }
}
