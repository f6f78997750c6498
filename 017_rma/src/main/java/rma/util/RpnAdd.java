/*
 * Adds the two top stack values; a null or short stack yields negative infinity.
 */
package rma.util;

/**
* class for the addition operator
*/
class RpnAdd extends RpnOperator {
	public RpnAdd() {
		name = "+";
		argCount = 2;
	}
	public double calc(double[] stack) {
		return ((stack == null) || (stack.length < 2))
				? Double.NEGATIVE_INFINITY : stack[1] + stack[0];
	}

}
