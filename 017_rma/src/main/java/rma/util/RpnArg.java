package rma.util;

/**
 * a class for an argument
 */
class RpnArg {

	/**
	 * This is the index into the args array passed to calc.
	 */
	public int idx;

	public RpnArg(int idx) {
		this.idx = idx;
	}

}
