package hec.metvue.stormprovider.hmr52;

/**
 * This parameter is only relevant when generating a pattern of storms.  It limits how far a storm may move
 * relative to the selected area.<br>
 * <br>
 * The option:<br>
 * stormCenter is used if you wish the storm center to never move outside the area option box.<br>
 * <br>
 * isohyet is used if you wish to allow a storm to partially extend outside of the area option box.<br>
 */
public enum StormAnalysisOptions$RunPatternLimitStorm {
	/**
	 * Applies only to pattern runs; see the class comment for each choice.
	 */
	stormCenter,
	isohyet
}
