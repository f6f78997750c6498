package rma.util;

/**
* class for a constant
*/
class RpnConst {

	/**
	 * The name must be upper case to match the tokens, which are upper-cased when parsed.
	 */
	public String name;
	public double val;

	public RpnConst(String name, double val) {
		this.name = name;
		this.val = val;
	}

}
