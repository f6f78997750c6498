/*
 * Returns the remainder of the second stack value divided by the top.
 */
package rma.util;

class RpnMod extends RpnOperator {
	public RpnMod() {
		name = "%";
		argCount = 2;
	}
	public double calc(double[] stack) {
		return ((stack == null) || (stack.length < 2))
				? Double.NEGATIVE_INFINITY : stack[1] % stack[0];
	}

}
