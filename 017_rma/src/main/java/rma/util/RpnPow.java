/*
 * Raises the second stack value to the power of the top one using Math.pow.
 */
package rma.util;

class RpnPow extends RpnOperator {
	public RpnPow() {
		name = "^";
		argCount = 2;
	}
	public double calc(double[] stack) {
		return ((stack == null) || (stack.length < 2))
				? Double.NEGATIVE_INFINITY : Math.pow(stack[1], stack[0]);
	}

}
