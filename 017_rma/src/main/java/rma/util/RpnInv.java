/*
 * Unary operator returning the reciprocal of the top stack value.
 */
package rma.util;

class RpnInv extends RpnOperator {
	public RpnInv() {
		name = "INV";
		argCount = 1;
	}
	public double calc(double[] stack) {
		return ((stack == null) || (stack.length < 1))
				? Double.NEGATIVE_INFINITY : (1 / stack[0]);
	}

}
