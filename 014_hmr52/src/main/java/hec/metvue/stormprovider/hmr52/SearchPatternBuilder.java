/*
 * Package-private holder of two zero-initialized counters that only its own code can construct.
 */
package hec.metvue.stormprovider.hmr52;

class SearchPatternBuilder {
	private int index = 0;
	private int count = 0;
	private SearchPatternBuilder() {
		
	}
}
