/*
 * Multiplies the two top stack values; a short stack yields negative infinity.
 */
package rma.util;

class RpnMul extends RpnOperator {
	public RpnMul() {
		name = "*";
		argCount = 2;
	}
	public double calc(double[] stack) {
		return ((stack == null) || (stack.length < 2))
				? Double.NEGATIVE_INFINITY : stack[1] * stack[0];
	}

}
