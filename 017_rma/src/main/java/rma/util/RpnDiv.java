/*
 * Divides the second stack value by the top one, stack[1] / stack[0].
 */
package rma.util;

class RpnDiv extends RpnOperator {
	public RpnDiv() {
		name = "/";
		argCount = 2;
	}
	public double calc(double[] stack) {
		return ((stack == null) || (stack.length < 2))
				? Double.NEGATIVE_INFINITY : stack[1] / stack[0];
	}

}
