/*
 * Empty package-private marker type; RangeCursor's package constructor takes one but ignores it.
 */
package hec.metvue.stormprovider.hmr52;

class Placeholder {
	Placeholder() {}
}
