package hec.metvue.stormprovider.hmr52;

/**
 * The choices of the storm analysis options: what to run, where the storm is centred, and how far a
 * pattern storm may move.
 */
public class StormAnalysisOptions {

	/**
	 * RunOption is used so that the storm analysis provider knows what type of storm event we wish to run
	 */
	public enum RunOption {
		/**
		 * Chooses between a single storm and a search over several storms.
		 */
		once,		// This option will generate only one storm.  It will not search for multiple storms
		/**
		 * Saved settings hold these constants by name, so renaming one makes older saved settings
		 * fail to read.
		 */
		pattern 	// This option will search for multiple storms
	}

	/**
	 *  PositionOption is used to specify the center of the storm when running a single storm or generating a pattern or multiple storms
	 */
	public enum PositionOption {
		basinCentroid,			// The center of the storm is at the basin centroid position
		stormCenterPosition,	// The center of the storm is at the center of the storm grid
		explicit,				// The center of the storm is at the location described by the user
		/**
		 * The remaining options carry no comment here; their behavior is set by the code that reads
		 * them.
		 */
		followsDADCurve,
		/**
		 * StormAnalysisConfig uses PositionOption for the DAD curve, run-once, storm size and
		 * hyetograph ratio choices. Each is saved by name.
		 */
		basinAverage,
		userOverride
	}

	/**
	 * This parameter is only relevant when generating a pattern of storms.  It limits how far a storm may move
	 * relative to the selected area.<br>
	 * <br>
	 * The option:<br>
	 * stormCenter is used if you wish the storm center to never move outside the area option box.<br>
	 * <br>
	 * isohyet is used if you wish to allow a storm to partially extend outside of the area option box.<br>
	 */
	public enum RunPatternLimitStorm {
		/**
		 * Applies only to pattern runs; see the class comment for each choice.
		 */
		stormCenter,
		/**
		 * Saved by name as runPattLimitStorm. stormCenter is the default in a new configuration.
		 */
		isohyet
	}
}
