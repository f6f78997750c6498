/*
 * Holds a start and end index pair tied to its owning StormAnalysisPatternTask, built only through
 * the Placeholder-taking constructor.
 */
package hec.metvue.stormprovider.hmr52;

class RangeCursor {
	int startIndex;
	int endIndex;
	final StormAnalysisPatternTask owner;
	
	private RangeCursor(StormAnalysisPatternTask owner) {
		this.owner = owner;
	}

	RangeCursor(StormAnalysisPatternTask owner, Placeholder marker) {
		this(owner);
	}
}
