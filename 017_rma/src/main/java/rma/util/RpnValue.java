package rma.util;

/**
* class for a value
*/
class RpnValue {

	/**
	 * This is a numeric literal parsed from the function string.
	 */
	public double val;

	public RpnValue(double val) {
		this.val = val;
	}

}
